/*
 * Binds each charging pile in a list supplied by the caller to a recycled list row. The row shows
 * the pile's number, unit price, DC/AC type with an optional kW rating, a lock flag and a badge
 * that depends on its state. getView inflates a row once, caches its child views in a
 * PileItemHolder stored as the row's tag, then fills them from piles.get(position). The status
 * string picks the state text background and the arguments for PileStateView.setState; only the
 * charging state yields a charge level and a time line. The time line and the lock flag are
 * cleared or hidden explicitly when they do not apply, because rows are reused.
 */
package com.jalrodex.yunkuaichong.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.models.bean.PileBean;
import com.jalrodex.yunkuaichong.ui.pubView.PileStateView;
import com.jalrodex.yunkuaichong.util.AppUtils;

import java.util.ArrayList;

public class PileListAdapter extends BaseAdapter{

	private LayoutInflater inflater	= null;
	private Context context;
	private ArrayList<PileBean> piles;

	/**
	 * Keeps the caller's list reference as is, so later changes to that list appear once the
	 * adapter is told to redraw.
	 */
	public PileListAdapter(Context context, ArrayList<PileBean> piles) {
		this.context 		= context;
		this.piles 	= piles;
		inflater 				= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows.
		return (piles == null) ? 0 : piles.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		// The id is the row position itself.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PileItemHolder	holder; 
		if (convertView == null) {
			holder  		= new PileItemHolder();
			// 根据自定义的Item布局加载布局
			convertView = inflater.inflate(R.layout.adapter_pile_list_item, null);
			holder.stateImage 	= (PileStateView) convertView.findViewById(R.id.iv_pile_item_img);
			holder.nameText 	= (TextView) convertView.findViewById(R.id.tv_pile_item_name);
			holder.parkNumberText 	= (TextView) convertView.findViewById(R.id.tv_pile_item_park_number);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv_pile_item_type);
			holder.stateText	= (TextView) convertView.findViewById(R.id.tv_pile_item_state);
			holder.priceText		= (TextView) convertView.findViewById(R.id.tv_pile_item_price);
			holder.chargeDescText		= (TextView) convertView.findViewById(R.id.tv_charge_desc);
			holder.lockFlagText	= (TextView) convertView.findViewById(R.id.tv_lock_flag);
			convertView.setTag(holder);
		} else {
			holder	= (PileItemHolder) convertView.getTag();
		}
		
		// With a null or empty list the row is returned as inflated or recycled, without binding
		// any data.
		if((piles == null) || ((piles != null) && (piles.size() < 1)))
			return convertView;

		PileBean item = piles.get(position);
		holder.nameText.setText("电桩号:" + item.getPileName());

		String state = item.getPileStatus();
		// status_bg and soc keep -1 when no branch below matches; in that case the state text
		// background is not set here either.
		int status_bg = -1;
		int text_bg = Color.rgb(176, 209, 230);
		String remainTime = "";
		int soc = -1;
		holder.stateText.setText(item.getStatusLabel());
		if("1".equals(state)){ //故障
			holder.stateText.setBackgroundResource(R.drawable.bg_pile_repaire);
			text_bg = Color.rgb(176, 209, 230);
			status_bg = R.drawable.icon_repair;
		}else if("3".equals(state)){ //充电中
			text_bg = Color.rgb(150, 163, 229);
			holder.stateText.setBackgroundResource(R.drawable.bg_pile_work);
			String socStr = item.getSoc();
			// An empty soc is treated as 0; a non-numeric one makes Integer.valueOf throw
			// NumberFormatException out of getView.
			if(!AppUtils.isNullOrEmpty(socStr)){
				soc = Integer.valueOf(socStr);
			}else{
				soc = 0;
			}
			
			// The same pile-type test is repeated when the label is built below, so a left time is
			// always labelled 剩余时间 and a charged time 已充时间.
			if("1".equals(item.getPileType())){
				remainTime = item.getLeftTime();
			}else{
				remainTime = item.getChargedTime();
			}
			// Charging passes 0 as the icon, where other states pass a drawable id, so setState
			// can tell this case apart and use soc.
			status_bg = 0;
		}else if("2".equals(state)){ //空闲
			text_bg = Color.rgb(45, 184, 158);
			holder.stateText.setBackgroundResource(R.drawable.bg_pile_idle);
			status_bg = R.drawable.icon_free;
		}else if("4".equals(state)){ //离线
			holder.stateText.setBackgroundResource(R.drawable.bg_pile_num);
			status_bg = R.drawable.icon_offline;
			text_bg = Color.rgb(200, 197, 197);
		} else if("0".equals(state)){ //离线
			holder.stateText.setBackgroundResource(R.drawable.bg_pile_num);
			status_bg = R.drawable.icon_offline;
			text_bg = Color.rgb(200, 197, 197);
		} else if("5".equals(state)){ //设备忙
			holder.stateText.setBackgroundResource(R.drawable.bg_pile_busy);
			status_bg = R.drawable.icon_busy;
			text_bg = Color.rgb(127, 199, 239);
		}
		// Example: an idle pile passes Color.rgb(45, 184, 158), R.drawable.icon_free and soc -1.
		holder.stateImage.setState(text_bg, status_bg, soc);
		
		// remainTime is only filled in the charging branch, so every other state clears this text.
		// Example: type "1" with left time t gives "剩余时间", a newline, then t.
		if(!AppUtils.isNullOrEmpty(remainTime)){
			StringBuffer timeInfo = new StringBuffer();
			if("1".equals(item.getPileType())){
				timeInfo.append("剩余时间");
			}else{
				timeInfo.append("已充时间");
			}
			timeInfo.append("\n");
			timeInfo.append(remainTime);
			holder.chargeDescText.setText(timeInfo.toString());
		}else
			holder.chargeDescText.setText("");
		
		// Example: price "1.2" shows "单价 : 1.2元/度" in the park-number view.
		holder.parkNumberText.setText("单价 : " + item.getPrice() + "元/度");
		
		String pileType = item.getPileType();

		StringBuffer typeNum = new StringBuffer();
		typeNum.append("类型 : ");
		// Any type other than "1", including null, is shown as 交流.
		if("1".equals(pileType)){
			typeNum.append("直流");
		}else{
			typeNum.append("交流");
		}
		// Example: DC with pileKw "60" gives "类型 : 直流  60KW"; with an empty kW value the text ends
		// after the type.
		if(!AppUtils.isNullOrEmpty(item.getPileKw())){
			typeNum.append("  ");
			typeNum.append(item.getPileKw() + "KW");
		}
		holder.typeText.setText(typeNum.toString());
		
		String isLock = item.getIsLock();
		// Both branches set the visibility, so a recycled row never keeps the flag from its
		// earlier pile.
		if("1".equals(isLock))
			holder.lockFlagText.setVisibility(View.VISIBLE);
		else
			holder.lockFlagText.setVisibility(View.GONE);
		
		return convertView;
	}
	
	// 自定义的Item布局
	class PileItemHolder {
		/**
		 * Draws the state badge from the colour, icon id and charge level given to setState.
		 */
		public PileStateView stateImage;
		public TextView 	   nameText;
		public TextView 		parkNumberText;
		public TextView typeText;
		public TextView 	   stateText;
		public TextView 		priceText;
		public TextView 	   chargeDescText;
		public TextView 	   lockFlagText;
	}
}
