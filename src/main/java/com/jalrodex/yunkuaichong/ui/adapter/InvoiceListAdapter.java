/*
 * Renders a list of InvoiceBean into item_invoice rows showing the order id, apply date, invoice
 * title, status label and amount, with the status text coloured by its status code. Row views are
 * found once and kept in an InvoiceHolder stored in the row's tag for reuse.
 */
package com.jalrodex.yunkuaichong.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.models.bean.InvoiceBean;
import com.jalrodex.yunkuaichong.util.AppUtils;

import java.util.List;

public class InvoiceListAdapter extends BaseAdapter {

	private List<InvoiceBean> invoices = null;
	private Activity activity;
	private LayoutInflater inflater = null;
	
	public InvoiceListAdapter(List<InvoiceBean> invoices, Activity activity) {
		this.invoices = invoices;
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);;
	}

	@Override
	public int getCount() {
		// The size is read directly, so the list passed to the constructor must not be null.
		return invoices.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InvoiceHolder holder;
		if(convertView == null){
			holder = new InvoiceHolder();
			convertView = inflater.inflate(R.layout.item_invoice, null);
			holder.invoiceNoView = (TextView)convertView.findViewById(R.id.tv_invoice_no);
			holder.invoiceTimeView = (TextView)convertView.findViewById(R.id.tv_invoice_time);
			holder.companyNameView = (TextView)convertView.findViewById(R.id.tv_company_name);
			holder.invoiceStatusView = (TextView)convertView.findViewById(R.id.tv_invoice_status);
			holder.invoiceValueView = (TextView)convertView.findViewById(R.id.tv_invoice_value);
			convertView.setTag(holder);
		}else {
			holder = (InvoiceHolder) convertView.getTag();
		}
		InvoiceBean bean = invoices.get(position);
		String orderId = bean.getOrderId();
		// A null or empty order id is shown as "暂无" instead.
		if(AppUtils.isNullOrEmpty(orderId)) orderId = "暂无";
		holder.invoiceNoView.setText("发票号 : "+orderId);
		holder.invoiceTimeView.setText(bean.getApplyDate());
		holder.companyNameView.setText("发票抬头 : " + bean.getTitle());
		
		String status = bean.getStatus();
		// Dark grey (58, 58, 58) is the default. Codes "1", "2" and "3" each get their own colour,
		// and any other code keeps the grey. The status must be non-null, because equals is called
		// on it.
		int color = Color.rgb(58, 58, 58);
		if(status.equals("1")){
			color = Color.rgb(245, 141, 0);
		}else if(status.equals("2")){
			color = Color.rgb(45,184,158);
		}else if(status.equals("3")){
			color = Color.rgb(255, 0, 0);
		}
		
		holder.invoiceStatusView.setTextColor(color);
		holder.invoiceStatusView.setText(bean.getStatusLabel());
		// The amount is shown after a "￥" prefix, exactly as the bean returns it.
		holder.invoiceValueView.setText("￥"+bean.getAmount());
		return convertView;
	}
	
	public  static class InvoiceHolder {
		TextView invoiceNoView;
		TextView invoiceTimeView;
		TextView companyNameView;
		TextView invoiceStatusView;
		TextView invoiceValueView;
	}

}
