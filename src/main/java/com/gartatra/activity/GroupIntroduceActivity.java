/*
 * Shows a group introduction editor. onCreate inflates the layout and keeps references to the text
 * field and the done button for later use.
 */
package com.gartatra.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gartatra.R;
import com.gartatra.base.BaseVolleyActivity;

public class GroupIntroduceActivity extends BaseVolleyActivity implements View.OnClickListener {
    private EditText et_content;
    private Button btn_done;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_introduce);
        et_content = (EditText) findViewById(R.id.et_content);
        btn_done = (Button) findViewById(R.id.btn_done);
    }

    @Override
    public void onClick(View v) {

    }
}
