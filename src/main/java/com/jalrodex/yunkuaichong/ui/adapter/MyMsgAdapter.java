/*
 * Lists MyMsg entries in rows showing a title taken from the message type, the send time and the
 * content. Row views are found once and kept in a MsgHolder stored in the row's tag for reuse.
 */
package com.jalrodex.yunkuaichong.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.models.bean.MyMsg;

import java.util.List;

public class MyMsgAdapter extends BaseAdapter {

	private List<MyMsg> messages = null;
	Activity activity;
	private LayoutInflater inflater;
	
	public MyMsgAdapter(List<MyMsg> messages, Activity activity) {
		this.messages = messages;
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list gives a count of 0, so no rows are requested.
		return messages==null?0:messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.ui_personcenter_my_msg_list_item, null);
			holder = new MsgHolder();
			holder.titleView = (TextView)convertView.findViewById(R.id.tv_item_title);
			holder.timeView = (TextView)convertView.findViewById(R.id.tv_item_time);
			holder.contentView = (TextView)convertView.findViewById(R.id.tv_item_content);
			convertView.setTag(holder);
		}else {
			holder = (MsgHolder) convertView.getTag();
		}
		
		MyMsg bean = messages.get(position);;
		String type = bean.getType();
		// An empty type clears the title explicitly, because a recycled row would otherwise keep
		// the previous message's title.
		if(TextUtils.isEmpty(type)){
			holder.titleView.setText("");
		}else {
			//如果标题字数太长就截取8个字符拼接...
			if(type.length() < 8){
				holder.titleView.setText(type);
			}else if(type.length() >= 8){
				holder.titleView.setText(TextUtils.substring(type, 0, 8)+"...");
			}
		}
		String sendtime = bean.getSendtime();
		if(!TextUtils.isEmpty(sendtime)){
			// Every "-" in the send time becomes "/". A missing time clears the field so that
			// recycled text does not remain.
			holder.timeView.setText(sendtime.replace("-", "/"));
		}else {
			holder.timeView.setText("");
		}
		String msgContent = bean.getContent();
		holder.contentView.setText(msgContent);
		return convertView;
	}
	
	public static class MsgHolder{
		TextView titleView = null;
		TextView timeView = null;
		TextView contentView = null;
		
	}

}
