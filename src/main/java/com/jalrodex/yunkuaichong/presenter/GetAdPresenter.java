/*
 * Loads advertisement data for the selected city, caches it and notifies an ErrorMessageView.
 * getAd may first restore the city from preferences into the shared AppState.selectedCity, then
 * starts GetAdModel with that city. onCompleted writes a non-null bean through AppCache.saveAd
 * before calling the view, so the cache is already filled when loadCurrentUser runs.
 */
package com.jalrodex.yunkuaichong.presenter;

import android.content.Context;

import com.melvetix.presenter.BasePresenter;
import com.melvetix.utils.PreferencesUtil;
import com.jalrodex.yunkuaichong.cache.AppCache;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.new_model.GetAdModel;
import com.jalrodex.yunkuaichong.new_model.beans.CityBean;
import com.jalrodex.yunkuaichong.new_model.beans.GetAdBean;
import com.jalrodex.yunkuaichong.new_view.listeners.ErrorMessageView;

public class GetAdPresenter extends BasePresenter {

    private ErrorMessageView adView;

    private GetAdModel adModel;

    public GetAdPresenter(Context context, ErrorMessageView stationView) {
        mContext = context;
        this.adView = stationView;
        adModel = new GetAdModel(this);
    }

    public void getAd() {
        adView.showProgress("", false);
        // When no city is set, or it equals the hard-coded city name, the label saved under key
        // s_city replaces it. If nothing was saved, the current value is sent as it is, even when
        // that value is null.
        if (AppState.selectedCity == null || "南京".equals(AppState.selectedCity)) {
            CityBean city = (CityBean)
                    PreferencesUtil.readObject(mContext, "s_city");
            if (city != null)
                AppState.selectedCity = city.getLabel();
        }
        adModel.doGetAd(AppState.selectedCity);
    }

    @Override
    public void onCompleted(boolean isSuccess) {
        adView.hideProgress();
        if (!isSuccess) {
            onGetDataErr();
        } else {
            GetAdBean bean = adModel.getBean();
            if (bean != null) {
                AppCache.saveAd(bean);
                adView.loadCurrentUser();
            } else
                adView.showError("");
        }
    }
}
