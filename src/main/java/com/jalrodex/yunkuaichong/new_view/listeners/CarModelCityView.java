/*
 * Callbacks for loading the filter's brands and cities together: both lists arrive in one call,
 * and failure carries no details.
 */
package com.jalrodex.yunkuaichong.new_view.listeners;

import com.melvetix.view.IBaseView;
import com.jalrodex.yunkuaichong.models.bean.CarModelBean;
import com.jalrodex.yunkuaichong.new_model.beans.CityBean;
import java.util.ArrayList;

public interface CarModelCityView extends IBaseView {
    void onCarModelsAndCitiesLoaded(ArrayList<CarModelBean> carModels, ArrayList<CityBean> cities);

    void onCarModelsFailed();
}
