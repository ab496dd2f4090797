/*
 * Shows a parking pass card that is sized to the screen width and filled from AppState.user.
 * create inflates the layout, initViews binds the views and sizes the card, and then initData
 * picks the bound or unbound look; initData uses the fields initViews sets, so this order matters.
 * The bottom link opens UICertification and the top action opens UIStations.
 */
package com.jalrodex.yunkuaichong.ui.personcenter;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.fusion.AppState;
import com.jalrodex.yunkuaichong.models.bean.User;
import com.jalrodex.yunkuaichong.ui.BaseActivity;
import com.jalrodex.yunkuaichong.ui.charging.UIStations;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;

/**
 * 类描述：通行证
 */
public class UIPassCard extends BaseActivity implements OnClickListener{


    /**
     * Card container, which adjustLayout resizes and initData gives the bound or unbound
     * background.
     */
    private RelativeLayout mRyNo;
    private LinearLayout mLyPassNormal;
    private TextView mTvPassNo;
    private TextView mTvPassCardNo;
    private TextView mTvPassDisable;//未持卡
    private TextView mTvBottom;
    private View mTvBottomLine;

    @Override
    protected void create() {

        this.setContentView(R.layout.activity_pass_card);

        initViews();

        initData();
    }

    /**
     * 调整卡片比例
     */
    private void adjustLayout() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Card width is the screen width less AppUtils.dpToPx(this, 12f), and height keeps a 1.69
        // width-to-height ratio: on a 1080 px screen where that call returns 36, the width is 1044
        // and the height is 1044 / 1.69 = 617 after truncation.
        int wpx = dm.widthPixels - AppUtils.dpToPx(this, 12f);
        ViewGroup.LayoutParams lp = mRyNo.getLayoutParams();
        lp.width = wpx;
        lp.height = (int) (wpx / 1.69);
        mRyNo.setLayoutParams(lp);


    }
    /**
     * 初始化界面数据
     */
    private void initData() {
        User user = AppState.user;
        // With no logged-in user the views keep their layout defaults.
        if (user != null) {

            // Bound status "3" shows the plate number and phone and hides the bottom link; any
            // other value, null included, shows the unbound card and the link.
            if ("3".equals(user.getBoundStatus())) {
                mRyNo.setBackgroundResource(R.drawable.ic_bg_pass_normal);
                mLyPassNormal.setVisibility(View.VISIBLE);
                mTvPassDisable.setVisibility(View.GONE);
                mTvPassNo.setText(user.getPlateNum());
                mTvPassCardNo.setText("持卡用户 : " + user.getPhone());

                mTvBottom.setVisibility(View.INVISIBLE);
                mTvBottomLine.setVisibility(View.INVISIBLE);

            } else {
                mRyNo.setBackgroundResource(R.drawable.ic_bg_pass_disable);

                mLyPassNormal.setVisibility(View.GONE);
                mTvPassDisable.setVisibility(View.VISIBLE);


                mTvBottom.setVisibility(View.VISIBLE);
                mTvBottomLine.setVisibility(View.VISIBLE);

            }
        }
    }

    private void initViews() {
        topBarView = new TopBarView(UIPassCard.this, this.findViewById(R.id.top_bar), "网点停车通行证",
                "适用网点");
        topBarView.setTitleColor(getResources().getColor(R.color.common_text_blue_color));
        mRyNo = (RelativeLayout) this.findViewById(R.id.ry_pass_no);
        mLyPassNormal = (LinearLayout) this.findViewById(R.id.ly_pass_normal);
        mTvPassNo = (TextView) this.findViewById(R.id.tv_pass_car_no);
        mTvPassCardNo = (TextView) this.findViewById(R.id.tv_pass_card_no);//持卡用户
        mTvPassDisable = (TextView) this.findViewById(R.id.tv_pass_disable);

        // Called only after mRyNo is found, because it reads and rewrites that view's layout
        // params.
        adjustLayout();

        mTvBottom = (TextView) this.findViewById(R.id.tv_bottom);
        mTvBottomLine = this.findViewById(R.id.view_bottom_line);

        mTvBottom.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                jumpToPage(UICertification.class, null, false);
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.top_action:
                Bundle args = new Bundle();
                // Opens the station list with is_discount set to "Y".
                args.putString("is_discount", "Y");
                jumpToPage(UIStations.class, args, false);
                break;
        }
    }

    @Override
    protected void resume() {

    }

    @Override
    protected void stop() {

    }
}
