/*
 * Builds menu list rows from items and picks one of three layouts by item type. MENU items get a
 * text-only layout, other non-divider items get text plus an icon, and divider items and null
 * entries get a disabled divider row.
 */
package com.teltetia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetia.R;
import com.teltetia.ui.activity.kotlintransition.menu.MenuFragment;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {
    Context context;
    ArrayList<MenuFragment.Item> items;

    public MenuAdapter(Context context, ArrayList<MenuFragment.Item> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Always 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MenuFragment.Item item = items.get(position);

        // A fresh row is inflated on every call; convertView is never reused.
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (item != null && item.getType() == MenuFragment.MenuItemType.MENU) {
            View v = li.inflate(R.layout.item_menu_school, null);
            TextView text = v.findViewById(R.id.item_text);
            text.setText(item.getText());
            v.setEnabled(true);
            return v;
        } else if (item != null && item.getType() != MenuFragment.MenuItemType.DIVIDER) {
            View v = li.inflate(R.layout.item_menu, null);

            TextView text = v.findViewById(R.id.item_text);
            ImageView icon = v.findViewById(R.id.item_icon);

            text.setText(item.getText());
            icon.setImageResource(item.getIcon());
            v.setEnabled(true);
            return v;
        } else {
            View v = li.inflate(R.layout.item_divider, null);
            v.setEnabled(false);
            return v;
        }
    }
}
