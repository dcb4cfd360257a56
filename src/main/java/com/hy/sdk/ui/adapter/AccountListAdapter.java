/*
 * Shows a list of AccountItem rows, each with a type icon and an account name. Layout and view ids
 * are looked up by name through ResourceUtils, and recycled rows reuse the views cached in a
 * ViewHolder on their tag.
 */
package com.hy.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.sdk.data.model.AccountItem;
import com.hy.sdk.ui.utils.ResourceUtils;

import java.util.List;

/**
 * 帐号列表适配器
 */
public class AccountListAdapter extends ArrayAdapter<AccountItem> {
    private final LayoutInflater inflater;

    public AccountListAdapter(Context context, List<AccountItem> items) {
        // The resource id is 0 because getView inflates its own layout, so ArrayAdapter's default
        // row creation is never used.
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // 复用ViewHolder优化性能
        if (convertView == null) {
            // With attachToRoot false the parent's layout params apply, but the row is not added
            // to it; the list view adds it itself.
            convertView = inflater.inflate(ResourceUtils.getLayoutId("item_account"), parent, false);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(ResourceUtils.getId("iv_account_type"));
            holder.text = convertView.findViewById(ResourceUtils.getId("tv_account"));
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder set when it was first inflated, so the view
            // lookups are skipped.
            holder = (ViewHolder) convertView.getTag();
        }

        // 绑定数据
        AccountItem item = getItem(position);
        // A null item leaves the row showing whatever the recycled view last held.
        if (item != null) {
            holder.icon.setImageResource(item.getIconResource());
            holder.text.setText(item.getAccountName());
        }

        return convertView;
    }

    /**
     * Being static, the holder keeps no reference to the adapter.
     */
    private static class ViewHolder {
        ImageView icon;
        TextView text;
    }
}
