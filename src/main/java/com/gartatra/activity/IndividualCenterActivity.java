/*
 * Shows the signed-in user's profile and opens the nickname, password, purchase-record and
 * QQ/WeChat binding screens; it can also sign the user out. Values are read from SharedPreferences
 * on every onResume, so edits saved by the child screens appear when the user returns. The name,
 * avatar and VIP date passed as intent extras are used only when the saved value is empty. Logging
 * out blanks the saved account keys and closes the screen.
 */
package com.gartatra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatra.R;
import com.gartatra.base.BaseVolleyActivity;
import com.gartatra.base.MainApplicationLike;
import com.gartatra.circleimage.CircularImage;
import com.gartatra.qqapi.QqEntityActivity;
import com.gartatra.utils.ImageUtil;
import com.gartatra.utils.QQUtil;
import com.gartatra.utils.SharedPreferencesUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;

// 个人中心：资料、修改昵称/密码、购买记录、绑定QQ/微信、退出登录
public class IndividualCenterActivity extends BaseVolleyActivity implements View.OnClickListener {
    private CircularImage iv_head;
    private TextView tv_name, tv_date, tv_account, tv_qq, tv_wx;
    private RelativeLayout rl_back;
    private Button btn_logout;
    private String name, img, date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_center);
        iv_head = (CircularImage) findViewById(R.id.iv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_date = (TextView) findViewById(R.id.tv_vipdate);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_qq = (TextView) findViewById(R.id.tv_qq);
        tv_wx = (TextView) findViewById(R.id.tv_wx);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        rl_back.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
        tv_name.setOnClickListener(this);
        findViewById(R.id.tv_password).setOnClickListener(this);
        findViewById(R.id.tv_records).setOnClickListener(this);
        tv_qq.setOnClickListener(this);
        tv_wx.setOnClickListener(this);
        // 没有传值时用保存的值
        name = getIntent().getStringExtra("name");
        img = getIntent().getStringExtra("img");
        date = getIntent().getStringExtra("date");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 修改昵称等之后保存的值是最新的
        String n = SharedPreferencesUtils.getParam(this, "name", "").toString();
        String i = SharedPreferencesUtils.getParam(this, "headimgurl", "").toString();
        String d = SharedPreferencesUtils.getParam(this, "vipdate", "").toString();
        // The saved name wins; the extra is used only if the saved name is empty and the extra is
        // present, e.g. saved "" and extra "abc" shows "abc".
        tv_name.setText(n.equals("") && name != null ? name : n);
        if (i.equals("") && img != null) {
            i = img;
        }
        // When there is neither a saved nor a passed avatar URL, the bundled default image is
        // shown.
        if (!i.equals("")) {
            ImageUtil.loadImage(iv_head, i);
        } else {
            iv_head.setImageResource(R.mipmap.touxiang);
        }
        // The VIP date is shown only when memberFlg is "1"; a missing flag counts as "0" and
        // clears the field.
        if ("1".equals(SharedPreferencesUtils.getParam(this, "memberFlg", "0").toString())) {
            tv_date.setText(d.equals("") && date != null ? date : d);
        } else {
            tv_date.setText("");
        }
        String phone = SharedPreferencesUtils.getParam(this, "telePhone", "").toString();
        // Shows the phone number if one is saved, otherwise the saved email, which may be empty.
        tv_account.setText(phone.equals("") ? SharedPreferencesUtils.getParam(this, "email", "").toString() : phone);
        tv_qq.setText(getString(R.string.bind_qq) + " " + SharedPreferencesUtils.getParam(this, "qqnickname", ""));
        tv_wx.setText(getString(R.string.bind_wx) + " " + SharedPreferencesUtils.getParam(this, "wxnickname", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_name:
                // Passes the name currently shown, so the nickname screen can start from it.
                startActivity(new Intent(this, ReviseNickName.class).putExtra("name", tv_name.getText().toString()));
                break;
            case R.id.tv_password:
                startActivity(new Intent(this, AlterPassword.class));
                break;
            case R.id.tv_records:
                startActivity(new Intent(this, PurchaseRecords.class));
                break;
            case R.id.tv_qq:
                // The QQ binding screen opens with flag 1 only if the QQ app package is installed;
                // otherwise the qq_null toast is shown.
                if (QQUtil.checkApkExist(this, "com.tencent.mobileqq")) {
                    startActivity(new Intent(this, QqEntityActivity.class).putExtra("flag", 1));
                } else {
                    Toast.makeText(this, getString(R.string.qq_null), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_wx:
                // The shared flag is set to 1 before the WeChat auth request is sent, so it is
                // already in place when the answer comes back; the scope asks for user info.
                MainApplicationLike.wx_flag = 1;
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                MainApplicationLike.api.sendReq(req);
                break;
            case R.id.btn_logout:
                logout();
                break;
        }
    }

    // 退出登录：清除登录时保存的账号信息
    private void logout() {
        // Blanking these keys makes the later reads return empty values; memberFlg goes back to
        // "0", and main is stored as the integer 0, not as a string.
        String[] keys = {"uid", "name", "headimgurl", "vipdate", "date", "telePhone", "email", "qqnickname", "wxnickname"};
        for (String key : keys) {
            SharedPreferencesUtils.setParam(this, key, "");
        }
        SharedPreferencesUtils.setParam(this, "memberFlg", "0");
        SharedPreferencesUtils.setParam(this, "main", 0);
        finish();
    }
}
