/*
 * Shows SuggestPointBean items held by ArrayAdapter as single text rows, each showing the item's
 * point name in the tv_name view of the given layout.
 */
package com.jalrodex.yunkuaichong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.models.bean.SuggestPointBean;

public class SuggestPointAdapter2 extends ArrayAdapter<SuggestPointBean> {
    private Context context;
    private int layoutResId;

    /**
     * resourceId is kept for getView and must name a layout that contains tv_name, or setText
     * there throws NullPointerException.
     */
    public SuggestPointAdapter2(Context context, int resourceId) {
        super(context, resourceId);
        this.context = context;
        this.layoutResId = resourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates layoutResId anew without using convertView, then fills it from the
        // item at position.
        LayoutInflater mInflater = LayoutInflater.from(context);
        View resourceView = mInflater.inflate(layoutResId, null);

        SuggestPointBean item = getItem(position);

        TextView text = (TextView) resourceView.findViewById(R.id.tv_name);
        text.setText(item.getPointName());
        return resourceView;
    }
}
