/*
 * Lets the user type a car model, prefilled from the "model" intent extra. Submitting non-empty
 * text returns it under the same "model" key with RESULT_OK and closes the screen. Empty input
 * only shows a toast. Leaving through the back button sets no result, so the caller gets Android's
 * default cancelled result.
 */
package com.jalrodex.yunkuaichong.new_view.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrodex.yunkuaichong.R;
import com.jalrodex.yunkuaichong.ui.pubView.TopBarView;
import com.jalrodex.yunkuaichong.util.AppUtils;

public class CustomCarModelActivity extends NewBaseActivity {
    private EditText modelInput;
    // 车型
    private String model;

    /**
     * The text is returned exactly as typed, without trimming.
     */
    private void submitModel() {
        String input = modelInput.getText().toString();
        if (AppUtils.isNullOrEmpty(input)) {
            AppUtils.showLongToast(this, "请输入您行驶证上面的车型");
        } else {
            Intent intent = new Intent();
            intent.putExtra("model", input);

            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void preInit() {
        // Only stored here; initData writes it into modelInput, which exists only after initViews
        // has found it.
        if (getIntent().hasExtra("model")) {
            model = getIntent().getStringExtra("model");
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        new TopBarView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (view.getId() == R.id.top_back) {
                    finish();
                }
            }
        },
                findViewById(R.id.top_bar), "其他车型", false);

        modelInput = (EditText) findViewById(R.id.et_custom_car_model);

        TextView tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitModel();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_custom_car_model;
    }

    @Override
    protected void initData() {
        if (!AppUtils.isNullOrEmpty(model)) {
            modelInput.setText(model);
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void pauseSession() {

    }

    @Override
    protected void resumeSession() {

    }
}
