/*
 * Checks an account (phone number or email) and a password typed twice, then posts the account and
 * password as a form to url and reports the server's answer. Subclasses change layoutId, url and
 * okText in their constructors, which run before onCreate, so the form is inflated and posted with
 * the subclass values. On status 0 the screen returns RESULT_OK and closes. Any other status shows
 * the server message, and a network failure shows a fixed error.
 */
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

// 注册：手机号或邮箱 + 密码（忘记密码同用此表单）
public class RegisterActivity extends BaseVolleyActivity implements View.OnClickListener {

	private EditText et_name, et_pass, et_again;

	private Button btn_register;

	private RelativeLayout rl_back;

	private Dialog dialog;

	// ForgetpwdActivity is the same form on its own layout, posted to resetPassword
	protected int layoutId = R.layout.activity_register;

	protected String url = "https://www.service.example/loginInterface/register";

	protected int okText = R.string.register_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// layoutId is read here, so a subclass must set it in its constructor and not later.
		setContentView(layoutId);
		et_name = (EditText) findViewById(R.id.et_account);
		et_pass = (EditText) findViewById(R.id.et_pass);
		et_again = (EditText) findViewById(R.id.et_again);
		btn_register = (Button) findViewById(R.id.btn_register);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		btn_register.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		// One loading dialog is created per screen and reused for every submit.
		dialog = ProgressDialogUtil.createLoadingDialog(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.btn_register:
			// register runs only when every check passes; check shows its own toast at the first
			// failure.
			if (check()) {
				register();
			}
			break;
		default:
			break;
		}
	}

	// 注册
	private void register() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("account", et_name.getText().toString());
		map.put("password", et_pass.getText().toString());
		// Shown before the request goes out; the success listener and the error listener both
		// dismiss it.
		dialog.show();
		doPost(BaseBean.class, url, map,
				new Response.Listener<BaseBean>() {

					@Override
					public void onResponse(BaseBean baseBean) {
						dialog.dismiss();
						// Status 0 is treated as success, and setResult lets the screen that
						// started this one see RESULT_OK.
						if (baseBean.getStatus() == 0) {
							Toast.makeText(RegisterActivity.this,
									getString(okText),
									Toast.LENGTH_LONG).show();
							setResult(RESULT_OK);
							finish();
						} else {
							Toast.makeText(RegisterActivity.this,
									baseBean.getMessage(), Toast.LENGTH_LONG)
									.show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						dialog.dismiss();
						Toast.makeText(RegisterActivity.this,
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
		// The account is accepted if it passes either the phone-number check or the email check.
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
		// The password must be 6 to 16 characters and pass StringUtils.ValidatName; for example, a
		// 5-character password fails here even if ValidatName accepts it.
		if (pass.length() < 6 || pass.length() > 16
				|| !StringUtils.ValidatName(pass)) {
			Toast.makeText(this, getString(R.string.pass_err),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		// Compared only after the password itself passed, so a mismatch message never hides an
		// invalid password.
		if (!pass.equals(et_again.getText().toString())) {
			Toast.makeText(this, getString(R.string.pass_again_err),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
