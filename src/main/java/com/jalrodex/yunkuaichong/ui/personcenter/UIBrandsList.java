/*
 * Shows a list of car brands and, once a brand is tapped, that brand's car models, then returns
 * the chosen model to the calling screen. On create() the activity asks RequestManager for brands,
 * and responses come back through messageHandler into responseJSONTaskMsg. Tapping a brand puts a
 * ModelsFragment in fl_models, which requests the models on each resume. The activity then appends
 * the returned models to the fragment's static list. The fragment reads the activity's selected
 * brand, action and handler through the static mContext, so create() must run before any fragment
 * is built. Picking a model, or entering a custom one through CustomCarModelActivity, sets the
 * result and finishes.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.models.bean.BrandBean;
import com.jalrodex.yunkuaichong.models.bean.CarBean;
import com.jalrodex.yunkuaichong.models.entry.Response;
import com.jalrodex.yunkuaichong.new_view.activities.CustomCarModelActivity;
import com.jalrodex.yunkuaichong.service.heartbeat.RequestManager;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.adapter.BrandListAdapter;
import com.jalrodex.yunkuaichong.ui.adapter.CarModelAdapter2;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UIBrandsList extends BaseActivity implements View.OnClickListener {

    private ListView brandLv = null;
    private List<BrandBean> brandList = new ArrayList<BrandBean>();

    /**
     * Set in create(). ModelsFragment.newInstance and onCreateView reach mSelectBrand, action and
     * messageHandler through it.
     */
    private static UIBrandsList mContext;

    /**
     * 侧栏按键导航
     */
    private QuickAlphabeticBar quickAlphabeticBar;
    /**
     * 品牌列表adapter
     */
    private BrandListAdapter adapter;

    /**
     * Built anew on each brand tap and shown in fl_models.
     */
    private ModelsFragment modelsFragment = null;

    /**
     * 模型列表
     */
    @SuppressLint("ValidFragment")
    public static class ModelsFragment extends Fragment {
        private Activity activity = null;
        private String brand = null;
        private RequestManager pAction = null;
        private Handler handler = null;
        /**
         * Static, so every fragment instance shares one list and one adapter. The adapter set by
         * the latest onCreateView is the one that gets notified.
         */
        private static List<CarBean> modeList = new ArrayList<CarBean>();
        private static CarModelAdapter2 modelAdapter = null;
        private ListView modelLv = null;
        DisplayImageOptions options;
        private static final String ARG_BRAND = "brand";
        private static final String ARG_BRAND_NAME = "brand_name";

        /**
         * Used by the fragment manager when it re-creates the fragment. The other fields are then
         * filled in onCreateView() from the arguments and the current activity.
         */
        public ModelsFragment() {
        }

        /**
         * Used only by newInstance. A fragment made by the no-argument constructor gets these
         * references in onCreateView instead.
         */
        @SuppressLint("ValidFragment")
        private ModelsFragment(Activity activity, String brand, RequestManager action,
                               Handler handler) {
            this.activity = activity;
            this.brand = brand;
            this.pAction = action;
            this.handler = handler;
        }

        /**
         * The arguments keep the brand code and brand name so a recreated fragment can rebuild its
         * view. The name is read from mContext.mSelectBrand, which the brand tap handler sets just
         * before this call.
         */
        static ModelsFragment newInstance(Activity activity, String brand,
                                          RequestManager action, Handler handler) {
            ModelsFragment newFragment = new ModelsFragment(activity, brand,
                    action, handler);
            Bundle args = new Bundle();
            args.putString(ARG_BRAND, brand);
            args.putString(ARG_BRAND_NAME, mContext.mSelectBrand.getBrandName());
            newFragment.setArguments(args);

            return newFragment;
        }

        /**
         * Appends rather than replaces. Old rows go away only because initModelDatas clears the
         * list before each request, so one request followed by one response leaves just that
         * brand's models.
         */
        public static void setModelList(List<CarBean> moveList) {
            modeList.addAll(moveList);
            if (!modeList.isEmpty()) {
                modelAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Clears the shared list, shows a progress dialog tied to the handler and requests the
         * brand's models. The answer arrives in the activity's responseJSONTaskMsg with arg1
         * 10060.
         */
        protected void initModelDatas(String brand) {
            if (modeList != null || !modeList.isEmpty()) {
                modeList.clear();
            }
            ((BaseActivity) activity).showProgressDialog("", true, handler);
            pAction.getBoundCarModels(brand);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            /**
             * 选择车型
             */
            modelLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // position indexes the shared modeList, which the adapter also shows. The
                    // brand code comes from this fragment's brand field.
                    if (modeList != null && !modeList.isEmpty()) {
                        String label = modeList.get(position).getLabel();
                        String value = modeList.get(position).getValue();

                        Intent intent = new Intent();
                        intent.putExtra("label", label);
                        intent.putExtra("value", value);
                        intent.putExtra("band_value", brand);
                        intent.putExtra("diyModel", "");
                        // Hands the model's label and value and the brand code back with an empty
                        // diyModel, the reverse of the custom-model result built in
                        // activityResult.
                        ModelsFragment.this.getActivity().setResult(RESULT_OK,
                                intent);
                        ModelsFragment.this.getActivity().finish();
                    }
                }

            });
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The default_car image stands in while loading, for an empty URI and on failure, and
            // images are cached in memory and on disk. The options go to the adapter in
            // onCreateView.
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_car)
                    .showImageForEmptyUri(R.drawable.default_car).showImageOnFail(R.drawable.default_car)
                    .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).build();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.ui_company_models_list,
                    container, false);

            modelLv = (ListView) view.findViewById(R.id.lv_model);

            // A null activity means the fragment came from the no-argument constructor, as happens
            // on recreation. Its brand is then restored from the arguments and the other
            // references from the activity statics.
            if (activity == null) {
                activity = getActivity();
                brand = getArguments().getString(ARG_BRAND);
                pAction = mContext.action;
                handler = mContext.messageHandler;
            }

            // A fresh adapter is bound to the shared modeList on each view creation, with the
            // brand name taken from the arguments.
            modelAdapter = new CarModelAdapter2(activity, options, modeList,
                    getArguments().getString(ARG_BRAND_NAME));
            modelLv.setAdapter(modelAdapter);

            return view;
        }

        @Override
        public void onResume() {
            super.onResume();
            // Runs on every resume, so returning to the fragment clears and re-requests its model
            // list.
            initModelDatas(brand);
        }
    }

    /**
     * The first brand tap adds the fragment and later taps replace it, so fl_models holds a single
     * fragment.
     */
    private boolean isFirst = true;
    public BrandBean mSelectBrand = null;

    /**
     * 获取品牌
     */
    private void initBrandDatas() {
        // The brand response comes back with arg1 30005 and is sorted and shown in
        // responseJSONTaskMsg.
        showProgressDialog("", true, messageHandler);
        action.getBoundCarBrands();
    }

    /**
     * The adapter gets the side bar too. The bar is then initialised, linked to the brand list,
     * given its own current height and made visible.
     */
    private void setAdapter(List<BrandBean> list) {
        adapter = new BrandListAdapter(this, list, quickAlphabeticBar);
        brandLv.setAdapter(adapter);

        quickAlphabeticBar.init(this);
        quickAlphabeticBar.setListView(brandLv);
        quickAlphabeticBar.setHight(quickAlphabeticBar.getHeight());
        quickAlphabeticBar.setVisibility(View.VISIBLE);
    }

    /**
     * BaseActivity lifecycle hooks; this screen does nothing in them.
     */
    @Override
    protected void resume() {

    }

    @Override
    protected void stop() {

    }

    /**
     * Also sent to CustomCarModelActivity in onClick, so the custom model entered last time
     * travels with the request.
     */
    private String mCustomModel;//保存自定义型号
    private View mViewSep;

    @Override
    protected void activityResult(int requestCode, int resultCode, Intent data) {
        super.activityResult(requestCode, resultCode, data);
        // 3000 matches the request code used when onClick opens CustomCarModelActivity.
        if (requestCode == 3000 && resultCode == RESULT_OK && data != null) {
            mCustomModel = data.getStringExtra("model");

            // A custom model returns empty label, value and band_value with the text in diyModel.
            Intent intent = new Intent();
            intent.putExtra("label", "");
            intent.putExtra("value", "");
            intent.putExtra("band_value", "");
            intent.putExtra("diyModel", mCustomModel);
            setResult(RESULT_OK,
                    intent);
            finish();
        }
    }

    @Override
    protected void create() {
        setContentView(R.layout.ui_company_brands_list);
        // Assigned before the brand list can be tapped, so fragments created later always find it.
        mContext = this;

        topBarView = new TopBarView(this, findViewById(R.id.top_bar),
                getResources().getString(R.string.company_brand_and_models_title), true);
        topBarView.setActionText("其他车型");
        // Requests made with this manager report back through messageHandler, which the fragments
        // also use.
        action = new RequestManager(messageHandler);
        brandLv = (ListView) findViewById(R.id.lv_brand);
        quickAlphabeticBar = (QuickAlphabeticBar) findViewById(R.id.quick_alphabetic_bar);
        mViewSep = findViewById(R.id.view_sep);
        initBrandDatas();
        brandLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    if (brandList != null && !brandList.isEmpty()) {
                        // Must be assigned before the fragment is created, because its
                        // newInstance() reads mSelectBrand through mContext.
                        mSelectBrand = brandList.get(position);
                        modelsFragment = ModelsFragment.newInstance(
                                UIBrandsList.this, brandList.get(position)
                                        .getBandCodeName(), action,
                                messageHandler);
                        FragmentTransaction fragmentManager = getSupportFragmentManager()
                                .beginTransaction();
                        // Without the isFirst switch, a replace would run on the first tap and an
                        // add on later taps, stacking fragments.
                        if (isFirst) {
                            fragmentManager.add(R.id.fl_models, modelsFragment);
                        } else {
                            fragmentManager.replace(R.id.fl_models, modelsFragment);
                        }
                        fragmentManager.commit();

                        isFirst = false;
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back) {
            finish();
        } else if (v.getId() == R.id.top_action) {//其他车型
            Bundle bundle = new Bundle();
            bundle.putString("model", mCustomModel);
            // Opens the custom model page with request code 3000; its answer lands in
            // activityResult.
            jumpToPage(CustomCarModelActivity.class, bundle, true, 3000, false);
        }
    }

    @Override
    protected void responseErrorMsg(Message msg) {
        super.responseErrorMsg(msg);
        hideProgressDialog();
    }

    @Override
    protected void responseJSONTaskMsg(Message msg) {
        super.responseJSONTaskMsg(msg);
        hideProgressDialog();
        // Only what == 100 is parsed as data; any other message is passed to the error handler.
        if (msg.what == 100) {
            switch (msg.arg1) {
                case 30005:
                    // The field is replaced by the response list, so the position in the brand tap
                    // handler indexes this sorted list. Sorting by sort key puts a brand with key
                    // "A" before one with "B", giving the order the side bar navigates.
                    brandList = ((Response) msg.obj).brandsList;
                    if (brandList != null && !brandList.isEmpty()) {
                        // 获取分类排序的列表
                        Collections.sort(brandList,
                                new Comparator<BrandBean>() {
                                    @Override
                                    public int compare(BrandBean s1, BrandBean s2) {
                                        return s1.getSortKey().compareTo(
                                                s2.getSortKey());
                                    }
                                });

                        setAdapter(brandList);
                    }
                    break;
                // With no models, the fragment area and separator are hidden and the side bar
                // comes back, so only the brand list shows. Otherwise the models are appended and
                // the model area and separator are shown in place of the bar.
                case 10060:
                    if (((Response) msg.obj).modeList == null || ((Response) msg.obj)
                            .modeList.isEmpty()) {
                        findViewById(R.id.fl_models).setVisibility(View.GONE);
                        quickAlphabeticBar.setVisibility(View.VISIBLE);
                        mViewSep.setVisibility(View.GONE);
                        break;
                    }
                    ModelsFragment.setModelList(((Response) msg.obj).modeList);
                    quickAlphabeticBar.setVisibility(View.GONE);
                    findViewById(R.id.fl_models).setVisibility(View.VISIBLE);
                    mViewSep.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else {
            super.responseErrorMsg(msg);
        }
        hideProgressDialog();
    }
}
