/*
 * Shows charge amounts as selectable buttons, with the selection tracked by row index in
 * selectedPosition. A tap on an unselected row records its index, casts the context to UIPay,
 * passes the row's amount and discount to selectPayValue with false, and then redraws. The context
 * must therefore be a UIPay for taps to work. clearSelection sets the index back to -1 and
 * redraws, which leaves no row highlighted.
 */
package com.jalrodex.yunkuaichong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.models.bean.PayValueBean;
import com.jalrodex.yunkuaichong.ui.pay.UIPay;

import java.util.ArrayList;

/**
 * 充值金额列表适配器
 */
public class PayValueAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList<PayValueBean> payValues;
	private LayoutInflater inflater = null;
	
	public PayValueAdapter(Context context, ArrayList<PayValueBean> payValues) {
		this.context = context;
		this.payValues = payValues;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * -1 matches no position, so it means nothing is selected.
	 */
	private int selectedPosition = -1;
	
	public void clearSelection(){
		this.selectedPosition = -1;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return payValues != null ? payValues.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return payValues != null ? (PayValueBean) payValues.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PayValueHolder pvHolder;
		if (convertView == null) {
			pvHolder = new PayValueHolder();
			convertView = inflater.inflate(R.layout.item_pay_value, null);
			pvHolder.amountView = (TextView) convertView.findViewById(R.id.tv_pay_value);
			convertView.setTag(pvHolder);
		} else {
			pvHolder = (PayValueHolder) convertView.getTag();
		}

		PayValueBean payValue = payValues.get(position);
		final String amount = payValue.getChargeAmount();
		// The amount string is shown after a "¥" prefix without being parsed.
		pvHolder.amountView.setText("¥" + amount);
		
		final String discount = payValue.getChargeDiscount(); 
		
		// Both branches set the background and the text colour, because a recycled row may carry
		// the other style.
		if(position == selectedPosition){
			pvHolder.amountView.setBackgroundResource(R.drawable.btn_blue);
			pvHolder
			.amountView
			.setTextColor(context.getResources().getColor(R.color.common_text_blue_color));
		}else {
			pvHolder.amountView.setBackgroundResource(R.drawable.btn_gray);
			pvHolder
			.amountView
			.setTextColor(context.getResources().getColor(R.color.light_black));
		}
		
		pvHolder.amountView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on the row that is already selected does nothing, so selectPayValue is not
				// called twice for the same choice.
				if(position != selectedPosition){
					selectedPosition = position;
					UIPay uiPay = (UIPay)context;
					// The cast above only yields null when the context itself is null.
					if(uiPay != null){
						uiPay.selectPayValue(amount,discount, false);
					}
					notifyDataSetChanged();
				}		
			}
		});
	
		return convertView;
	}
	
	
	/**
	 * 充值金额列表项
	 */
	public static class PayValueHolder {
		public TextView amountView;
		
	}
}
