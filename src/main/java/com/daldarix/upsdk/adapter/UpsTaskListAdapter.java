/*
 * Backs a ListView of task rows, each with an app name, a network-loaded icon, a description and a
 * reward label. The adapter keeps its own copy of the rows, filled by updateData. It also keeps a
 * mode flag that getView reads to choose which task fields fill the description and the label.
 * Rows are recycled through a ViewHolder stored as each row view's tag.
 */
package com.daldarix.upsdk.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldarix.upsdk.R;
import com.daldarix.upsdk.net.NetWorkImageView;
import com.daldarix.upsdk.tasks.ZhuanTaskObject;
import com.daldarix.upsdk.utils.UPSUtils;

import java.util.ArrayList;

public class UpsTaskListAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * Owned copy of the rows; it is created here and only cleared and refilled, so it is never
     * null.
     */
    private ArrayList<ZhuanTaskObject> mAdapterListData = new ArrayList<>();
    /**
     * When true, rows show the task's current description and a fixed label; when false, they show
     * its setup tips and its point value as a formatted amount.
     */
    private boolean mExtend;
    public UpsTaskListAdapter(Context context, boolean extend) {
        mContext = context;
        this.mExtend = extend;
    }

    public void updateData(ArrayList<ZhuanTaskObject> list, boolean extend){
        // Clearing and then copying means the caller's list is not kept, so later edits to it are
        // not seen until the next call; a null list would fail at addAll after the old rows were
        // already cleared.
        mAdapterListData.clear();
        mAdapterListData.addAll(list);
        mExtend = extend;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mAdapterListData == null) ? 0 : mAdapterListData.size();
    }

    @Override
    public ZhuanTaskObject getItem(int position) {
        ZhuanTaskObject result = null;
        // A position out of range returns null instead of throwing, and getView checks for that
        // null.
        if (mAdapterListData != null && position >= 0 && position < mAdapterListData.size()){
            result = mAdapterListData.get(position);
        }

        return result;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its child views are looked up once; a recycled row reuses the
        // holder saved in its tag, which skips those lookups.
        if (convertView == null){
            convertView = View.inflate(mContext, R.layout.ups_item_list_task, null);
            viewHolder = new ViewHolder();
            viewHolder.ivAppIcon = (NetWorkImageView) convertView.findViewById(R.id.iv_task_icon);
            viewHolder.tvAppName= (TextView) convertView.findViewById(R.id.tv_task_appname);
            viewHolder.tvAppDescription = (TextView) convertView.findViewById(R.id.tv_task_description);
            viewHolder.tvAppDiamond = (TextView) convertView.findViewById(R.id.tv_task_diamond);
            viewHolder.tvAppStatus = (TextView) convertView.findViewById(R.id.tv_task_status);
            viewHolder.tvAppTaskSteps = (TextView) convertView.findViewById(R.id.tv_task_steps);
            convertView.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ZhuanTaskObject object = getItem(position);
        // A null item leaves a recycled row showing whatever it displayed before.
        if (object != null){
            viewHolder.tvAppName.setText(object.getAppName());
            viewHolder.ivAppIcon.loadImage(object.getIconUrl());
            if (this.mExtend){
                viewHolder.tvAppDescription.setText(Html.fromHtml(object.getCurrentDesc()));
                viewHolder.tvAppDiamond.setText("\u7b7e\u5230");
            }
            else{
                viewHolder.tvAppDescription.setText(Html.fromHtml(object.getSetupTips()));
                // The point value is formatted by UPSUtils.formatNumber and followed by a fixed
                // unit character.
                viewHolder.tvAppDiamond.setText(UPSUtils.formatNumber(object.getPoint()) + "\u5143");
            }
        }

        return convertView;
    }

    static class ViewHolder{
        NetWorkImageView ivAppIcon;
        TextView tvAppName;
        TextView tvAppDiamond;
        TextView tvAppDescription;
        TextView tvAppStatus;
        TextView tvAppTaskSteps;
    }
}
