/*
 * Lets the user pick a navigation start or end point and returns it to the calling activity as an
 * address with longitude and latitude. The caller's "startOrEndTag" extra ("0" for start, "1" for
 * end) selects the title, the hint and the result code (2222 or 3333). Typing requests place
 * suggestions for the input box. The search button saves the text to history and runs a city POI
 * search. That search's callback fills resultData and posts message 222, and responseOtherMsg then
 * swaps the history and result panels. Picking a result row or "my location" sets the result and
 * finishes after a short delay.
 */
package com.jalrodex.yunkuaichong.ui.nav;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.util.AppUtils;
import com.jalrodex.yunkuaichong.fusion.AppLocation;
import com.jalrodex.yunkuaichong.fusion.MyApplication;
import com.jalrodex.yunkuaichong.service.data.history.SearchHistoryManager;
import com.jalrodex.yunkuaichong.ui.BaseActivity2;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>标      题: 输入起、终点Activity</p>
 */
public class InputStartOrEnd extends BaseActivity2 implements View.OnClickListener,
        OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
    private static final String LOG_TAG = InputStartOrEnd.class
            .getSimpleName();

    /**
     * Created in create() with this activity as their listener and destroyed in onDestroy, so they
     * are usable only between those two calls.
     */
    private PoiSearch poiSearch = null;
    private SuggestionSearch suggestionSearch = null;

    private AutoCompleteTextView addressInput = null;
    private ArrayAdapter<String> suggestionAdapter = null;
    private TextView myLocationView = null;

    private ScrollView historyScroll = null;
    private TextView noHistoryText = null;
    private ListView historyList = null;
    /**
     * Shared by historyAdapter and the message 111 branch; tapping a history row reads each row's
     * "address" key.
     */
    private List<Map<String, Object>> historyData = new ArrayList<>();
    private HistoryAdapter historyAdapter = null;
    private Button removeButton = null;

    private LinearLayout resultLayout = null;
    private ListView resultList = null;
    /**
     * onGetPoiResult fills this with address, city, name, longitude and latitude per POI, with the
     * coordinates stored as doubles. The result-row click reads the address and coordinates back
     * with toString.
     */
    private List<Map<String, Object>> resultData = new ArrayList<>();
    private HistoryAdapter resultAdapter = null;

    /**
     * "0" marks a start point and "1" an end point. Any other value keeps the default title and
     * the layout hint, and a pick then sets no result code, though the activity still finishes.
     */
    private String startOrEndTag = null;

    @Override
    protected void create() {
        setContentView(R.layout.ui_nearsite_input_start_or_end);

        // getExtras() is dereferenced directly, so the launching intent must carry extras.
        startOrEndTag = getIntent().getExtras().getString("startOrEndTag");

        // The start-point title is passed as the default and is replaced below only for the
        // end-point tag.
        topBarView = new TopBarView(this, findViewById(R.id.top_bar),
                getResources().getString(R.string.input_start_point_title),
                false);

        if (!TextUtils.isEmpty(startOrEndTag) && "0".equals(startOrEndTag)) {
            topBarView.setTitle(getResources().getString(
                    R.string.input_start_point_title));
        } else if (!TextUtils.isEmpty(startOrEndTag) && "1".equals(startOrEndTag)) {
            topBarView.setTitle(getResources().getString(
                    R.string.input_end_point_title));
        }

        // 定位服务==================================
        locationService = ((MyApplication) getApplication()).locationService;
        initLocation(locationService);
        if (locationService != null) {
            locationService.start();
        }

        // Both searches report to this activity's onGetPoiResult and onGetSuggestionResult
        // callbacks.
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);

        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);

        // Runs after suggestionSearch exists, because the text watcher registered in initViews
        // calls it on every edit.
        initViews();

        loadHistory();

    }

    /**
     * 初始化视图
     */
    private void initViews() {

        addressInput = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
        suggestionAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_dropdown_item_1line);
        // onGetSuggestionResult replaces this adapter's contents, which feed the dropdown.
        addressInput.setAdapter(suggestionAdapter);

        // Only the end-point tag changes the hint; otherwise the hint from the layout stays.
        if (!TextUtils.isEmpty(startOrEndTag) && "1".equals(startOrEndTag)) {
            addressInput.setHint(R.string.input_end_point_hint);
        }

        addressInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Empty text sends no request, so the previous suggestions stay in the adapter.
                // Otherwise each edit sends one request limited to the same fixed city that
                // searchPoi uses.
                if (s.length() > 0) {
                    suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(s.toString()).city("南京"));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });

        findViewById(R.id.btn_search).setOnClickListener(this);

        myLocationView = (TextView) findViewById(R.id.tv_my_location);
        myLocationView.setOnClickListener(this);

        historyScroll = (ScrollView) findViewById(R.id.sv_history);

        noHistoryText = (TextView) findViewById(R.id.tv_no_history_records);

        historyList = (ListView) findViewById(R.id.lv_history);

        // History rows are bound with showCheck false, so their check icon is hidden.
        historyAdapter = new HistoryAdapter(this, historyData, false);
        historyList.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Tapping a history row only fills the input. The text change fires the watcher
                // and requests suggestions, but no POI search runs until the search button is
                // pressed.
                if (historyData != null && !historyData.isEmpty()) {
                    addressInput.setText(historyData.get(position).get("address").toString());
                }
            }
        });

        removeButton = (Button) findViewById(R.id.btn_remove);
        removeButton.setOnClickListener(this);

        resultLayout = (LinearLayout) findViewById(R.id.ll_result);

        resultList = (ListView) findViewById(R.id.lv_result);

        // Result rows are bound with showCheck true, so they show the check icon.
        resultAdapter = new HistoryAdapter(this, resultData, true);
        resultList.setAdapter(resultAdapter);
        resultAdapter.notifyDataSetChanged();

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                if (resultData != null && !resultData.isEmpty()) {
                    // The pick is returned after 700 ms rather than at once; position is final so
                    // the delayed task can read it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                    // If a row lacks a key or holds a null value, toString throws here. The catch
                    // logs the error and the activity stays open without a result.
                    try {

                        Intent intent = new Intent();
                        intent.putExtra("address", resultData.get(position).get("address").toString());
                        intent.putExtra("longitude", resultData.get(position).get("longitude").toString());
                        intent.putExtra("latitude", resultData.get(position).get("latitude").toString());
                        if (!TextUtils.isEmpty(startOrEndTag) && "0".equals(startOrEndTag)) {
                            // 2222 answers a start-point request and 3333 an end-point request.
                            // With any other tag no result is set before finish.
                            setResult(2222, intent);
                        } else if (!TextUtils.isEmpty(startOrEndTag) && "1".equals(startOrEndTag)) {
                            setResult(3333, intent);
                        }
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(LOG_TAG, "--------->>e: " + e.getMessage());
                    }
                        }
                    }, 700);
                }
            }
        });
    }

    private void loadHistory() {
        // hideProgressDialog is called at the end of responseOtherMsg for every message, so this
        // dialog closes when a message is handled there.
        showProgressDialog("正在加载数据...", false, handler);

        new Thread(new Runnable() {

            @Override
            public void run() {
            }
        }).start();
    }

    /**
     * 根据用户输入的地址搜索
     */
    private void searchPoi() {
        showProgressDialog("搜索中，请稍候...", false, handler);

        // Searches the fixed city for the untrimmed input text, first page only, at most 30 POIs.
        // The answer arrives in onGetPoiResult, which hides the dialog.
        poiSearch.searchInCity((new PoiCitySearchOption())
                .city("南京")
                .keyword(addressInput.getText().toString())
                .pageNum(0)
                .pageCapacity(30));
    }

    /**
     * 保存历史输入记录
     */
    private void saveInputRecord() {
        // The text is read on the calling thread before the worker starts, and the record is
        // stored under the current start/end tag.
        final String address = addressInput.getText().toString().trim();
        new Thread(new Runnable() {

            @Override
            public void run() {
                SearchHistoryManager.getInstance().saveHistory(address, startOrEndTag);
            }
        }).start();
    }

    /**
     * 清除历史输入记录
     */
    private void clearHistory(final String tag) {
        showProgressDialog("正在处理，请稍候...", false, handler);

        new Thread(new Runnable() {

            @Override
            public void run() {
                SearchHistoryManager.getInstance().clearHistory(tag);
                // After 700 ms, message 333 makes responseOtherMsg hide the history list and close
                // the dialog.
                handler.sendEmptyMessageDelayed(333, 700);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.top_back:

                finish();
                break;

            case R.id.btn_search:

                // Whitespace-only input is rejected with a toast. Otherwise the history save runs
                // on its own thread while the search request is sent.
                if (TextUtils.isEmpty(addressInput.getText().toString().trim())) {
                    Toast.makeText(this, "请输入搜索的地点！", Toast.LENGTH_SHORT).show();
                } else {
                    hideSoftKeyboard();
                    saveInputRecord();
                    searchPoi();
                }
                break;

            case R.id.tv_my_location:

                // Filling the input also fires the text watcher and its suggestion request. After
                // 2 s the coordinates currently held in AppLocation are returned, turned into
                // strings by concatenation.
                String address = "我的位置";
                addressInput.setText(address);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent startIntent = new Intent();
                        startIntent.putExtra("address", "我的位置");
                        startIntent.putExtra("longitude", AppLocation.longitude + "");
                        startIntent.putExtra("latitude", AppLocation.latitude + "");
                        if (!TextUtils.isEmpty(startOrEndTag) && "0".equals(startOrEndTag)) {
                            setResult(2222, startIntent);
                        } else if (!TextUtils.isEmpty(startOrEndTag) && "1".equals(startOrEndTag)) {
                            setResult(3333, startIntent);
                        }
                        finish();
                    }
                }, 2000);
                break;

            case R.id.btn_remove:

                clearHistory(startOrEndTag);
                break;

            default:
                break;
        }
    }

    @Override
    protected void responseOtherMsg(Message msg) {
        super.responseOtherMsg(msg);
        // Every message ends at hideProgressDialog, which closes the dialog opened by loadHistory,
        // searchPoi or clearHistory.
        switch (msg.what) {
            case 111:

                if (historyData != null && !historyData.isEmpty()) {
                    noHistoryText.setVisibility(View.GONE);
                    removeButton.setVisibility(View.VISIBLE);

                    // A new adapter is bound over the same historyData list, so the list shows its
                    // current contents.
                    historyAdapter = new HistoryAdapter(this, historyData, false);
                    historyList.setAdapter(historyAdapter);
                    historyAdapter.notifyDataSetChanged();
                } else {
                    noHistoryText.setVisibility(View.VISIBLE);
                    removeButton.setVisibility(View.GONE);
                }
                break;

            case 222:

                // An empty list, for example when every POI lacked a location, falls back to the
                // history panel.
                if (resultData != null && !resultData.isEmpty()) {

                    resultAdapter = new HistoryAdapter(this, resultData, true);
                    resultList.setAdapter(resultAdapter);
                    resultAdapter.notifyDataSetChanged();

                    historyScroll.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                } else {

                    historyScroll.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.GONE);
                }
                break;

            case 333:

                // Only the views change; the entries already in historyData stay in memory.
                noHistoryText.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.GONE);
                historyList.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        hideProgressDialog();
    }

    @Override
    protected void resume() {
        // Location updates are started here and in create, and stopped in stop and onDestroy.
        if (locationService != null) {
            locationService.start();
        }
    }

    @Override
    protected void stop() {
        if (locationService != null) {
            locationService.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (locationService != null) {
            locationService.stop();
        }
        // Releases the two search objects created in create().
        poiSearch.destroy();
        suggestionSearch.destroy();
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        hideProgressDialog();

        // A null result or a not-found error shows a toast and brings back the history panel.
        if (null == result || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            AppUtils.showToast(this, "没有搜索到相关结果！");

            historyScroll.setVisibility(View.VISIBLE);
            resultLayout.setVisibility(View.GONE);
            return;
        }
        // Error codes other than not-found, no-error and ambiguous-keyword leave the panels
        // unchanged and only the dialog is hidden.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {

            if (result.getAllPoi() == null || result.getAllPoi().isEmpty()) {
                AppUtils.showToast(this, "没有搜索到相关结果！");

                historyScroll.setVisibility(View.VISIBLE);
                resultLayout.setVisibility(View.GONE);
                return;
            }

            // Old rows are dropped so that each search shows only its own POIs.
            if (resultData != null && !resultData.isEmpty()) {
                resultData.clear();
            }
            Map<String, Object> map = null;
            for (PoiInfo data : result.getAllPoi()) {
                // POIs without coordinates are skipped, so every stored row carries longitude and
                // latitude for the pick intent.
                if (data.location == null) {
                    continue;
                }
                map = new HashMap<>();
                map.put("address", data.address);
                map.put("city", data.city);
                map.put("name", data.name);

                map.put("longitude", data.location.longitude);
                map.put("latitude", data.location.latitude);
                resultData.add(map);
            }

            // The panel swap is posted as message 222 and handled in responseOtherMsg.
            handler.sendEmptyMessage(222);
        } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
            String strInfo = "在";
            // For example, suggested cities A and B give the toast "在A,B,找到结果"; the panels are not
            // changed.
            for (CityInfo cityInfo : result.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
            Toast.makeText(InputStartOrEnd.this, strInfo, Toast.LENGTH_LONG)
                    .show();
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {
        // Detail results only produce a toast, the name and address on success, and never touch
        // the lists.
        if (result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(InputStartOrEnd.this, "抱歉，未找到结果！", Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(InputStartOrEnd.this, result.getName() + ": " + result.getAddress(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 历史记录与搜索结果列表适配器
     */
    class HistoryAdapter extends BaseAdapter {
        /**
         * items is the activity's own list, not a copy, so changes to historyData or resultData
         * show after notifyDataSetChanged.
         */
        private Context context = null;
        private List<Map<String, Object>> items = null;
        private boolean showCheck = false;

        public HistoryAdapter(Context context, List<Map<String, Object>> items, boolean showCheck) {
            super();
            this.context = context;
            this.items = items;
            this.showCheck = showCheck;
        }

        @Override
        public int getCount() {
            // A null or empty list counts as zero rows.
            return (items != null && !items.isEmpty()) ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // New row views are inflated once and keep their child views in a ViewHolder tag,
            // which later recycled calls reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.ui_nearsite_input_start_or_end_item, null);

                holder = new ViewHolder();
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_item_check);
                holder.contentText = (TextView) convertView.findViewById(R.id.tv_item_content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Visibility is set on every bind because a recycled view keeps the state from its
            // previous row.
            if (showCheck) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }

            StringBuffer sb = new StringBuffer();
            // For example, name "X" and address "Y" show "X(Y)"; rows without a "name" key show
            // only the address.
            if (items.get(position).containsKey("name")) {
                sb.append(items.get(position).get("name").toString());
                sb.append("(");
                sb.append(items.get(position).get("address").toString());
                sb.append(")");
            } else {
                sb.append(items.get(position).get("address").toString());
            }
            holder.contentText.setText(sb.toString());

            return convertView;
        }

        class ViewHolder {
            ImageView checkIcon = null;
            TextView contentText = null;
        }
    }

    @Override
    public void onGetSuggestionResult(SuggestionResult result) {
        if (null == result || result.getAllSuggestions() == null) {
            return;
        } else {
            // Each callback replaces the whole list and drops entries with empty keys. A null
            // result or null list returns early and keeps the previous suggestions.
            suggestionAdapter.clear();

            for (SuggestionResult.SuggestionInfo dt : result.getAllSuggestions()) {
                if (!TextUtils.isEmpty(dt.key)) {
                    suggestionAdapter.add(dt.key);
                }
            }
            suggestionAdapter.notifyDataSetChanged();
        }
    }

}
