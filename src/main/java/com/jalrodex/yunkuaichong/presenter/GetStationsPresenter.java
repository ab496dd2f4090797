/*
 * Loads charging stations that match a filter, city and position into a StationListView.
 * getStations shows progress, adds the logged-in user's id from AppState and forwards every
 * argument to GetStationsModel. onCompleted hides progress and passes both the station list and
 * the model's notice to the view.
 */
package com.jalrodex.yunkuaichong.presenter;

import android.content.Context;

import com.melvetix.presenter.BasePresenter;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.new_model.GetStationsModel;
import com.jalrodex.yunkuaichong.new_model.beans.CityBean;
import com.jalrodex.yunkuaichong.new_model.beans.StationFilterBean;
import com.jalrodex.yunkuaichong.new_view.listeners.StationListView;

public class GetStationsPresenter extends BasePresenter {

    private StationListView stationsView;

    private GetStationsModel stationsModel;

    public GetStationsPresenter(Context context, StationListView stationsView) {
        mContext = context;
        this.stationsView = stationsView;
        stationsModel = new GetStationsModel(this);
    }

    /**
     * The immediately and isRefresh flags are not read here, and they pass unchanged to the model.
     */
    public void getStations(StationFilterBean stationFilterBean, CityBean cityBean, String longitude, String latitude, boolean immediately, boolean isRefresh) {
        stationsView.showProgress("", true);

        // The user id is optional: with nobody logged in, null is sent and the request still
        // proceeds.
        String userId = null;
        if (AppState.user != null)
            userId = AppState.user.getId();

        stationsModel.doGetStations(userId, stationFilterBean, cityBean, longitude, latitude, immediately, isRefresh);
    }

    @Override
    public void onCompleted(boolean isSuccess) {
        stationsView.hideProgress();
        if (!isSuccess) {
            onGetDataErr();
        } else {
            stationsView.onStationsLoaded(
                    stationsModel.getStations(), stationsModel.getNotice());
        }
    }

}
