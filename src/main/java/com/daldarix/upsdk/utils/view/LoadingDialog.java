/*
 * Builds a dialog that shows a loading message. It does not show the dialog; the caller shows and
 * dismisses it.
 */
package com.daldarix.upsdk.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldarix.upsdk.R;

/**
 * 数据加载的时候弹出小框
 *
 */
public class LoadingDialog {
    /**
     * 得到自定义的加载dialog
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent, so its root layout params are not applied.
        View v = inflater.inflate(R.layout.ups_loading_dialog_layout, null);// 得到加载view
        LinearLayout layout = v.findViewById(R.id.dialog_view);// 加载布局
        TextView tipTextView = v.findViewById(R.id.tv_loading_msg);// 提示文字
        tipTextView.setText(msg);// 设置加载信息

        Dialog loadingDialog = new Dialog(context, R.style.ups_loading_dialog);// 创建自定义样式dialog

        // The content view gets explicit match-parent params in both directions.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;

    }
}
