package com.gartatra;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartatra.base.BaseVolleyActivity;
import com.gartatra.bean.BaseBean;
import com.gartatra.utils.ProgressDialogUtil;
import com.gartatra.utils.StringUtils;

import java.util.HashMap;

// 忘记密码：账号 + 新密码
public class ForgetpwdActivity extends BaseVolleyActivity implements View.OnClickListener {

	private EditText et_name, et_pass, et_again;

	private Button btn_reset;

	private RelativeLayout rl_back;

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		et_name = (EditText) findViewById(R.id.et_account);
		et_pass = (EditText) findViewById(R.id.et_pass);
		et_again = (EditText) findViewById(R.id.et_again);
		btn_reset = (Button) findViewById(R.id.btn_reset);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		btn_reset.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		dialog = ProgressDialogUtil.createLoadingDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.btn_reset:
			if (check()) {
				resetPassword();
			}
			break;
		default:
			break;
		}
	}

	// 重置密码
	private void resetPassword() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("account", et_name.getText().toString());
		map.put("password", et_pass.getText().toString());
		dialog.show();
		doPost(BaseBean.class, "http://www.service.example/loginInterface/resetPassword", map,
				new Response.Listener<BaseBean>() {

					@Override
					public void onResponse(BaseBean baseBean) {
						dialog.dismiss();
						if (baseBean.getStatus() == 0) {
							Toast.makeText(ForgetpwdActivity.this,
									getString(R.string.alter_ok),
									Toast.LENGTH_LONG).show();
							finish();
						} else {
							Toast.makeText(ForgetpwdActivity.this,
									baseBean.getMessage(), Toast.LENGTH_LONG)
									.show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						dialog.dismiss();
						Toast.makeText(ForgetpwdActivity.this,
								getString(R.string.net_err), Toast.LENGTH_LONG)
								.show();
					}
				});
	}

	// 与登录相同的检查，再加确认密码
	private boolean check() {
		String name = et_name.getText().toString();
		String pass = et_pass.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(this, getString(R.string.phonemail_null),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!StringUtils.isPhoneNumberValid(name) && !StringUtils.isEmail(name)) {
			Toast.makeText(this, getString(R.string.phone_email_err),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (TextUtils.isEmpty(pass)) {
			Toast.makeText(this, getString(R.string.pass_null),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (pass.length() < 6 || pass.length() > 16
				|| !StringUtils.ValidatName(pass)) {
			Toast.makeText(this, getString(R.string.pass_err),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!pass.equals(et_again.getText().toString())) {
			Toast.makeText(this, getString(R.string.pass_again_err),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
