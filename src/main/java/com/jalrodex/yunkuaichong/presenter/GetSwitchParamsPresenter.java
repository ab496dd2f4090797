/*
 * Fetches car brands and cities from GetSwitchParamsModel and hands them to a CarModelCityView.
 * getSwitchParams starts the model without showing progress, and onCompleted delivers both lists
 * in one callback when the bean is present. The view is used without null checks.
 */
package com.jalrodex.yunkuaichong.presenter;

import android.content.Context;

import com.melvetix.presenter.BasePresenter;
import com.jalrodex.yunkuaichong.new_model.GetSwitchParamsModel;
import com.jalrodex.yunkuaichong.new_model.beans.GetSwitchParamsBean;
import com.jalrodex.yunkuaichong.new_view.listeners.CarModelCityView;

public class GetSwitchParamsPresenter extends BasePresenter {

    private CarModelCityView switchParamsView;

    private GetSwitchParamsModel switchParamsModel;

    public GetSwitchParamsPresenter(Context context, CarModelCityView switchParamsView) {
        mContext = context;
        this.switchParamsView = switchParamsView;
        switchParamsModel = new GetSwitchParamsModel(this);
    }

    public void getSwitchParams() {
        switchParamsModel.doGetParams();
    }

    @Override
    public void onCompleted(boolean isSuccess) {
        if (!isSuccess) {
            onGetDataErr();
        } else {
            GetSwitchParamsBean bean = switchParamsModel.getBean();

            if (bean != null) {
                // Brands and cities arrive in a single call, so the view gets both or neither, and
                // a null bean reports onCarModelsFailed.
                switchParamsView.onCarModelsAndCitiesLoaded(bean.getBrands(), bean.getCitys());
            } else
                switchParamsView.onCarModelsFailed();
        }
    }

}
