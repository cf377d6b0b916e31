/*
 * A two-button dialog that shows caller-supplied body, confirm and cancel text.
 */
package com.daldarix.upsdk.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldarix.upsdk.R;

/**
 * 手机绑定 弹框
 *
 */
public class BinderDialog extends Dialog {
    private TextView mTvBody;
    private Button confirmBtn;
    private Button cancelBtn;
    private TextView mTvConfirm;
    private TextView mTvCancel;
    private Context mContext;
    private View.OnClickListener listener;
    private String mBody;
    private String mConfirm;
    private String mCancel;

    /**
     * The texts and the listener are only stored here and applied to the views in onCreate.
     */
    public BinderDialog(Context context, View.OnClickListener listener, int theme, String lBody, String lConfirm, String lCancel) {
        super(context, theme);
        this.mContext = context;
        this.listener = listener;
        mBody = lBody;
        mConfirm = lConfirm;
        mCancel = lCancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ups_dialog_binder_layout);
        mTvBody = findViewById(R.id.tv_dialog_body);
        mTvBody.setText(mBody);
        confirmBtn = findViewById(R.id.btn_dialog_sure);
        cancelBtn = findViewById(R.id.btn_dialog_cancel);
        // The caller's listener gets confirm clicks, so closing the dialog after a confirm is up
        // to that listener.
        confirmBtn.setOnClickListener(listener);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog without calling the caller's listener.
                cancel();
            }
        });
        confirmBtn.setText(mConfirm);
        cancelBtn.setText(mCancel);
    }

}
