/*
 * Lets the user pick a place to search for charging stations, either from live address suggestions
 * or from a saved search history. Each non-empty edit of the input asks the AMap input-tips
 * service for suggestions in AppState.city, and onGetInputtips turns the replies into
 * SuggestPointBean items for the dropdown. Choosing a suggestion, pressing search with a chosen
 * point, or tapping a history row saves that point to the history and opens UISearchStationResult
 * with it as the "point" extra. These paths share selectedPoint, which is cleared whenever the
 * text stops matching it. The history is stored as a JSON list under "search_history" in app
 * storage.
 */
package com.jalrodex.yunkuaichong.ui.charging;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.models.bean.SuggestPointBean;
import com.jalrodex.yunkuaichong.ui.LocateActivity;
import com.jalrodex.yunkuaichong.ui.adapter.SuggestPointAdapter;
import com.jalrodex.yunkuaichong.ui.adapter.SuggestPointAdapter2;
import com.jalrodex.yunkuaichong.util.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UISearchStations extends LocateActivity implements
		View.OnClickListener, Inputtips.InputtipsListener {

	private AutoCompleteTextView searchInput;
	private SuggestPointAdapter2 tipsAdapter;
	private ListView historyList;
	/**
	 * The point the search will use. Only picking a suggestion or a history row sets it, and the
	 * text watcher drops it once the text no longer equals its name.
	 */
	private SuggestPointBean selectedPoint;
	private TextView historyLabel;
	private TextView clearHistoryButton;
	/**
	 * Kept oldest first with at most ten entries; saveToHistory appends new points at the end.
	 */
	private ArrayList<SuggestPointBean> history;
	private BaseAdapter historyAdapter = null;

	{
		// Created up front so the history methods work even when nothing was stored.
		history = new ArrayList<SuggestPointBean>();
	}

	/**
	 * Matches by point name only and removes the first entry whose name equals that of point;
	 * coordinates are not compared. saveToHistory calls this before every add, so a name appears
	 * at most once.
	 */
	private void removeFromHistory(SuggestPointBean point) {
		int index = -1;
		String key = point.getPointName();
		int size = history.size();
		for (int i = 0; i < size; i++) {
			String name = history.get(i).getPointName();
			if (key.equals(name)) {
				index = i;
				break;
			}
		}
		if (index != -1) {
			history.remove(index);
		}
	}

	/**
	 * The request runs asynchronously and its results come back to onGetInputtips;
	 * setCityLimit(true) keeps suggestions inside AppState.city.
	 */
	private void requestTips(String keyword) {
		InputtipsQuery inputquery = new InputtipsQuery(keyword, AppState.city);
		inputquery.setCityLimit(true);
		Inputtips inputTips = new Inputtips(UISearchStations.this, inputquery);
		inputTips.setInputtipsListener(this);
		inputTips.requestInputtipsAsyn();
	}

	private void initTopBar() {
		RelativeLayout topBar = (RelativeLayout) findViewById(R.id.top_bar);
		ImageButton topBack = (ImageButton) findViewById(R.id.top_back);
		Button btnSearch = (Button) findViewById(R.id.btn_search);
		topBar.setBackgroundColor(Color.rgb(251, 251, 251));
		topBack.setImageResource(R.drawable.btn_back);
		if (btnSearch != null) {
			btnSearch.setTextColor(getResources().getColor(
					R.color.common_text_gray_color));
		}
	}

	private void initViews() {
		initSearchViews();
		refreshHistory();
	}

	/**
	 * initHistoryList runs first and also sets up the top bar.
	 */
	private void initSearchViews() {
		initHistoryList();
		historyLabel = (TextView)findViewById(R.id.tv_history_flag);
		ImageButton topBack = (ImageButton) findViewById(R.id.top_back);
		Button btnSearch = (Button) findViewById(R.id.btn_search);
		searchInput = (AutoCompleteTextView) findViewById(R.id.et_station_search);
		// The suggestion dropdown appears after a single typed character.
		searchInput.setThreshold(1);

		topBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requires both non-empty text and a chosen point; typed text with no suggestion
				// picked only shows a toast.
				if (!AppUtils.isNullOrEmpty(searchInput.getText().toString())
						&& selectedPoint != null) {
					saveToHistory();
					Bundle bundle = new Bundle();
					bundle.putSerializable("point", selectedPoint);
					jumpToPage(UISearchStationResult.class, bundle, false);
				} else {
					AppUtils.showLongToast(UISearchStations.this, "请输入要搜索的地址");
				}
			}
		});
		searchInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		searchInput
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The clicked item comes from the suggestion adapter, so the point carries
						// the tip's coordinates.
						selectedPoint = (SuggestPointBean) arg0
								.getItemAtPosition(arg2);
						if (!AppUtils.isNullOrEmpty(searchInput.getText()
								.toString()) && selectedPoint != null) {
							saveToHistory();
							Bundle bundle = new Bundle();
							bundle.putSerializable("point", selectedPoint);
							jumpToPage(UISearchStationResult.class, bundle,
									false);
						} else {
							AppUtils.showLongToast(UISearchStations.this,
									"请输入要搜索的地址");
						}
					}
				});
		clearHistoryButton = (TextView) findViewById(R.id.tv_clear_history);
		clearHistoryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing an already empty history does nothing.
				if (history.size() > 0) {
					clearHistory();
					historyLabel.setVisibility(View.GONE);
				}
			}
		});
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit that makes the text differ from the chosen name drops the selection, so
				// the search button cannot submit a point the text no longer describes. Setting
				// the text to exactly that name, as the history click does, keeps the selection.
				if (selectedPoint != null
						&& !s.toString().equals(selectedPoint.getPointName())) {
					selectedPoint = null;
				}
				// Every non-empty change sends a new tips request.
				if (s.length() > 0) {
					requestTips(s.toString());
				}
			}

		});
	}

	private void initHistoryList() {
		historyList = (ListView) findViewById(R.id.lv_search_history);
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Row n maps to index size - n - 1; with five entries, row 0 is index 4, the last
				// one saved.
				int size = history.size();
				if (size >= 1) {
					// history is shown newest first
					selectedPoint = history.get(size - arg2 - 1);
					if (selectedPoint != null) {
						// Setting the text keeps selectedPoint because the text equals the point's
						// name; the cursor is then moved to the end.
						searchInput.setText(selectedPoint.getPointName());
						searchInput.setSelection(searchInput.getText()
								.length());
						// Saving again moves this point to the newest slot.
						saveToHistory();
						Bundle bundle = new Bundle();
						bundle.putSerializable("point", selectedPoint);
						jumpToPage(UISearchStationResult.class, bundle, false);
					}
				}
			}
		});
		initTopBar();
	}

	private void refreshHistory() {
		loadHistory();
	}

	@SuppressWarnings("unchecked")
	private void loadHistory() {
		history.clear();
		String hs = MyApplication.getInstance().readString("search_history",
				null);
		if (!AppUtils.isNullOrEmpty(hs)) {
			Type type = new TypeToken<ArrayList<SuggestPointBean>>() {
			}.getType();
			Gson gson = new Gson();
			history = (ArrayList<SuggestPointBean>) gson.fromJson(hs, type);
			// The adapter is bound to the list just parsed.
			if (historyAdapter == null) {
				historyAdapter = new SuggestPointAdapter(UISearchStations.this,
						history);
				historyList.setAdapter(historyAdapter);
			} else {
				historyAdapter.notifyDataSetChanged();
			}
			if (history.size() > 0) {
				historyLabel.setVisibility(View.VISIBLE);
				clearHistoryButton.setText("清空历史记录");
			} else {
				historyLabel.setVisibility(View.GONE);
				clearHistoryButton.setText("暂无历史记录");
			}
		}
	}

	/**
	 * Keeps the history unique by name and capped at ten. An entry with the same name is removed
	 * first, and only if the list is still full is the oldest one, at index 0, dropped. For
	 * example, with ten entries a new name drops index 0 and is appended, leaving ten, while a
	 * name already present just moves to the end. The whole list is then written back as JSON and
	 * the list view refreshed.
	 */
	private void saveToHistory() {
		removeFromHistory(selectedPoint);
		if (history.size() == 10) {
			history.remove(0);
		}
		history.add(selectedPoint);
		MyApplication.getInstance().saveString("search_history",
				new Gson().toJson(history));
		if (historyAdapter == null) {
			historyAdapter = new SuggestPointAdapter(UISearchStations.this,
					history);
			historyList.setAdapter(historyAdapter);
		} else {
			historyAdapter.notifyDataSetChanged();
		}
		if (history.size() > 0) {
			clearHistoryButton.setText("清空历史记录");
			historyLabel.setVisibility(View.VISIBLE);
		} else {
			clearHistoryButton.setText("暂无历史记录");
			historyLabel.setVisibility(View.GONE);
		}
	}

	private void clearHistory() {
		history.clear();
		// An empty string makes loadHistory skip parsing next time.
		MyApplication.getInstance().saveString("search_history", "");
		if (historyAdapter == null) {
			historyAdapter = new SuggestPointAdapter(UISearchStations.this,
					history);
			historyList.setAdapter(historyAdapter);
		} else {
			historyAdapter.notifyDataSetChanged();
		}
		if (history.size() > 0) {
			clearHistoryButton.setText("清空历史记录");
		} else {
			clearHistoryButton.setText("暂无历史记录");
		}
	}

	@Override
	protected void create() {
		setContentView(R.layout.ui_search_station_list);
		initViews();
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	@Override
	protected void pause() {
		stopLocation();
	}

	@Override
	protected void resume() {
		startLocation();
	}

	@Override
	protected void stop() {
	}

	@Override
	public void onGetInputtips(List<Tip> tips, int errorId) {
		// Any code other than 1000 is shown in a toast, and the previous suggestions stay.
		if (errorId == 1000) {
			// A new adapter is built for each reply, so it replaces the previous suggestions
			// rather than adding to them.
			tipsAdapter = new SuggestPointAdapter2(this, R.layout.item_point);
			for (int i = 0; i < tips.size(); i++) {
				Tip tip = tips.get(i);
				if (tip != null) {
					LatLonPoint point = tip.getPoint();
					// Tips without a point are skipped, since a search needs coordinates.
					if (point != null) {
						SuggestPointBean sp = new SuggestPointBean();
						sp.setPointName(tip.getName());
						sp.setLat(point.getLatitude());
						sp.setLng(point.getLongitude());
						tipsAdapter.add(sp);
					}
				}
			}
			searchInput.setAdapter(tipsAdapter);
			tipsAdapter.notifyDataSetChanged();
		} else {
			AppUtils.showLongToast(this, "search err:" + errorId);
		}
	}

}
