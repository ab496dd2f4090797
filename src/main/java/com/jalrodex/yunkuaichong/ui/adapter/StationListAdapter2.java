/*
 * Binds charging stations to list rows. Each row shows the name, address, free and total DC/AC
 * piles, the distance from the user, the service limit, prices with an optional discount, a
 * parking note and a status badge. The user's position is fixed at construction and used to
 * compute the distance on every row. A navigation button on each row either hands the station's
 * name and coordinates back to a search result screen or starts navigation through the application
 * singleton, depending on the class of the context.
 */
package com.jalrodex.yunkuaichong.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.bean.StationBean;
import com.jalrodex.yunkuaichong.ui.charging.UISearchStationResult;
import com.jalrodex.yunkuaichong.util.AppUtils;

import java.util.ArrayList;

public class StationListAdapter2 extends BaseAdapter{

	private LayoutInflater inflater	= null;
	private Context context;
	private ArrayList<StationBean> stations;
	/**
	 * Latitude and longitude of the user, set once in the constructor and compared with each
	 * station's coordinates in getView.
	 */
	private double userLatitude;
	private double userLongitude;
	private Handler handler	= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	public StationListAdapter2(Context context, ArrayList<StationBean> stations, double userLatitude, double userLongitude) {
		this.context = context;
		this.stations = stations;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.userLatitude = userLatitude;
		this.userLongitude = userLongitude;
	}

