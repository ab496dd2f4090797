/*
 * Builds station rows, each wrapped in a SwipeItemView with a delete view behind it. Each row
 * shows the station name, address, free pile counts, distance from the location in AppState,
 * service object, prices with the original struck through when a different discount price exists,
 * and an optional parking remark. A tap on the navigation frame passes the station's parsed
 * coordinates to startNavigation, which hands them to MyApplication.requestLocation. A tap on
 * delete casts the context to CollectStationsActivity and calls deleteStation with the station id,
 * so the hosting activity's type decides whether that tap works.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.bean.StationBean;
import com.jalrodex.yunkuaichong.new_view.activities.CollectStationsActivity;
import com.jalrodex.yunkuaichong.ui.charging.UISearchStationResult;
import com.jalrodex.yunkuaichong.ui.charging.UIStations;
import com.jalrodex.yunkuaichong.ui.pubView.SwipeItemView;
import com.jalrodex.yunkuaichong.util.AppUtils;

import java.util.ArrayList;

/**
 * 列表适配器
 */
public class StationListAdapter extends BaseAdapter {
    private Context context = null;
    private ArrayList<StationBean> stations;
    private LayoutInflater inflater = null;

    public StationListAdapter(Context context, ArrayList<StationBean> stations) {
        this.context = context;
        this.stations = stations;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Passes longitude, latitude and 0 to requestLocation, and does nothing when there is no
     * application instance.
     */
    private void startNavigation(Activity activity, double longitude, double latitude) {
        if (MyApplication.getInstance() != null) {
            MyApplication.getInstance().requestLocation(activity,
                    longitude, latitude,0);
        }
    }
    @Override
    public int getCount() {
        return stations == null ? 0 : stations.size();
    }

    @Override
    public Object getItem(int position) {
        return stations != null ? (StationBean) stations.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final StationHolder holder;
        if (convertView == null) {
            holder = new StationHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.adapter_station_list_item,null);
            View deteleView= LayoutInflater.from(context).inflate(R.layout.item_delete,null);
            // The row and the delete view are wrapped before any lookup. The lookups below
            // therefore run on the wrapper, and the holder is tagged on it, so a recycled
            // convertView is the wrapper itself.
            convertView=new SwipeItemView(convertView,deteleView,null,null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_station_item_name);
            holder.addressView = (TextView) convertView.findViewById(R.id.tv_station_item_address);
            holder.idleNumView = (TextView) convertView.findViewById(R.id.tv_station_item_pile_idle_num);
            holder.distanceView = (TextView) convertView.findViewById(R.id.tv_station_item_distance);
            holder.navigationView = (FrameLayout) convertView.findViewById(R.id.fy_navigation);
            holder.extraLayout = (LinearLayout) convertView.findViewById(R.id.ly_extra);
            holder.parkingView = (TextView) convertView.findViewById(R.id.tv_parking);
            holder.limitView = (TextView) convertView.findViewById(R.id.tv_limit);
            //删除按钮
            holder.deleteView = (TextView) convertView.findViewById(R.id.delete_action);
            holder.originalPriceView=(TextView)convertView.findViewById(R.id.tv_orgin_price);
            holder.discountPriceView=(TextView)convertView.findViewById(R.id.tv_discount_price);
            
            holder.originalPriceFlagView=(TextView)convertView.findViewById(R.id.tv_orgin_price_flag);
            convertView.setTag(holder);
        } else {
            holder = (StationHolder) convertView.getTag();
        }

        final StationBean bean = stations.get(position);
        holder.nameView.setText(bean.getsName());
        holder.addressView.setText(bean.getAddress());

        String freeAlternativeCount = bean.getFreeAlternativeCount();
        String freeDirectCount = bean.getFreeDirectCount();
        // Free counts stay 0 when missing. Non-numeric text makes Integer.valueOf throw
        // NumberFormatException.
        int freeAlternativecount = 0, freeDirectCount2 = 0;
        if (!AppUtils.isNullOrEmpty(freeAlternativeCount))
            freeAlternativecount += Integer.valueOf(freeAlternativeCount);
        if (!AppUtils.isNullOrEmpty(freeDirectCount))
            freeDirectCount2 += Integer.valueOf(freeDirectCount);

        String dianzhaungsum = bean.getAlternativeCount();
        String zhiliudiannzhaungsum = bean.getDirectCount();
        // Missing totals become "0", so the checks below treat a missing total the same as zero.
        if (AppUtils.isNullOrEmpty(dianzhaungsum))
            dianzhaungsum = "0";
        if (AppUtils.isNullOrEmpty(zhiliudiannzhaungsum))
            zhiliudiannzhaungsum = "0";

        // For example, a direct total of "4" with "1" free and an alternative total of "0" gives
        // "空闲电桩:直流(1/4)  ". The alternative part is left out, the direct part always comes first,
        // and if both totals are zero only the prefix is shown.
        StringBuffer sb = new StringBuffer("空闲电桩:");
        if (!AppUtils.isNullOrEmpty(zhiliudiannzhaungsum)
                && !"0".equals(zhiliudiannzhaungsum)) {
            sb.append("直流(");
            sb.append(freeDirectCount2);
            sb.append("/");
            sb.append(zhiliudiannzhaungsum);
            sb.append(")  ");
        }

        if (!AppUtils.isNullOrEmpty(dianzhaungsum)
                && !"0".equals(dianzhaungsum)) {
            sb.append("交流(");
            sb.append(freeAlternativecount);
            sb.append("/");
            sb.append(dianzhaungsum);
            sb.append(")");
        }

        holder.idleNumView.setText(sb.toString());


        String stationName = bean.getsName();

        // Missing coordinates stay 0 and are used as they are, both for the distance and for
        // navigation.
        double longitude = 0;
        double latitude = 0;

        StringBuffer sb2 = new StringBuffer();
        if (!AppUtils.isNullOrEmpty(bean.getLongitude())) {
            longitude = Double.valueOf(bean.getLongitude());
        }
        if (!AppUtils.isNullOrEmpty(bean.getLatitude())) {
            latitude = Double.valueOf(bean.getLatitude());
        }

        // The value is divided by 1000 and labelled km, so it is treated as metres. For example,
        // 2500 sends 2.5 to formatDecimal. A result of zero or less leaves the text empty, which
        // also clears any text left on a recycled row.
        double distance = AppUtils.calculateDistance(AppState.latitude,
                AppState.longitude, latitude, longitude);
        if (distance > 0) {
            sb2.append(AppUtils.formatDecimal(distance / 1000));
            sb2.append("km");
        }
        holder.distanceView.setText(sb2.toString());

        final double navLongitude = longitude;
        final double navLatitude = latitude;
        holder.navigationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String contextName = context.getClass().getName();
                if (!AppUtils.isNullOrEmpty(contextName) && contextName.contains("UISearchStationResult")) {
                    UISearchStationResult uisearch = (UISearchStationResult) context;
                    if (uisearch != null) {
                        uisearch.setSearchLocation(stationName, navLongitude, navLatitude);
                    }
                } else if (!AppUtils.isNullOrEmpty(contextName) && contextName.contains("UIStations")) {
                    UIStations uistations = (UIStations) context;
                    if (uistations != null) {
                        uistations.searchNearby(stationName, navLongitude, navLatitude);
                    }
                }
            }
        });
        String serviceObject = bean.getServiceObject();
        holder.limitView.setText(serviceObject);

        String originalPrice = bean.getOriginalPrice();    //原价
        String discountPrice = bean.getDiscountPrice(); //优惠价格

        // The discount is shown only when it is non-empty and differs from the original text. For
        // example, original "1.2" with discount "0.8" shows "0.8元" and a struck-through "1.2元".
        // Otherwise the strike flag is masked out of the paint flags, because a recycled row may
        // still have it set.
        if (AppUtils.isNullOrEmpty(discountPrice) || discountPrice.equals(originalPrice)) {
            holder.discountPriceView.setVisibility(View.GONE);
            holder.originalPriceFlagView.setVisibility(View.GONE);
            holder.originalPriceView.getPaint().setFlags(holder.originalPriceView.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.originalPriceView.setText(originalPrice + "元");
        } else {
            holder.discountPriceView.setVisibility(View.VISIBLE);
            holder.originalPriceFlagView.setVisibility(View.VISIBLE);
            holder.discountPriceView.setText(discountPrice + "元");
            holder.originalPriceView.setText(originalPrice + "元");
            //原价加删除线
            holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        }

        String parkRemark=bean.getParkRemark();
        // The extra layout is shown only when there is a parking remark. Inside this branch the
        // remark is non-empty, so the parking view is made visible.
        if(!AppUtils.isNullOrEmpty(parkRemark)){
            holder.extraLayout.setVisibility(View.VISIBLE);
            if(!AppUtils.isNullOrEmpty(parkRemark))
            {
                holder.parkingView.setText(parkRemark);
                holder.parkingView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.parkingView.setVisibility(View.GONE);
            }
        }else{
            holder.extraLayout.setVisibility(View.GONE);
        }

        // The context is cast to Activity on tap, and the coordinates are the values parsed above
        // for this row.
        holder.navigationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startNavigation((Activity) context, navLongitude, navLatitude);
            }
        });
        // The bean is captured on each bind, so a recycled row deletes the station it currently
        // shows. The context must be a CollectStationsActivity, otherwise the cast fails when the
        // delete button is tapped.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CollectStationsActivity collectStationsActivity= (CollectStationsActivity) context;
                if(collectStationsActivity!=null)
                {
                    collectStationsActivity.deleteStation(bean.getId());
                }
            }
        });
        return convertView;
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * Holds the views found in the wrapped row so that reused rows skip the findViewById lookups.
     */
    class StationHolder {
        public TextView nameView;
        public TextView addressView;
        public TextView idleNumView;
        public TextView distanceView;
        public FrameLayout navigationView;
        LinearLayout extraLayout;
        TextView parkingView,limitView,deleteView,originalPriceView,discountPriceView,originalPriceFlagView;
    }
}
