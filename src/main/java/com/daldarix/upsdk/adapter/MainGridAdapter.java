/*
 * Binds a list of MenuItem entries to grid or list cells. getView inflates the layout held in
 * mLayout only when no recycled view is passed in, and caches the child views in a ViewHolder
 * stored as the view's tag. bind then fills the title and starts a background ImageLoadTask for
 * each icon URL that is present.
 */
package com.daldarix.upsdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldarix.upsdk.R;
import com.daldarix.upsdk.entity.MenuItem;
import com.daldarix.upsdk.net.task.ImageLoadTask;
import com.daldarix.upsdk.utils.common.TextStringUtils;

import java.util.ArrayList;

public class MainGridAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<MenuItem> mMenuItems;
    /**
     * Package-visible so a subclass can swap the cell layout in its constructor. It is read on
     * each inflation, so it must be set before the first getView.
     */
    int mLayout = R.layout.ups_item_menu;

    public MainGridAdapter(Context context, ArrayList<MenuItem> menuItems) {
        mContext = context;
        mMenuItems = menuItems;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never asked for a position when no list was
        // given.
        return (mMenuItems == null) ? 0 : mMenuItems.size();
    }

    @Override
    public MenuItem getItem(int position) {
        return mMenuItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh view gets its holder stored as the tag. A recycled view reuses that holder and
        // skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.bind(getItem(position));
        return convertView;
    }

    /** 菜单格子/行共用：图标、标题、角标（有tipicon时显示） */
    static class ViewHolder {
        ImageView ivIcon;
        ImageView ivTip;
        TextView tvDesc;

        ViewHolder(View view) {
            ivIcon = (ImageView) view.findViewById(R.id.ups_iv_menu_icon);
            ivTip = (ImageView) view.findViewById(R.id.ups_iv_tip_icon);
            tvDesc = (TextView) view.findViewById(R.id.ups_tv_menu_desc);
        }

        void bind(MenuItem item) {
            tvDesc.setText(item.getItem_desc());
            if (TextStringUtils.isEmpty(item.getItem_icon_url())) {
                // INVISIBLE keeps the icon's space so titles stay aligned across cells. The badge
                // below uses GONE instead, so it takes no space when absent.
                ivIcon.setVisibility(View.INVISIBLE);
            } else {
                ivIcon.setVisibility(View.VISIBLE);
                new ImageLoadTask(item.getItem_icon_url(), ivIcon).execute();
            }
            if (TextStringUtils.isEmpty(item.getTipIconUrl())) {
                ivTip.setVisibility(View.GONE);
            } else {
                ivTip.setVisibility(View.VISIBLE);
                new ImageLoadTask(item.getTipIconUrl(), ivTip).execute();
            }
        }
    }
}
