/*
 * Binds a list of Stream records to rows of the adapter_stream layout, showing each record's
 * label, an optional status, its time, a signed and coloured amount, and a coloured source badge.
 * getView is the only method that changes state. It records in positionByDate the first position
 * drawn for each date key, and only that row shows the group header. Headers therefore depend on
 * the order in which rows are drawn, and reset clears the record so the next pass reassigns them.
 */
package com.jalrodex.yunkuaichong.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.models.bean.Stream;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.DataUtil;
import com.jalrodex.yunkuaichong.util.DateFormat;
import com.jalrodex.yunkuaichong.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleStreamAdapter extends BaseAdapter {
    private Activity activity;
    private List<Stream> streams;

    private LayoutInflater layoutInflater = null;

    /**
     * Entries are only added, never replaced, so once a key is taken, any other position drawn
     * later with the same key hides its header until reset runs.
     */
    private Map<String, Integer> positionByDate = new HashMap<String, Integer>();
    //key:yyyy-MM ,value: 用来分年月的，如果key相同的第一个是哪个position
    //同一年月的，只显示一个
    private boolean todayShown = false; //同一天只显示一个今日标题
    private boolean showSourceLabel = false;

    /**
     * sm is kept by reference, so later changes to the caller's list show after
     * notifyDataSetChanged; a supplies the inflater and the resources used for colours.
     */
    public SimpleStreamAdapter(List<Stream> sm, Activity a) {
        streams = sm;
        activity = a;
        layoutInflater = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        positionByDate.clear();
        showSourceLabel = true;
    }

    /**
     * Clears the header record so the next rows drawn claim each date key again; without it,
     * headers stay pinned to the positions that claimed them before.
     */
    public void reset() {
        if (positionByDate != null) {
            positionByDate.clear();
        }
        todayShown = false;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for a position.
        return streams == null ? 0 : streams.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row looks up its six views once and keeps them in the tag; a recycled row reuses
        // them, so every branch below must set each view's visibility and text again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.adapter_stream, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.t_name);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
            holder.dateView = (TextView) convertView.findViewById(R.id.t_date);
            holder.priceView = (TextView) convertView.findViewById(R.id.t_price);
            holder.monthView = (TextView) convertView.findViewById(R.id.tv_streamlist_item_month);
            holder.couponView = (TextView) convertView.findViewById(R.id.tv_coupon_flag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Stream streamItem = streams.get(position);
        Color.rgb(161, 161, 161);
        
        String status = "";
        String name = "";
        name = streamItem.getLabel();
        boolean isRefund = false;
        holder.nameView.setText(name);
        // Only type "2" rows show the status view; status "3" also sets isRefund, which puts a
        // minus sign on a non-positive amount below.
        if("2".equals(streamItem.getType())) {
        	String streamStatus = streamItem.getStatus();
            if (!TextUtils.isEmpty(streamStatus)) {
                if ("1".equals(streamStatus)) {
                	status = "";
                } else if ("2".equals(streamStatus)) {
                	status = "";
                } else if ("3".equals(streamStatus)) {
                	status = "";
                    isRefund = true;
                }
            }
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setText(status);
        } else {
        	holder.statusView.setVisibility(View.GONE);
        }

        Date d;
        // The value is read as whole seconds since the epoch and multiplied by 1000 for Date; a
        // non-numeric value makes parseLong throw NumberFormatException.
        String date = streamItem.getSeconds();
        if (date == null || date.equals("")) {
        } else {
            long l = Long.parseLong(date) * 1000;
            d = new Date(l);
            date = DateUtil.formatDateDefault(d, DateFormat.YYYY_MM_DD_HH_MM);
            holder.dateView.setText(DateUtil.formatDateDefault(d, DateFormat.YYYY_MM_DD_HH_MM));
        }

        // The key is the formatted time cut at its last dash, which the field note gives as a
        // year-month; an empty key is not recorded.
        String key = DateUtil.trimAfterLastDash(date);
        if (!AppUtils.isNullOrEmpty(key)) {
            if (!positionByDate.containsKey(key)) {
                positionByDate.put(key, position);
            }
        }
        //set value
        if (positionByDate.containsKey(key)) {
            // Example: rows 0, 1 and 2 drawn in order with keys A, A and B fill the map as {A:0,
            // B:2}, so rows 0 and 2 show a header and row 1 hides it.
            if (positionByDate.get(key) == position) {
                // When row 0 falls in the current date's key, its header is shown with empty text
                // instead of the key.
                if(key.equals(DateUtil.trimAfterLastDash(DateUtil.getCurrentDate()))
                		&& position == 0) { //如果是今日的首次显示，先判断今日凌晨在头列表中是不是第一个
                	holder.monthView.setText("");
                	todayShown = true;
                    holder.monthView.setVisibility(View.VISIBLE);
                } else {
                	holder.monthView.setText(key);
                    holder.monthView.setVisibility(View.VISIBLE);
                }
            } else {
                holder.monthView.setVisibility(View.GONE);
            }
        } else {
            holder.monthView.setVisibility(View.GONE);
        }

        String source = streamItem.getSource();
        String price = streamItem.getAmount();
        // An empty or non-positive amount gets a minus sign only for refunds and no sign
        // otherwise; a positive one gets "+" and green. Source "3" is shown through
        // DataUtil.parseInt and the others through DataUtil.formatMoney. Example: "12.5" from
        // source "1" shows "+" followed by formatMoney("12.5").
        if (price == null || price.equals("")
                || !(Double.parseDouble(price) > 0)) {
            if (isRefund) {
                if ("3".equals(source)) {
                    holder.priceView.setText("-" + DataUtil.parseInt(streamItem.getAmount()) + "");
                } else {
                    holder.priceView.setText("-" + DataUtil.formatMoney(streamItem.getAmount()) + "");
                }
                holder.priceView.setTextColor(activity.getResources().getColor(R.color.light_black));
            } else {
                if ("3".equals(source)) {//优惠券
                    holder.priceView.setText(DataUtil.parseInt(price) + "");
                } else {
                    holder.priceView.setText(DataUtil.formatMoney(price) + "");
                }

                holder.priceView.setTextColor(activity.getResources().getColor(R.color.light_black));
            }
        } else { 
            if ("3".equals(source)) {//优惠券
                holder.priceView.setText("+" + DataUtil.parseInt(price) + "");
            } else {
                holder.priceView.setText("+" + DataUtil.formatMoney(price) + "");
            }

            holder.priceView.setTextColor(Color.rgb(8, 169, 5));
        }

        if (showSourceLabel) {
        	holder.couponView.setVisibility(View.VISIBLE);
            String strSource = streamItem.getSourceLabel();
            holder.couponView.setText(strSource);

            // Sources "1", "2" and "3" pick the blue, green and orange badge. Any other source
            // keeps 0 for both values, which removes the background and sets a fully transparent
            // text colour.
            int shape = 0;
            int txtColor = 0;
            if("1".equals(source)) {
            	shape = R.drawable.shape_blue;
            	txtColor = Color.rgb(0, 189, 231);
            } else if("2".equals(source)) {
            	shape = R.drawable.shape_green;
            	txtColor = Color.rgb(45, 184, 158);
            } else if("3".equals(source)) {
            	txtColor = Color.rgb(232, 152, 57);
            	shape = R.drawable.shape_orange;
            } 

            holder.couponView.setTextColor(txtColor);
            holder.couponView.setBackgroundResource(shape);
        } else {
        	holder.couponView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public static class ViewHolder {
        public TextView nameView;
        public TextView statusView;
        public TextView dateView;
        public TextView priceView;
        public TextView monthView;
        public TextView couponView;
    }
}
