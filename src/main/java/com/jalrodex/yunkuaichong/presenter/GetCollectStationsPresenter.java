/*
 * Loads the stations a user has collected into a StationListView. getCollectStations shows
 * progress and starts GetCollectStationsModel with the given user id. When the model completes,
 * onCompleted hides progress and forwards the station list.
 */
package com.jalrodex.yunkuaichong.presenter;

import android.content.Context;

import com.melvetix.presenter.BasePresenter;
import com.jalrodex.yunkuaichong.new_model.GetCollectStationsModel;
import com.jalrodex.yunkuaichong.new_view.listeners.StationListView;

// 获取收藏的充电站.
public class GetCollectStationsPresenter extends BasePresenter {

    private StationListView collectStationsView;

    private GetCollectStationsModel collectStationsModel;

    public GetCollectStationsPresenter(Context context, StationListView collectStationsView) {
        mContext = context;
        this.collectStationsView = collectStationsView;
        collectStationsModel = new GetCollectStationsModel(this);
    }

    public void getCollectStations(String userId) {
        collectStationsView.showProgress("", true);
        collectStationsModel.doGetCollectStations(userId);
    }

    @Override
    public void onCompleted(boolean isSuccess) {
        collectStationsView.hideProgress();
        if (!isSuccess) {
            onGetDataErr();
        } else {
            // Null is passed as the second argument, where GetStationsPresenter passes its model's
            // notice.
            collectStationsView.onStationsLoaded(collectStationsModel.getStations(), null);
        }
    }

}
