/*
 * Notified with the chosen CityBean; unlike the other views here it doesn't extend IBaseView.
 */
package com.jalrodex.yunkuaichong.new_view.listeners;

import com.jalrodex.yunkuaichong.new_model.beans.CityBean;

public interface CityView {
    void onCitySelected(CityBean city);
}
