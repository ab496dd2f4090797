/*
 * Receives the loaded stations together with a notice string in one callback; no failure callback
 * is declared.
 */
package com.jalrodex.yunkuaichong.new_view.listeners;

import com.melvetix.view.IBaseView;
import com.jalrodex.yunkuaichong.models.bean.StationBean;
import java.util.ArrayList;

public interface StationListView extends IBaseView {
    void onStationsLoaded(ArrayList<StationBean> data, String notice);
}
