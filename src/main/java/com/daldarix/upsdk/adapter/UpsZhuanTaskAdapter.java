/*
 * Shows each ZhuanTaskExtend as a row with its HTML description and its point reward. A row is
 * inflated only when no recycled view is passed in, and both text views are looked up again on
 * every call.
 */
package com.daldarix.upsdk.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldarix.upsdk.R;
import com.daldarix.upsdk.tasks.ZhuanTaskExtend;
import com.daldarix.upsdk.utils.UPSUtils;
import com.daldarix.upsdk.utils.common.TextStringUtils;

import java.util.ArrayList;

/**
 * 任务详情的步骤列表：每步的说明和奖励
 */
public class UpsZhuanTaskAdapter extends BaseAdapter {
    private ArrayList<ZhuanTaskExtend> mList;
    private Context mContext;

    public UpsZhuanTaskAdapter(ArrayList<ZhuanTaskExtend> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        return (mList == null) ? 0 : mList.size();
    }

    @Override
    public ZhuanTaskExtend getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the root layout parameters in the item layout are not
            // resolved against the list.
            convertView = View.inflate(mContext, R.layout.ups_list_item_task_steps, null);
        }
        ZhuanTaskExtend task = getItem(position);
        String desc = task.getTask_desc();
        ((TextView) convertView.findViewById(R.id.tv_task_steps_adtext))
                .setText(TextStringUtils.isEmpty(desc) ? "" : Html.fromHtml(desc));
        ((TextView) convertView.findViewById(R.id.tv_task_diamond))
                .setText("+" + UPSUtils.formatNumber(task.getTask_point()) + "元");
        return convertView;
    }
}
