/*
 * Adapter for a brand list grouped under first-letter headers and linked to an alphabet side bar.
 * The constructor records, for each uppercase initial, the first list position where it appears,
 * and hands that map to the QuickAlphabeticBar. Keys that are null, blank or start with anything
 * other than an ASCII letter are grouped under "#". getView shows a letter header on a row only
 * when its initial differs from the previous row's, so the brands list is expected to arrive
 * already sorted by sort key. Logos load through the shared ImageLoader, with a default drawable
 * when a brand has no URL.
 */
package com.jalrodex.yunkuaichong.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.models.bean.BrandBean;
import com.jalrodex.yunkuaichong.ui.personcenter.QuickAlphabeticBar;
import com.jalrodex.yunkuaichong.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class BrandListAdapter extends BaseAdapter {
	private List<BrandBean> brands;
	private LayoutInflater inflater;
	private String[] sectionLetters;
	private Context context;
	/**
	 * Maps each initial to the index of its first brand; for example, keys "audi", "bmw", "benz"
	 * give A→0 and B→1.
	 */
	private HashMap<String, Integer> letterPositions;
	private DisplayImageOptions imageOptions;

	public BrandListAdapter(Context context, List<BrandBean> brands,
			QuickAlphabeticBar alpha) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.brands = brands;
		this.letterPositions = new HashMap<String, Integer>();
		this.sectionLetters = new String[brands.size()];
		this.imageOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(false)
				.cacheInMemory(true).cacheOnDisk(true).build();

		// 记录每个首字母第一次出现的位置
		for (int i = 0; i < brands.size(); i++) {
			String currentStr = toSortLetter(brands.get(i).getSortKey());
			// Only the first put is kept, so the stored index is where that letter's section
			// starts.
			if (!letterPositions.containsKey(currentStr)) {
				letterPositions.put(currentStr, i);
			}
		}
		Set<String> sectionLetterstemp = letterPositions.keySet();
		ArrayList<String> sectionList = new ArrayList<String>(
				sectionLetterstemp);
		Collections.sort(sectionList);
		// Rebuilt with one entry per distinct initial in sorted order; "#" sorts before "A"
		// because its character code is lower.
		sectionLetters = new String[sectionList.size()];
		sectionList.toArray(sectionLetters);
		alpha.setAlphaIndexer(letterPositions);
	}

	public int getCount() {
		return brands != null && !brands.isEmpty() ? brands.size() : 0;
	}

	public Object getItem(int position) {
		return brands.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Only the first character after trimming counts: " bmw" gives "B", "1er" gives "#", and null
	 * or blank input gives "#".
	 */
	private String toSortLetter(String input) {
		if (null == input) {
			input = "#";
		} else if (input.trim().length() == 0) {
			input = "#";
		} else {
			char c = input.trim().substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(c + "").matches()) {
				input = (c + "").toUpperCase();
			} else {
				input = "#";
			}
		}
		return input;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.ui_company_brands_list_item, null);
			holder = new ViewHolder();
			holder.letterView = (TextView) convertView
					.findViewById(R.id.tv_first_letter);
			holder.brandView = (TextView) convertView
					.findViewById(R.id.tv_brand);
			holder.letterLayout = (LinearLayout) convertView
					.findViewById(R.id.ly_first_letter);
			holder.logoView = (ImageView) convertView
					.findViewById(R.id.iv_car_logo);
			holder.separatorView = convertView
					.findViewById(R.id.view_sep);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BrandBean brandBean = brands.get(position);

		holder.brandView.setText(brandBean.getBrandName());

		String currentStr = toSortLetter(brandBean.getSortKey());
		// Position 0 is compared against a space, which never equals a letter or "#", so the first
		// row always gets a header.
		String previewStr = (position - 1) >= 0 ? toSortLetter(brands.get(
				position - 1).getSortKey()) : " ";
		if (!previewStr.equals(currentStr)) {
			holder.letterLayout.setVisibility(View.VISIBLE);
			holder.separatorView.setVisibility(View.VISIBLE);
			holder.letterView.setText(currentStr);
		} else {
			holder.letterLayout.setVisibility(View.GONE);
			holder.separatorView.setVisibility(View.GONE);
		}
		String url = brandBean.getUrl();
		if (!AppUtils.isNullOrEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, holder.logoView, imageOptions);
		} else {
			// Cancelling any pending load keeps a recycled row from later receiving the logo that
			// belonged to its previous brand.
			ImageLoader.getInstance().cancelDisplayTask(holder.logoView);
			holder.logoView.setImageResource(R.drawable.default_car);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView letterView;
		TextView brandView;
		LinearLayout letterLayout;
		ImageView logoView;
		View separatorView;
	}

}
