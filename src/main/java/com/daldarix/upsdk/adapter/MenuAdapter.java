/*
 * Same adapter as MainGridAdapter with a different row layout; the constructor replaces mLayout
 * before any view is inflated.
 */
package com.daldarix.upsdk.adapter;

import android.content.Context;

import com.daldarix.upsdk.R;
import com.daldarix.upsdk.entity.MenuItem;

import java.util.ArrayList;

/**
 * 列表菜单的行；最后一项为空的MenuItem，显示为空行
 */
public class MenuAdapter extends MainGridAdapter {

    public MenuAdapter(Context context, ArrayList<MenuItem> menuItems) {
        super(context, menuItems);
        mLayout = R.layout.ups_item_menu_layout;
    }
}
