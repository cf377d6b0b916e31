/*
 * A popup list of ActionItems shown below an anchor view; tapping a row dismisses the popup and
 * then reports the item and its position to the listener, if one is set. The adapter reads
 * mActionItems directly, so addAction only has to notify it, and each row is a plain TextView with
 * the item's drawable on the left.
 */
package com.daldarix.upsdk.utils.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldarix.upsdk.R;

import java.util.ArrayList;

/**
 * 标题栏设置弹窗：列出ActionItem，点击回报条目和位置后关闭
 */
public class PopSetting extends PopupWindow {
    private Context mContext;
    private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
    private OnItemOnClickListener mItemOnClickListener;
    private BaseAdapter mAdapter;

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }

    public PopSetting(Context context, int width, int height) {
        super(context);
        mContext = context;
        setWidth(width);
        setHeight(height);
        // Focusable and outside-touchable, with a background set, let a touch outside or the back
        // key close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated without a parent, so the root's layout params are not applied; the size comes
        // from the constructor arguments.
        setContentView(LayoutInflater.from(context).inflate(R.layout.ups_title_popup, null));
        ListView listView = (ListView) getContentView().findViewById(R.id.title_list);
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mActionItems.size();
            }

            @Override
            public ActionItem getItem(int position) {
                return mActionItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused as they are; the cast holds because this adapter only
                // creates TextViews.
                TextView textView = (TextView) convertView;
                if (textView == null) {
                    // 10 dp in pixels: 20 px at density 2, giving 40 px side and 20 px vertical
                    // padding.
                    int padding = (int) (10 * mContext.getResources().getDisplayMetrics().density);
                    textView = new TextView(mContext);
                    textView.setPadding(padding * 2, padding, padding * 2, padding);
                    textView.setGravity(Gravity.CENTER_VERTICAL);
                    textView.setCompoundDrawablePadding(padding);
                    textView.setTextColor(0xFF333333);
                    textView.setTextSize(16);
                }
                ActionItem item = getItem(position);
                textView.setText(item.mTitle);
                // Set on every bind, so a recycled row never keeps another item's icon.
                textView.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);
                return textView;
            }
        };
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first closes the popup even when no listener is set.
                dismiss();
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                }
            }
        });
    }

    public void addAction(ActionItem action) {
        mActionItems.add(action);
        // Without this notify, items added after the popup was built would not show.
        mAdapter.notifyDataSetChanged();
    }

    public void setItemOnClickListener(OnItemOnClickListener listener) {
        mItemOnClickListener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
