/*
 * Upgrade check callbacks; MainActivity opens the upgrade screen only for reply code 100 and
 * ignores failures.
 */
package com.jalrodex.yunkuaichong.new_view.listeners;

import com.melvetix.view.IBaseView;
import com.jalrodex.yunkuaichong.new_model.beans.UpgradeBean;

public interface UpgradeView extends IBaseView {
    void onUpgradeLoaded(UpgradeBean upgrade);

    void onUpgradeFailed(String msg);
}
