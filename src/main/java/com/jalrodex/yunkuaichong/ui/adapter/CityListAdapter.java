/*
 * Shows CityBean labels as selectable buttons and tracks the selected one by label in
 * selectedLabel, which starts as the first city's label. A tap on a row stores that city's label,
 * asks for a redraw and then passes the city to the CityView listener. clearSelection resets the
 * selection and redraws. setSelectedLabel only sets the field, so the caller has to trigger a
 * redraw for the change to show.
 */
package com.jalrodex.yunkuaichong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.new_model.beans.CityBean;
import com.jalrodex.yunkuaichong.new_view.listeners.CityView;

import java.util.ArrayList;

/**
 * 城市列表适配器
 */
public class CityListAdapter extends BaseAdapter {
    private Context context = null;
    private ArrayList<CityBean> cities;
    private LayoutInflater inflater = null;
    private CityView listener;
    public CityListAdapter(Context context, ArrayList<CityBean> cities,CityView listener) {
        this.listener=listener;
        this.context = context;
        this.cities = cities;
        // A null or empty list leaves the selection null, so no row is highlighted at first.
        this.selectedLabel=(this.cities!=null&&this.cities.size()>0)?this.cities.get(0).getLabel():null;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public void clearSelection(){
        selectedLabel=null;
        notifyDataSetChanged();

    }
    /**
     * This does not call notifyDataSetChanged, so rows already drawn keep their old highlight
     * until the next redraw.
     */
    public void setSelectedLabel(String selectedLabel){
        this.selectedLabel=selectedLabel;

    }
    /**
     * Selection is matched by label rather than by position, so every city with the same label is
     * highlighted together.
     */
    private String selectedLabel=null;

    @Override
    public int getCount() {
        return cities != null ? cities.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return cities != null ? (CityBean) cities.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CityHolder cityHolder;
        if (convertView == null) {
            cityHolder = new CityHolder();
            convertView = inflater.inflate(R.layout.item_pay_value, null);
            cityHolder.labelView = (TextView) convertView.findViewById(R.id.tv_pay_value);
            convertView.setTag(cityHolder);
        } else {
            cityHolder = (CityHolder) convertView.getTag();
        }

        final CityBean city = cities.get(position);
        cityHolder.labelView.setText(city.getLabel());
        // Both branches set the background and the text colour, because a recycled row may still
        // carry the other style from an earlier city.
        if(city.getLabel().equals(selectedLabel))
        {
            cityHolder.labelView.setBackgroundResource(R.drawable.btn_blue);
            cityHolder.labelView
                    .setTextColor(context.getResources().getColor(R.color.common_text_blue_color));
        }
        else
        {
            cityHolder.labelView.setBackgroundResource(R.drawable.btn_gray);
            cityHolder.labelView
                    .setTextColor(context.getResources().getColor(R.color.light_black));
        }

        // A new listener is bound on each call and captures this row's city, so a recycled view
        // always reports the city it currently shows.
        cityHolder.labelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is stored and a redraw is requested before the listener is told,
                // so the highlight moves even if the listener's work takes time.
                selectedLabel=city.getLabel();
                notifyDataSetChanged();
                listener.onCitySelected(city);
            }
        });
        return convertView;
    }

    public static class CityHolder {
        public TextView labelView;
    }
}
