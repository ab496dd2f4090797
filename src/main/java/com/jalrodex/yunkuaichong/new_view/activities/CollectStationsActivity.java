/*
 * Shows the signed-in user's favourite charging stations and lets them be opened or removed.
 * initData requests the list through GetCollectStationsPresenter, and onStationsLoaded copies the
 * result into the stations list that StationListAdapter reads. Tapping a row opens UIStationDetail
 * with that station. deleteStation sends a request through CollectPresenter, and its success
 * callback loadCurrentUser shows a toast and reloads the whole list from the server. Without a
 * signed-in user, neither loading nor deleting sends anything.
 */
package com.jalrodex.yunkuaichong.new_view.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.models.bean.StationBean;
import com.jalrodex.yunkuaichong.new_view.listeners.PaymentResultView;
import com.jalrodex.yunkuaichong.new_view.listeners.StationListView;
import com.jalrodex.yunkuaichong.presenter.CollectPresenter;
import com.jalrodex.yunkuaichong.presenter.GetCollectStationsPresenter;
import com.jalrodex.yunkuaichong.ui.adapter.StationListAdapter;
import com.jalrodex.yunkuaichong.ui.charging.UIStationDetail;
import com.jalrodex.yunkuaichong.ui.pubView.SwipeListView;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectStationsActivity extends NewBaseActivity implements
        PaymentResultView, StationListView {
    private SwipeListView listView;
    /**
     * Bound once in showStations; later updates only notify it.
     */
    private BaseAdapter adapter;
    // 列表数据
    private ArrayList<StationBean> stations;

    // 更新数据到列表
    private void showStations(ArrayList<StationBean> list) {
        // Keeps one list instance that the adapter holds, clearing and refilling it in place. Null
        // or empty input leaves it empty so the empty view shows.
        if (stations == null)
            stations = new ArrayList<StationBean>();
        stations.clear();
        if (list != null && list.size() > 0)
            stations.addAll(list);
        if (adapter == null) {
            adapter = new StationListAdapter(this, stations);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    // 获取收藏的站点
    private void loadFavorites() {
        if (AppState.user != null) {
            GetCollectStationsPresenter task = new GetCollectStationsPresenter(this, this);
            task.getCollectStations(AppState.user.getId());
        }
    }

    @Override
    public void onStationsLoaded(ArrayList<StationBean> data, String dataVersion) {
        showStations(data);
    }

    @Override
    protected void preInit() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        new TopBarView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (view.getId() == R.id.top_back) {
                    finish();
                }
            }
        },
                findViewById(R.id.top_bar), "我的收藏", false);

        listView = (SwipeListView) findViewById(R.id.lv_stations);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as the index into stations, with no header offset.
                if (position >= 0 && stations != null
                        && stations.size() >= 1) {
                    Bundle bun = new Bundle();
                    bun.putSerializable("select_station",
                            (Serializable) stations.get(position));
                    jumpToPage(UIStationDetail.class, bun, false);
                }
            }
        });

        TextView mEmptyView = (TextView) findViewById(R.id.tv_no_data);
        mEmptyView.setText("没有收藏的站点");
        listView.setEmptyView(mEmptyView);
    }

    //删除
    private CollectPresenter deleter;

    /**
     * Reuses a single CollectPresenter. Its result arrives in loadCurrentUser or onPaymentFailed.
     */
    public void deleteStation(String stationId) {
        if (AppState.user != null) {
            if (deleter == null) {
                deleter = new CollectPresenter(this, this);
            }
            deleter.collect(AppState.user.getId(), stationId, true);
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_collect_station;
    }

    @Override
    protected void initData() {
        loadFavorites();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void pauseSession() {

    }

    @Override
    protected void resumeSession() {

    }

    @Override
    public void loadCurrentUser() {
        // The list is refreshed by fetching it again rather than removing the station locally.
        AppUtils.showLongToast(this, "删除成功");
        loadFavorites();
    }

    @Override
    public void onPaymentFailed() {

    }
}
