/*
 * Shows the charging piles of one station in a pull-to-refresh list and starts a charging session
 * for the pile the user taps. Each time the fragment is shown it restarts location and requests
 * the piles for the station id read from the arguments. Replies come back through messageHandler
 * into responseJSONTaskMsg, which dispatches on arg1. Code 20003 fills the list and pushes the
 * station's collection state to the host activity. Code 21000 carries the checked pile and leads
 * either to a ground-lock prompt or straight to UICharging. The piles list is shared with the
 * adapter, and the refreshing flag decides whether a reply replaces it or appends to it.
 */
package com.jalrodex.yunkuaichong.ui.charging;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.models.bean.PileBean;
import com.jalrodex.yunkuaichong.models.bean.StationBean;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.new_view.listeners.LoadingView;
import com.jalrodex.yunkuaichong.presenter.LockPresenter;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.LocateFragment;
import com.jalrodex.yunkuaichong.ui.adapter.PileListAdapter;
import com.jalrodex.yunkuaichong.ui.dialog.DialogButtonListener;
import com.jalrodex.yunkuaichong.ui.login.UILogin;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.util.DialogUtil;

import java.util.ArrayList;

/** 充电站桩列表页 **/
public class PileListFragment extends LocateFragment implements View.OnClickListener {

	/**
	 * Only pull-down is enabled on this list (PULL_FROM_START), so the list is always reloaded
	 * from the start and never paged.
	 */
	private PullToRefreshListView pileListView;

	/**
	 * The adapter keeps a reference to this same list object, so it is only ever cleared and
	 * refilled in place, never reassigned after creation.
	 */
	private ArrayList<PileBean> piles;
	private BaseAdapter pileAdapter = null;

	private String collection;

	private int page = 1;
	private StationBean station;
	private String stationId;
	
	/**
	 * When true, the next pile reply replaces the list contents instead of being appended; it
	 * starts true and pull-down sets it true again.
	 */
	private boolean refreshing = true;
	
	private LockPresenter lockHelper;
	
	//刷新点击的选择position
	private int selectedIndex;

	/**
	 * Every resume runs fragmentShow, so each return to the page restarts location and reloads the
	 * piles with a progress dialog.
	 */
	@Override
	protected void resume() {
		fragmentShow();
	}

	@Override
	protected void pause() {

	}

	private void initPileList(View view) {
		bindListView(view);
	}
	
	/**
	 * Once the user confirms, asks LockPresenter to lower the ground lock and opens UICharging
	 * only after onLoadingDone. On error it shows a long toast, so the user stays on the list. It
	 * is reached only from the 21000 reply, which follows a tap made while AppState.user was
	 * non-null, so the user id is available here.
	 */
	private void confirmLockAndOpen(final PileBean pileBean) {
		DialogUtil.showOptionDialog(this.getActivity(), "提示","该桩有地锁,是否打开地锁?", new DialogButtonListener() {
			@Override
			public void onDialogBtnClick(View v, final AlertDialog dialog) {
				super.onDialogBtnClick(v, dialog);
				dialog.dismiss();
				lockHelper = new LockPresenter(getActivity(),new LoadingView(){
					@Override
					public void onLoadingDone() {
						Bundle params = new Bundle();
						// Same extras as the no-lock branch in responseJSONTaskMsg, so UICharging
						// receives identical input either way.
						params.putString("pile_number",pileBean.getPileNumber());
						params.putSerializable("pile_bean", pileBean);
						params.putString("from_qrcode", "1");
						jumpToPage(UICharging.class, params, false);
					}
					@Override
					public void onError(String reason) {
						AppUtils.showLongToast(getActivity(), reason);
					}
					@Override
					public void noNetwork() {
					}
					@Override
					public void showProgress(String msg, boolean back) {
						// The progress dialog here is shown as not cancelable (false), unlike the
						// list requests, so the user cannot back out while the lock call is
						// running.
						showProgressDialog("", false, messageHandler);
					}
					@Override
					public void hideProgress() {
						hideProgressDialog();
					}
					@Override
					public void onLoginExpired(String msg) {
					}
				});
				lockHelper.lockDown(AppState.user.getId(), pileBean.getPileNumber());
			}
		}, true);
		
	}

	@Override
	protected void fragmentHide() {
		stopLocation();
	}

	@Override
	protected void fragmentShow() {
		startLocation();
		requestPiles(true);
	}

	@Override
	protected void destroy() {
		super.destroy();
	}

