/*
 * Renders charging records as list rows and lets each row request a stop from
 * ChargingRecordsActivity. Each row shows the pile number, the start time and a duration, which is
 * the remaining time for pile type "1" and the charged time otherwise. selectedPosition marks the
 * single row whose stop is in progress; that row shows its ending text in place of the button. The
 * button confirms with a dialog, then calls setSelection and the activity's stopCharge, and the
 * activity calls clearSelection when the result arrives. The list is the same reference the
 * activity passes in, so the activity's removals appear after a notify.
 */
package com.jalrodex.yunkuaichong.new_view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.util.DialogUtil;
import com.jalrodex.yunkuaichong.new_model.beans.ChargeStatusBean;
import com.jalrodex.yunkuaichong.new_view.activities.ChargingRecordsActivity;
import com.jalrodex.yunkuaichong.ui.dialog.DialogButtonListener;

import java.util.ArrayList;

public class ChargingRecordsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared with the creating activity; this class never modifies it.
     */
    private ArrayList<ChargeStatusBean> records;
    /**
     * Inflater obtained from the context passed to this adapter.
     */
    private LayoutInflater inflater = null;
    /**
     * -1 means no row is selected, and at most one row is selected at a time.
     */
    private int selectedPosition = -1;// 选中的位置

    public ChargingRecordsAdapter(Context context,
                                  ArrayList<ChargeStatusBean> records) {
        this.context = context;
        this.records = records;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Both selection setters call notifyDataSetChanged so the visible rows swap button and ending
     * text immediately.
     */
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public void setSelection(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records != null ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list; otherwise the position must be in range.
        return records != null && records.size() > 0 ? records.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Row views are recycled: a new view is inflated and its holder tagged only when none is
        // supplied.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_charging_records, null);
            holder.tvPileNo = (TextView) convertView.findViewById(R.id.tv_pile_no);
            holder.tvRecordTime = (TextView) convertView.findViewById(R.id.tv_record_time);
            holder.tvDurationHour = (TextView) convertView.findViewById(R.id.tv_duration_hour);
            holder.tvDurationMin = (TextView) convertView.findViewById(R.id.tv_duration_min);
            holder.tvDurationLabel = (TextView) convertView.findViewById(R.id.tv_lable_duration);
            holder.tvEnding = (TextView) convertView.findViewById(R.id.tv_ending);
            holder.btnEnding = (Button) convertView.findViewById(R.id.btn_ending);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ChargeStatusBean bean = records.get(position);

        holder.tvPileNo.setText(bean.getPileNumber());
        holder.tvRecordTime.setText(bean.getStartTime());

        // 判断是充满时间还是已充时间
        if ("1".equals(bean.getPileType()))
        {
            // Any pile type other than "1", including null, takes the charged-time branch.
            holder.tvDurationLabel.setText("充满还需 : ");
            holder.tvDurationHour.setText(bean.getLeftHour());
            holder.tvDurationMin.setText(bean.getLeftMinute());
        } else
        {
            holder.tvDurationLabel.setText("已充 : ");
            holder.tvDurationHour.setText(bean.getChargedHour());
            holder.tvDurationMin.setText(bean.getChargedMinute());
        }

        // Both branches set both visibilities because a recycled view may still carry another
        // row's state.
        if (selectedPosition == position) {
            holder.btnEnding.setVisibility(View.GONE);
            holder.tvEnding.setVisibility(View.VISIBLE);
        } else {
            holder.btnEnding.setVisibility(View.VISIBLE);
            holder.tvEnding.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind so it captures this row's position and bean, not
        // those of the row the view was recycled from.
        holder.btnEnding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogUtil.showOptionDialog(context, "提示", "确定结束充电？",
                        new DialogButtonListener() {
                            @Override
                            public void onDialogBtnClick(View v, AlertDialog dialog) {
                                super.onDialogBtnClick(v, dialog);
                                dialog.dismiss();

                                // The context must be a ChargingRecordsActivity or this cast
                                // throws. The selection is set before stopCharge so the row shows
                                // its ending state while the command runs.
                                ChargingRecordsActivity activity = (ChargingRecordsActivity) context;
                                if (activity != null) {
                                    setSelection(position);
                                    activity.stopCharge(bean);
                                }
                            }

                        }, true);
            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated view.
     */
    public static class ViewHolder {
        public TextView tvPileNo;
        public TextView tvRecordTime;
        public TextView tvDurationHour;
        public TextView tvDurationMin;
        public TextView tvDurationLabel;
        public TextView tvEnding;
        public Button btnEnding;
    }

}
