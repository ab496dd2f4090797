/*
 * Builds a filtered, paged station search from the current position, an optional filter and an
 * optional city, and gathers the returned stations across pages. doGetStations turns its inputs
 * into request parameters, leaving out most empty ones, and posts them. onResponseSuccess merges
 * the stations into mStations, keeps the server notice and reports through onComplete. The
 * position comes from AppState, which Locater updates on each successful fix. mIsRefresh, set by
 * the last doGetStations call, decides whether the next response replaces or extends the list.
 */
package com.jalrodex.yunkuaichong.new_model;

import com.melvetix.model.BaseModel;
import com.melvetix.model.IModelComplete;
import com.melvetix.net.MyOkHttpClient;
import com.melvetix.utils.Util;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.models.bean.StationBean;
import com.jalrodex.yunkuaichong.new_model.beans.CityBean;
import com.jalrodex.yunkuaichong.new_model.beans.GetStationsBean;
import com.jalrodex.yunkuaichong.new_model.beans.StationFilterBean;

import java.util.ArrayList;
import java.util.HashMap;

public class GetStationsModel extends BaseModel {
    private static final String TAG = GetStationsModel.class.getSimpleName();
    private static final String mUrl = "http://203.0.113.1:8081/sbdep/station/getStations.do";
    private ArrayList<StationBean> mStations;
    private String notice;
    private boolean mIsRefresh;

    public GetStationsModel(IModelComplete iModelComplete) {
        mStations = new ArrayList<>();
        mComplete = iModelComplete;
        mHttpClient = new MyOkHttpClient(this, 1, 0);
    }

    public void doGetStations(String uid, StationFilterBean filterBean, CityBean cityBean, String nowPage, String pageSize, boolean isUseCity, boolean isRefresh) {
        // Coordinates are read from the shared AppState at call time, so a search made before the
        // first fix uses whatever AppState already holds.
        String fLng = AppState.longitude + "";
        String fLat = AppState.latitude + "";
        String name = null;
        String brands = null;
        String pileKw = null;
        // Without a filter, isDiscount defaults to N. The check below also restores N when the
        // filter returns null or empty text, so isDiscount is always sent.
        String isDiscount = "N";
        String serviceObject = null;
        if (filterBean != null) {
            name = filterBean.getName();
            brands = filterBean.getBrands();
            pileKw = filterBean.getPileKw();
            isDiscount = filterBean.getIsDiscount();
            serviceObject = filterBean.getObjects();
        }
        if (Util.isStringEmpty(isDiscount)) {
            isDiscount = "N";
        }

        String city = null;
        if (cityBean != null) {
            city = cityBean.getLabel();
        }

        mIsRefresh = isRefresh;

        HashMap<String, String> params = new HashMap<>();
        if (!Util.isStringEmpty(fLng)) {
            params.put("lng", fLng);
        }
        if (!Util.isStringEmpty(fLat)) {
            params.put("lat", fLat);
        }

        if (!Util.isStringEmpty(name)) {
            params.put("name", name);
        }

        // city is always sent: it is the label when isUseCity is set and the label is non-empty,
        // and an empty string otherwise. cityName below is sent whenever a label exists, even when
        // isUseCity is false. For example, a label with isUseCity false gives an empty city and a
        // cityName set to that label.
        if (isUseCity && !Util.isStringEmpty(city)) {
            params.put("city", city);
        } else {
            params.put("city", "");
        }

        if (!Util.isStringEmpty(brands)) {
            params.put("brands", brands);
        }

        if (!Util.isStringEmpty(pileKw)) {
            params.put("pileKw", pileKw);
        }
        if (!Util.isStringEmpty(serviceObject)) {
            params.put("serviceObject", serviceObject);
        }
        if (!Util.isStringEmpty(isDiscount)) {
            params.put("isDiscount", isDiscount);
        }

        if (!Util.isStringEmpty(pageSize)) {
            params.put("pageSize", pageSize);
        }
        if (!Util.isStringEmpty(nowPage)) {
            params.put("pageNumber", nowPage);
        }

        String tmp = AppCache.getDeviceUniqueId();
        if (!AppUtils.isNullOrEmpty(tmp)) {
            params.put("deviceUniqueId", tmp);
        }

        if (!Util.isStringEmpty(uid)) {
            params.put("uid", uid);
        }

        if (!Util.isStringEmpty(city)) {
            params.put("cityName", city);
        }

        mHttpClient.post(mUrl, GetStationsBean.class, params);
    }

    public String getNotice() {
        return notice;
    }

    public ArrayList<StationBean> getStations() {
        return mStations;
    }

    @Override
    protected void onResponseFailed(int statusCode, String errorMsg) {
        onComplete(false);
    }

    @Override
    protected void onResponseSuccess(Object o) {
        GetStationsBean getStationsBean = (GetStationsBean) o;
        // A refresh clears the list before the null check, so a null body empties it. When the
        // body is non-null but has no stations, notice is still overwritten.
        if (mIsRefresh) mStations.clear();
        if (getStationsBean != null) {
            if (!Util.isListEmpty(getStationsBean.getStations()))
                mStations.addAll(getStationsBean.getStations());
            notice = getStationsBean.getNotice();
        }

        onComplete(true);
    }
}
