/*
 * Shows a paged, pull-to-refresh list of the current user's messages of one type, taken from the
 * "type" argument. Pulling down, showing or resuming the fragment resets to page 1 and requests a
 * reload, and pulling up requests the next page. GetMsgPresenter fetches the page and calls back
 * onMessagesLoaded, which installs the list and ends the refresh indicator. Tapping a message that
 * has a link opens UIAction with that link and the message type as title.
 */
package com.jalrodex.yunkuaichong.new_view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melvetix.utils.TypeConvert;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.models.bean.MyMsg;
import com.jalrodex.yunkuaichong.new_view.listeners.MessageListView;
import com.jalrodex.yunkuaichong.presenter.GetMsgPresenter;
import com.jalrodex.yunkuaichong.ui.adapter.MyMsgAdapter;
import com.jalrodex.yunkuaichong.ui.main.UIAction;
import com.jalrodex.yunkuaichong.util.AppUtils;

import java.util.ArrayList;

/**
 * 个人中心——消息列表
 */
public class MyMsgFragment extends BaseFragment implements OnClickListener,MessageListView{
    private PullToRefreshListView listView = null;
    private MyMsgAdapter adapter = null;
    /**
     * 1-based page number sent with each request: reset to 1 on pull-down, show and resume, and
     * incremented before each pull-up request.
     */
    private int pageIndex = 1;
    /**
     * True for a page-1 reload, false for a next-page request; passed to the presenter along with
     * the page number.
     */
    private boolean reloadFromFirstPage = true;
    private String msgType = "0";
    /**
     * Latest list handed over by the presenter; item clicks look messages up here.
     */
    private ArrayList<MyMsg> msgList;
    private GetMsgPresenter msgService;
    /**
     * 加载下次新的数据
     */
    private void loadMessages(){
        // The presenter is created on the first load, with this fragment as its view, and is
        // reused for later pages.
        if(msgService==null){
            msgService = new GetMsgPresenter(getActivity(),this);
        }
        // Skipped while AppState.user is null, since its phone goes with the request; the page
        // number is sent as a string.
        if(AppState.user==null){
            listView.onRefreshComplete();
            return;
        }
        // Example: after a fresh load, two pull-ups send pageIndex 3 as "3" with
        // reloadFromFirstPage false.
        msgService.getMsg(AppState.user.getPhone(), msgType, TypeConvert.toStr(pageIndex),reloadFromFirstPage);
    }

    /**
     * 初始化ListView
     *
     * @param view
     */
    private void initListView(View view) {
        listView = (PullToRefreshListView) view
                .findViewById(R.id.lv_my_messages);
        TextView emptyView = (TextView) view.findViewById(R.id.tv_no_data);
        emptyView.setText("您暂无消息,亲!");
        listView.setEmptyView(emptyView);
        // BOTH enables pull-down for a page-1 reload and pull-up for the next page, each routed to
        // the matching listener method below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reloadFromFirstPage = true;
                pageIndex = 1;
                loadMessages();
            }

            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                reloadFromFirstPage = false;
                // The page number is raised before loadMessages, so the request carries the new
                // value.
                pageIndex++;
                loadMessages();
            }
        });
        // 监听消息条目点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(msgList==null||msgList.isEmpty()){
                    return;
                }
                // Clicked positions are one higher than msgList indices because the list view
                // counts a header row before the first message.
                MyMsg msg = msgList.get(position-1);
                if(msg!=null){
                    String url = msg.getLink();
                    // Messages without a link do nothing on click; otherwise the link and the
                    // message type go to UIAction as contentUrl and title.
                    if(!AppUtils.isNullOrEmpty(url)){
                        Bundle b = new Bundle();
                        b.putString("contentUrl",url);
                        b.putString("title",msg.getType());
                        jumpToPage(UIAction.class, b, false);
                    }
                }
            }
        });
    }

    /**
     * 显示消息列表
     *
     * @param msgList
     */
    @Override
    public void onMessagesLoaded(ArrayList<MyMsg> msgList) {
        this.msgList = msgList;
        // The adapter is created once with the first delivered list; later deliveries replace
        // msgList here and only notify the existing adapter.
        if (adapter == null) {
            adapter = new MyMsgAdapter(msgList, getActivity());
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        listView.onRefreshComplete();
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        // A failed message request stops the pull indicator too.
        listView.onRefreshComplete();
    }

    @Override
    protected void fragmentHide() {

    }

    @Override
    protected void fragmentShow() {
        // Every show starts again from page 1 rather than continuing from the last pull-up.
        reloadFromFirstPage = true;
        pageIndex = 1;
        loadMessages();
    }

    @Override
    protected void initData() {
        Bundle b = getArguments();
        if(b!=null){
            if(b.containsKey("type")){
                // msgType stays "0" when there are no arguments or no "type" key; this runs from
                // onActivityCreated, before onResume triggers the first load, so that load uses
                // this type.
                msgType = b.getString("type");
            }
        }
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.ui_personcenter_my_msg_list, container,false);
        initListView(rootView);
        return rootView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void resume() {
        // Resuming reloads page 1 the same way as being shown, so each return to the foreground
        // refreshes the list.
        fragmentShow();
    }

    @Override
    protected void stop() {

    }
}
