/*
 * Shows a list of province names as buttons that allow a single selection. The selected row is
 * highlighted and the hosting certification screen is told which one was chosen. getView caches
 * the text view in a ProvinceItemHolder tag. It styles each row by comparing its position with
 * selectedPosition and attaches a click listener that moves the selection, redraws all rows and
 * then forwards the name.
 */
package com.jalrodex.yunkuaichong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.ui.personcenter.UICertification;

import java.util.ArrayList;
import java.util.HashMap;

public class ProvinceAdapter extends BaseAdapter {

    // 定义Context上下文
    private Context context 	= null;
    private ArrayList<String> provinces;

    private LayoutInflater inflater	= null;
    /**
     * -1 means nothing is selected yet, so every row starts in the unselected style.
     */
    private int selectedPosition 	= -1;
    private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

    public ProvinceAdapter(Context context, ArrayList<String> provinces) {
        this.context 		= context;
        this.provinces 	= provinces;
        inflater			= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        int count = provinces == null ? 0 : provinces.size();
        return count;
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the name at that position, or null when no list was given.
        if(provinces != null){
            return provinces.get(arg0);
        }
        else{
            return null;
        }
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProvinceItemHolder holder;
        if (convertView == null) {
            holder  		= new ProvinceItemHolder();
            // 根据自定义的Item布局加载布局
            convertView = inflater.inflate(R.layout.item_province, null);
            holder.valueText = (TextView) convertView.findViewById(R.id.tv_value);

            convertView.setTag(holder);
        } else {
            holder	= (ProvinceItemHolder) convertView.getTag();
        }

        // 为view控件绑定数据
        final String item = provinces.get(position);
        holder.valueText.setText(item);

        // Both branches set the background and the text colour, so a recycled row loses the
        // highlight of the position it showed before.
        if(position == selectedPosition){
            holder.valueText.setBackgroundResource(R.drawable.btn_blue_round);
            holder.valueText.setTextColor(context.getResources().getColor(R.color.white));
        }else{
            holder.valueText.setBackgroundResource(R.drawable.bg_white_conner);
            holder.valueText.setTextColor(context.getResources().getColor(R.color.light_black));
        }

        // The listener is attached again on each bind, because a recycled view must capture the
        // position and name it shows now.
        holder.valueText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the row that is already selected does nothing, so selectProvince is not
                // called twice for the same choice.
                if(position != selectedPosition){
                    selectedPosition = position;
                    // 重新绘制
                    ProvinceAdapter.this.notifyDataSetChanged();

                    // The cast throws ClassCastException when the adapter was built with a context
                    // that is not a UICertification; the null check below only covers a null
                    // context.
                    UICertification certification = (UICertification) context;
                    if(certification != null){
                        //设置选中的省
                        certification.selectProvince(item);
                    }
                }
            }
        });

        return convertView;
    }

    // 自定义的Item布局
    public static class ProvinceItemHolder {
        public TextView valueText;
    }
}
