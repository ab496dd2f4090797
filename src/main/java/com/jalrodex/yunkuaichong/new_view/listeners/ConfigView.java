/*
 * Config request callbacks; MainActivity reads chargingRefresh on success and ignores the failure
 * message.
 */
package com.jalrodex.yunkuaichong.new_view.listeners;

import com.melvetix.view.IBaseView;
import com.jalrodex.yunkuaichong.new_model.beans.ConfigBean;

public interface ConfigView extends IBaseView {
    void onConfigLoaded(ConfigBean config);

    void onConfigFailed(String msg);
}
