/*
 * About screen that fills the version line from the app's version name and always returns
 * RESULT_CANCELED to its caller.
 */
package com.gartatra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gartatra.R;
import com.gartatra.utils.VersionUtil;

/**
 * 关于：应用名称和版本
 */
public class OtherActivity extends Activity implements View.OnClickListener {
    TextView tv_back;
    TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_back.setOnClickListener(this);
        // my_version is a format string, and the version name fills its placeholder.
        tv_version.setText(getString(R.string.my_version, VersionUtil.getVersionName(this)));
        // MainActivity重建"我的"页面
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