	/**
	 * 地图导航
	 * @param activity
	 * @param lng
	 * @param lat
	 */
	private void startNavigation(Activity activity, double lng, double lat) {
		// Passes longitude before latitude, with 0 as the last argument, and does nothing when no
		// application instance exists.
		if(MyApplication.getInstance() != null)
            MyApplication.getInstance().requestLocation(activity, lng, lat, 0);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list asks for no rows.
		return (stations == null) ? 0 : stations.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StationItemHolder	holder;
		if (convertView == null) {
			holder  		= new StationItemHolder();
			// 根据自定义的Item布局加载布局
			convertView = inflater.inflate(R.layout.adapter_station_list_item, null);
			holder.nameText 	= (TextView) convertView.findViewById(R.id.tv_station_item_name);
			holder.addressText 	= (TextView) convertView.findViewById(R.id.tv_station_item_address);
			holder.idleCountText = (TextView) convertView.findViewById(R.id.tv_station_item_pile_idle_num);
			holder.distanceText	= (TextView) convertView.findViewById(R.id.tv_station_item_distance);
			holder.navigationLayout = (FrameLayout) convertView.findViewById(R.id.fy_navigation);
			holder.extraLayout = (LinearLayout) convertView.findViewById(R.id.ly_extra);
			holder.parkingText	= (TextView) convertView.findViewById(R.id.tv_parking);
			holder.limitText = (TextView) convertView.findViewById(R.id.tv_limit);
			holder.originalPriceText = (TextView) convertView.findViewById(R.id.tv_orgin_price);
			holder.discountPriceText 	= (TextView) convertView.findViewById(R.id.tv_discount_price);
			holder.originalPriceFlag = (TextView) convertView.findViewById(R.id.tv_orgin_price_flag);
			holder.discountImage = (ImageView) convertView.findViewById(R.id.iv_discount);

			convertView.setTag(holder);
		} else {
			holder	= (StationItemHolder) convertView.getTag();
		}

		StationBean station = stations.get(position);
		holder.nameText.setText(station.getsName());
		holder.addressText.setText(station.getAddress());

		String freeAlternativeCount = station.getFreeAlternativeCount();
		String freeDirectCount = station.getFreeDirectCount();

		// An empty free count counts as 0; a non-numeric one makes Integer.valueOf throw
		// NumberFormatException.
		int freeAlternaveInt = 0;
		int freeDirectInt = 0;
		if(!AppUtils.isNullOrEmpty(freeAlternativeCount)){
			freeAlternaveInt += Integer.valueOf(freeAlternativeCount);
		}
		if(!AppUtils.isNullOrEmpty(freeDirectCount)){
			freeDirectInt += Integer.valueOf(freeDirectCount);
		}

		String alternativeCountStr = station.getAlternativeCount();
		String directCountStr = station.getDirectCount();
		if(AppUtils.isNullOrEmpty(alternativeCountStr)) alternativeCountStr = "0";
		if(AppUtils.isNullOrEmpty(directCountStr)) directCountStr = "0";

		StringBuffer idleSb = new StringBuffer();
		idleSb.append("空闲电桩:");
		// A type is listed only when its total is not "0". Example: free DC "2" of "4" and empty
		// free AC of "6" gives "空闲电桩:直流(2/4)  交流(0/6)".
		if(!AppUtils.isNullOrEmpty(directCountStr) && !"0".equals(directCountStr)){
			idleSb.append("直流(");
			idleSb.append(freeDirectInt);
			idleSb.append("/");
			idleSb.append(directCountStr);
			idleSb.append(")  ");
		}

		if(!AppUtils.isNullOrEmpty(alternativeCountStr) && !"0".equals(alternativeCountStr)){
			idleSb.append("交流(");
			idleSb.append(freeAlternaveInt);
			idleSb.append("/");
			idleSb.append(alternativeCountStr);
			idleSb.append(")");
		}

		holder.idleCountText.setText(idleSb.toString());
		double stationLongitude = 0;
		double stationLatitude = 0;
		String stationName = station.getsName();
		StringBuffer distanceSb	= new StringBuffer();
		// Missing coordinates stay 0 and are passed to calculateDistance as they are.
		if(!AppUtils.isNullOrEmpty(station.getLongitude())) stationLongitude = Double.valueOf(station.getLongitude());
		if(!AppUtils.isNullOrEmpty(station.getLatitude())) stationLatitude = Double.valueOf(station.getLatitude());
		double distance = AppUtils.calculateDistance(userLatitude, userLongitude, stationLatitude, stationLongitude);
		// The result is divided by 1000 and labelled km. A zero or negative distance leaves the
		// text empty, which also clears any distance a recycled row still showed.
		if(distance > 0){
			distanceSb.append(AppUtils.formatDecimal(distance / 1000));
			distanceSb.append("km");
		}

		holder.distanceText.setText(distanceSb.toString());

		// Copied into final locals so the click listener can capture the coordinates of this row's
		// station.
		final double navLongitude = stationLongitude;
		final double navLatitude = stationLatitude;
		holder.navigationLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String simpleName = context.getClass().getName();
				// The choice is made on the context's class name. A search result screen receives
				// the station name and coordinates; any other context is cast to Activity for
				// navigation, which throws ClassCastException if it is not one.
				if(!AppUtils.isNullOrEmpty(simpleName) && simpleName.contains("UISearchStationResult")){
					UISearchStationResult searchActivity = (UISearchStationResult) context;
					if(searchActivity != null){
						searchActivity.setSearchLocation(stationName, navLongitude, navLatitude);
					}
				}else{
					startNavigation((Activity) context, navLongitude, navLatitude);
				}
			}
		});

		String limitLabel = station.getServiceObject();
		holder.limitText.setText(limitLabel);

		String originalPrice = station.getOriginalPrice();
		String discountPrice = station.getDiscountPrice();
		// The discount is shown only when it is non-empty and differs from the original price.
		// Otherwise the strike-through flag is cleared, which removes the strike-through a recycled
		// row may still have.
		if(!AppUtils.isNullOrEmpty(discountPrice) && (!discountPrice.equals(originalPrice))){
			holder.discountPriceText.setVisibility(View.VISIBLE);
			holder.originalPriceFlag.setVisibility(View.VISIBLE);
			// Example: original "1.5" and discount "1.2" show "1.2元" beside a struck-through
			// "1.5元".
			holder.discountPriceText.setText(discountPrice + "元");
			holder.originalPriceText.setText(originalPrice + "元");
			// setFlags replaces all paint flags with strike-through plus anti-aliasing, while the
			// else branch only clears the strike-through bit.
			holder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线标记
		}else{
			holder.discountPriceText.setVisibility(View.GONE);
			holder.originalPriceFlag.setVisibility(View.GONE);
			holder.originalPriceText.getPaint().setFlags(holder.originalPriceText.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG); //取消划线
			holder.originalPriceText.setText(originalPrice + "元");
		}

		StringBuffer extraLabel = new StringBuffer();
		String parking = station.getParkRemark();
		if(AppUtils.isNullOrEmpty(extraLabel.toString()) && AppUtils.isNullOrEmpty(parking)){
			holder.extraLayout.setVisibility(View.GONE);
		}else{
			holder.extraLayout.setVisibility(View.VISIBLE);
			if(!AppUtils.isNullOrEmpty(parking)){
				holder.parkingText.setText(parking);
				holder.parkingText.setVisibility(View.VISIBLE);
			}else{
				holder.parkingText.setVisibility(View.GONE);
			}
		}

		String stationStatus = station.getStationStatus();
		// The badge shows only for station status "2" or "4"; any other value, including null,
		// hides it.
		if("2".equals(stationStatus) || "4".equals(stationStatus))
			holder.discountImage.setVisibility(View.VISIBLE);
		else
			holder.discountImage.setVisibility(View.GONE);

		return convertView;
	}

	// 自定义的Item布局
	class StationItemHolder {
		public TextView nameText;
		public TextView 	   addressText;
		public TextView 	   idleCountText;
		public TextView distanceText;
		public FrameLayout navigationLayout;
		LinearLayout extraLayout;
		TextView parkingText;
		TextView limitText;
		TextView discountPriceText; //折扣后
		TextView originalPriceText; //原价
		/**
		 * Shown and hidden together with discountPriceText.
		 */
		TextView originalPriceFlag;
		ImageView discountImage;
	}
}
