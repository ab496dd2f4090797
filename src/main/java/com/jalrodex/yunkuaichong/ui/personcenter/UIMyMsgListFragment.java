/*
 * Shows the current user's messages in a pull-to-refresh list that loads them page by page. Each
 * time the fragment is shown it reloads page 1 behind a progress dialog; pulling down does the
 * same, and pulling up requests the next page. Replies arrive on the handler: a message-list reply
 * replaces the rows on refresh or appends them when paging, and an error rolls the page counter
 * back. Tapping a message that has a link opens UIAction with that link, using the message type as
 * the title.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.GlobalData;
import com.jalrodex.yunkuaichong.model.bean.MyMsg;
import com.jalrodex.yunkuaichong.model.entry.Response;
import com.jalrodex.yunkuaichong.service.action.UserAction;
import com.jalrodex.yunkuaichong.ui.BaseFragment;
import com.jalrodex.yunkuaichong.ui.adapter.MyMsgAdapter;
import com.jalrodex.yunkuaichong.ui.main.UIAction;
import com.jalrodex.yunkuaichong.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 我的－我的消息
 */
public class UIMyMsgListFragment extends BaseFragment implements View.OnClickListener {
	private PullToRefreshListView myMessagesLv = null;
	private MyMsgAdapter mAdapter = null;
	/**
	 * The adapter shares this list, so clearing it on refresh and appending to it when paging
	 * change what is displayed.
	 */
	private List<MyMsg> mList = new ArrayList<MyMsg>();
	/**
	 * Page numbers start at 1; mIsRefresh tells the reply handler whether to clear the list before
	 * adding rows.
	 */
	private int pageNumber = 1;
	private boolean mIsRefresh = true;
	/**
	 * Message type filter, taken from the "type" argument when present and sent as a string with
	 * every request.
	 */
	private int type = 0;
	
	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parent = inflater.inflate(R.layout.ui_personcenter_my_msg_list, container, false);
		initView(parent);
		return parent;
	}

	private void initView(View parent) {
		action = new UserAction(handler);
		myMessagesLv = (PullToRefreshListView) parent.findViewById(R.id.lv_my_messages);
		TextView emptyView = (TextView) parent.findViewById(R.id.tv_no_data);
		emptyView.setText("您暂无消息,亲!");
		// The empty view shows whenever the adapter has no rows.
		myMessagesLv.setEmptyView(emptyView);
		mAdapter = new MyMsgAdapter(mList,getActivity());
		myMessagesLv.setAdapter(mAdapter);
		// BOTH turns on pull-down refresh and pull-up paging.
		myMessagesLv.setMode(PullToRefreshBase.Mode.BOTH);
		myMessagesLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				mIsRefresh = true;
				pageNumber = 1;
				loadingDatas(pageNumber);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				mIsRefresh = false;
				pageNumber ++;
				loadingDatas(pageNumber);
			}
		});
		myMessagesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (null != mList && !mList.isEmpty()) {
					// Click positions are one ahead of mList indices, so a click at position 1
					// reads mList.get(0).
					MyMsg msg = mList.get(position-1);
					if (msg != null) {
						String url = msg.getLink();
						if (!CommonUtils.isEmpty(url)) {
							Bundle bundle = new Bundle();
							bundle.putString("contentUrl", url);
							bundle.putString("title", msg.getType());
							jumpToPage(UIAction.class, bundle, false);
						}
					}
				}
			}
		});
	}

	@Override
	protected void initData() {
		Bundle bundle = getArguments();
		if (bundle != null && bundle.containsKey("type")) {
			type = bundle.getInt("type");
		}
	}

	@Override
	protected void resume() {
		fragmentShow();
	}

	@Override
	protected void stop() {
		
	}

	@Override
	protected void fragmentShow() {
		mIsRefresh = true;
		pageNumber = 1;
		showProgressDialog("", false, handler);
		loadingDatas(pageNumber);
	}

	private void loadingDatas(int page) {
		// With no logged-in user no request is sent; the page and type are sent as strings.
		if (GlobalData.user != null) {
			action.requestMessages(GlobalData.user.getPhone(), page + "", type + "");
		}
	}
	
	@Override
	protected void fragmentHide() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back:
			getActivity().finish();
			break;
		}
	}

	@Override
	protected void responseErrorMsg(Message msg) {
		super.responseErrorMsg(msg);
		hideProgressDialog();
		// A failed page load undoes the increment, so after page 3 fails the counter returns to 2
		// and the next pull-up asks for 3 again; failed refreshes stay on page 1.
		if (!mIsRefresh && pageNumber > 1) {
			pageNumber--;
		}
		myMessagesLv.onRefreshComplete();
	}
	
	@Override
	protected void responseJSONTaskMsg(Message msg) {
		hideProgressDialog();
		switch (msg.what) {
		case 100:
			switch (msg.arg1) {
			case 10040:
				// The old rows are cleared only when the refresh reply arrives, so they stay
				// visible until then.
				if (mIsRefresh && mList != null) {
					mList.clear();
				}
				List<MyMsg> list = ((Response)msg.obj).messageList;
				if (list != null && list.size() > 0) {
					mList.addAll(list);
				}
				setDatas(mList);
				break;
			}
			break;
		default:
			// Any what other than 100 takes the error path, which also rolls back the page and
			// ends the pull indicator.
			responseErrorMsg(msg);
			break;
		}
		
	}

	private void setDatas(List<MyMsg> list) {
		mAdapter.setList(list);
		mAdapter.notifyDataSetChanged();
		// Ends the pull indicator once the new rows are in the adapter.
		myMessagesLv.onRefreshComplete();
	}

}
