/*
 * Receives the loaded messages as MyMsg items in one callback; no failure callback is declared.
 */
package com.jalrodex.yunkuaichong.new_view.listeners;

import com.melvetix.view.IBaseView;
import com.jalrodex.yunkuaichong.models.bean.MyMsg;
import java.util.ArrayList;

public interface MessageListView extends IBaseView {
    void onMessagesLoaded(ArrayList<MyMsg> msgList);
}
