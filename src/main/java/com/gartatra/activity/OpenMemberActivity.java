/*
 * Shows whether the user is a member, based on the memberFlg extra, and starts an Alipay payment
 * for the saved user id. The payment call runs on a worker thread, and its result is posted back
 * to the UI thread. Membership itself is not changed here.
 */
package com.gartatra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.gartatra.R;
import com.gartatra.utils.SharedPreferencesUtils;

import java.util.Map;

/**
 * 开通会员：会员状态和支付
 */
public class OpenMemberActivity extends Activity implements View.OnClickListener {
    TextView tv_back;
    TextView tv_member_state;
    TextView tv_pay_result;
    Button btn_pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_member);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_member_state = (TextView) findViewById(R.id.tv_member_state);
        tv_pay_result = (TextView) findViewById(R.id.tv_pay_result);
        btn_pay = (Button) findViewById(R.id.btn_pay);
        tv_back.setOnClickListener(this);
        btn_pay.setOnClickListener(this);

        // Only the exact string "1" counts as a member; a missing extra shows the non-member text.
        if ("1".equals(getIntent().getStringExtra("memberFlg"))) {
            tv_member_state.setText(getString(R.string.my_member_in));
        } else {
            tv_member_state.setText(getString(R.string.my_member_out));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_pay:
                pay();
                break;
        }
    }

    // 支付（不在客户端开通会员）
    private void pay() {
        final String orderInfo = "userId=" + SharedPreferencesUtils.getParam(this, "uid", "").toString();
        // PayTask.payV2 blocks until the payment UI returns, so it must not run on the main
        // thread.
        new Thread() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(OpenMemberActivity.this).payV2(orderInfo, true);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Views may only be touched on the UI thread. Any status other than "9000"
                        // shows the unpaid text, and "9000" leaves the label unchanged.
                        if (!"9000".equals(result.get("resultStatus"))) {
                            tv_pay_result.setText(getString(R.string.my_pay_unpaid));
                        }
                    }
                });
            }
        }.start();
    }
}
