/*
 * Callback contract for a location request: one method receives a successful AMap fix, the other
 * an error description.
 */
package com.jalrodex.yunkuaichong.new_model.listener;

import com.amap.api.location.AMapLocation;

public interface OnLocationListener {
    //定位成功
    void onLocationSuccess(AMapLocation aMapLocation);

    //定位失败
    void onLocationFailed(String errorLog);
}