	// 填充桩列表数据
	private void showPiles(ArrayList<PileBean> piles, int count) {
		if (this.piles == null) {
			this.piles = new ArrayList<PileBean>();
		}
		if (refreshing) {
			this.piles.clear();
		}
		if (piles != null && piles.size() > 0) {
			this.piles.addAll(piles);
		}
		if (pileAdapter == null) {
			pileAdapter = new PileListAdapter(getActivity(), this.piles);
			pileListView.setAdapter(pileAdapter);
		} else {
			pileAdapter.notifyDataSetChanged();
		}
		pileListView.onRefreshComplete();
	}

	/**
	 * Creates the RequestManager lazily in case initData has not set it. If stationId is null
	 * because the arguments had no station, that null is passed through unchanged.
	 */
	private void requestPiles(boolean showDialog) {
		if (action == null) {
			action = new RequestManager(messageHandler);
		}
		if (showDialog) {
			showProgressDialog("", true, messageHandler);
		}
		action.getPiles(stationId);
	}

	/**
	 * Depends on action already existing; initData creates it. The reply arrives as code 21000.
	 */
	private void requestPileStatus(boolean showDialog,String pileNumber) {
		if (showDialog) {
			showProgressDialog("", true, messageHandler);
		}
		action.checkUserAndPile(AppState.user.getId(), pileNumber);
	}

	private void bindListView(View view) {
		pileListView = (PullToRefreshListView) view.findViewById(R.id.lv_piles);

		// 添加下拉刷新监听器
		pileListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		pileListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets paging state so showPiles clears the old piles before adding the new
				// ones.
				page = 1;
				refreshing = true;
				requestPiles(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

		});

		pileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The refreshable list counts one leading header row, so position 1 maps to piles
				// index 0; UIStations uses the same offset.
				selectedIndex = position - 1;
				if (AppState.user == null) {
					// Pile status is checked per user, so a logged-out tap goes to login instead
					// of making the request.
					jumpToPage(UILogin.class, null, false);
				} else {
					requestPileStatus(true,piles.get(selectedIndex).getPileNumber());
				}

			}
		});

		pileListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});

	}

	@Override
	public void onClick(View view) {

	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ui_pile_list, container, false);
		initPileList(view);
		return view;
	}

	@Override
	protected void initData() {
		Bundle param = getArguments();
		if (param != null && param.containsKey("select_station")) {
			station = (StationBean) param.getSerializable("select_station");
		}
		if (station != null) {
			stationId = station.getId();
		}
		action = new RequestManager(messageHandler);
	}

	@Override
	protected void responseJSONTaskMsg(Message methodRtn) {
		super.responseJSONTaskMsg(methodRtn);
		// The dialog is hidden before dispatch because any reply, success or error, ends the
		// pending request.
		hideProgressDialog();
		// what == 100 marks a successful reply; anything else goes to the error path, which also
		// stops the pull indicator.
		if (methodRtn.what == 100) {
			Response methodRC = (Response) methodRtn.obj;
			// 服务器返回code码
			if (methodRtn.arg1 == 20003) {
				collection = methodRC.isCollection;
				showPiles(methodRC.lstPile, methodRC.pileNum);
				notifyStationCollection();
			} else if(methodRtn.arg1 == 21000){
				PileBean pileBean = methodRC.pileBeanNew;
				if(pileBean != null){
					// The server flags the lock as a string, and only the exact value "1" triggers
					// the lock prompt.
					boolean isNeedDownLock = "1".equals(pileBean.getIsNeedDownLock());
					if(isNeedDownLock){//需要打开地锁
						confirmLockAndOpen(pileBean);
					} else {
						Bundle params = new Bundle();
						params.putString("pile_number",pileBean.getPileNumber());
						params.putSerializable("pile_bean", pileBean);
						params.putString("from_qrcode", "1");
						jumpToPage(UICharging.class, params, false);
					}
				}
			}
		} else {
			responseErrorMsg(methodRtn);
		}
	}

	// 更新电站收藏状态
	public void notifyStationCollection() {
		// Assumes the host activity is UIStationDetail; any other host would fail the cast.
		// getActivity is null once detached, and in that case the update is skipped.
		UIStationDetail uiStationDetail = (UIStationDetail) getActivity();
		if (uiStationDetail != null) {
			uiStationDetail.setCollectState(collection);
		}
	}

	@Override
	protected void responseErrorMsg(Message methodRtn) {
		super.responseErrorMsg(methodRtn);
		hideProgressDialog();
		// Without this, a failed pull-down would leave the refresh header spinning.
		pileListView.onRefreshComplete();
	}

	@Override
	protected void responseOtherMsg(Message methodRtn) {
		super.responseOtherMsg(methodRtn);
		int what = methodRtn.what;
	}

	@Override
	protected void stop() {

	}

}
