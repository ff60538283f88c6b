/*
 * Untitled dialog-style screen offering an app update described by the UpdateBean passed in the
 * "data" extra. It shows the bean's app name and text. rl_update opens the bean's link with an
 * ACTION_VIEW intent, and both buttons finish the screen. When upd is 1, onDestroy ends the whole
 * process whichever button was pressed.
 */
package com.gartatra.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatra.R;
import com.gartatra.bean.UpdateBean;

public class UpdateActivity extends Activity implements View.OnClickListener{
    RelativeLayout rl_cancel;
    RelativeLayout rl_update;
    TextView tv_title;
    TextView tv_content;
    UpdateBean bean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_udate);

        tv_title=(TextView) findViewById(R.id.tv_title);
        tv_content=(TextView) findViewById(R.id.tv_content);
        rl_cancel=(RelativeLayout) findViewById(R.id.rl_cancel);
        rl_update=(RelativeLayout) findViewById(R.id.rl_update);
        rl_cancel.setOnClickListener(this);
        rl_update.setOnClickListener(this);
        // The bean is read once here and reused in onClick and onDestroy, so the intent must carry
        // it.
        bean= (UpdateBean) getIntent().getSerializableExtra("data");
        tv_title.setText(getString(R.string.app_update)+bean.getAppName());
        tv_content.setText(bean.getText());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_cancel:
                finish();
                break;
            case R.id.rl_update:
                // Any failure while parsing the link or finding an app to open it is ignored, and
                // the screen finishes either way.
                try{
                    Uri uri= Uri.parse(bean.getLink());
                    Intent  downloadIntent=new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(downloadIntent);
                }catch(Exception e){

                }

                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forced update: quit the app when this screen closes
        if (bean.getUpd()==1){
            System.exit(0);
        }
    }
}
