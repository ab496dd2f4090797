/*
 * Receives a list of charge status records in one callback; no failure callback is declared here.
 */
package com.jalrodex.yunkuaichong.new_view.listeners;

import com.melvetix.view.IBaseView;
import com.jalrodex.yunkuaichong.new_model.beans.ChargeStatusBean;
import java.util.ArrayList;

public interface ChargeStatusView extends IBaseView {
    void onChargeStatusLoaded(ArrayList<ChargeStatusBean> data);
}
