/*
 * Shows the group-creation screen. onCreate inflates the layout and keeps the name field, circular
 * logo, back icon, title and confirm button in fields for later steps. onClick handles view
 * clicks, and the back icon closes the screen.
 */
package com.gartatra.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.R;
import com.gartatra.base.BaseVolleyActivity;
import com.gartatra.circleimage.CircularImage;

public class GroupCreateActivity extends BaseVolleyActivity implements View.OnClickListener {
    private EditText et_name;
    private CircularImage iv_logo;
    private ImageView iv_back;
    private TextView tv_title;
    private Button btn_ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_create);
        et_name = (EditText) findViewById(R.id.et_groupname);
        iv_logo = (CircularImage) findViewById(R.id.iv_logo);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Ends this activity, which returns the user to the screen below it in the task.
                finish();
                break;

        }
    }

    private boolean check() {

        return true;
    }
}
