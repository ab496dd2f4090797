/*
 * Lists suggested points by name in reverse order of the backing list, so its last element appears
 * first. getView and getItem use the same mapping from display position to list index. This keeps
 * a clicked position resolving to the bean that was shown.
 */
package com.jalrodex.yunkuaichong.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.models.bean.SuggestPointBean;

import java.util.ArrayList;

public class SuggestPointAdapter extends BaseAdapter{

	private LayoutInflater inflater = null;
	private Context				context			= null;
	private ArrayList<SuggestPointBean> points;
	private int selectedPosition = -1;

	public SuggestPointAdapter(Context context, ArrayList<SuggestPointBean> searchKeys) {
		this.context = context;
		this.points = searchKeys;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		int count =  points == null ? 0 : points.size();
		return count;
	}

	@Override
	public Object getItem(int arg0) {
		if(points != null){
			// Returns by display order; a clicked display position p maps to list index size
			// - p - 1.
			return points.get(points.size() - arg0 - 1);
		}
		else{
			return null;
		}
	}

	@Override
	public long getItemId(int arg0) {
		// The id is the display position, not the reversed list index.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SuggestItemHolder holder;
		if (convertView == null) {
			holder  		= new SuggestItemHolder();
			// 根据自定义的Item布局加载布局
			convertView = inflater.inflate(R.layout.item_search, null);
			holder.keyText = (TextView) convertView.findViewById(R.id.tv_search_key);

			convertView.setTag(holder);
		} else {
			holder	= (SuggestItemHolder) convertView.getTag();
		}

		// 为view控件绑定数据（倒序显示）
		int size = points.size();
		// Example: with 5 points, row 0 shows index 4 and row 4 shows index 0.
		int pos = size - position - 1;
		SuggestPointBean bean = points.get(pos);
		String key = bean.getPointName();
		holder.keyText.setText(key);

		return convertView;
	}

	// 自定义的Item布局
	public static class SuggestItemHolder {
		public TextView keyText;
	}
}
