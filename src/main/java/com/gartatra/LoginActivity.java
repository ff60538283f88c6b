/*
 * Runs the login screen, which signs a user in with a phone number or email and password, or
 * starts QQ or WeChat sign-in. The login button first runs check(), then login() posts the
 * credentials through doPost and, on success, writes the profile into shared preferences before
 * toMe() opens the personal center and closes this screen. QQ sign-in hands off to
 * QqEntityActivity, while WeChat sign-in sends an auth request through the application-wide api.
 * updateUserInfo() and thirdPartyLogin() share the openid, token, nickname and headimgurl fields,
 * and toMe() reads nickname, headimgurl, uid and enddate, so each login path fills these before
 * calling it.
 */
package com.gartatra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartatra.activity.IndividualCenterActivity;
import com.gartatra.base.BaseVolleyActivity;
import com.gartatra.base.MainApplicationLike;
import com.gartatra.bean.LoginBase;
import com.gartatra.bean.ThirdLoginBase;
import com.gartatra.qqapi.QqEntityActivity;
import com.gartatra.utils.CommonUtil;
import com.gartatra.utils.ProgressDialogUtil;
import com.gartatra.utils.QQUtil;
import com.gartatra.utils.SharedPreferencesUtils;
import com.gartatra.utils.StringUtils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseVolleyActivity implements View.OnClickListener {

	private Button register, btn_login, loginBtn;

	private TextView forgetText;

	private EditText et_name, et_pass;

	private ImageView imageBack, qq, weiXin;

	private RelativeLayout rl_back;

	/**
	 * Request code passed when the register screen is opened with startActivityForResult.
	 */
	public final static int REQUESTCODE = 111;

	public static QQAuth mQQAuth;
	public static String mAppid; // appid
	private Tencent mTencent;
	public static String TAG = "QqEntity";

	public static String openidString;
	public static String nicknameString;

	private Dialog dialog;

	/**
	 * Static handle to the live login screen; onCreate sets it and onDestroy clears it.
	 */
	public static Activity instance;
	private String openid;
	private String access_token;
	private IUiListener userInfoListener;
	private String nickname;
	private String headimgurl;

	/**
	 * Membership end date without its time part, passed to the personal center as the "date"
	 * extra.
	 */
	private String enddate;
	/**
	 * Base address that thirdPartyLogin() prefixes to the OAuth login path.
	 */
	private String link = "https://www.service.example/";

	private String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		instance = this;
		register = (Button) findViewById(R.id.registerBtn);
		btn_login = (Button) findViewById(R.id.button);
		forgetText = (TextView) findViewById(R.id.forgetText);
		imageBack = (ImageView) findViewById(R.id.imageBack);
		weiXin = (ImageView) findViewById(R.id.weixin);
		qq = (ImageView) findViewById(R.id.qq);
		et_name = (EditText) findViewById(R.id.editText);
		et_pass = (EditText) findViewById(R.id.editText2);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);

		// 监听点击事件
		register.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		forgetText.setOnClickListener(this);
		imageBack.setOnClickListener(this);
		weiXin.setOnClickListener(this);
		qq.setOnClickListener(this);
		rl_back.setOnClickListener(this);
		// The dialog is built once here, then login() shows it and both of its callbacks dismiss
		// it.
		dialog = ProgressDialogUtil.createLoadingDialog(this);
	}

	@Override
	public void onClick(View v) {
		// The rl_back and imageBack views both just close the screen.
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.imageBack: // 返回
			finish();
			break;
		case R.id.registerBtn:
			startActivityForResult(new Intent(this, RegisterActivity.class),
					REQUESTCODE);
			break;
		case R.id.button:
			if (check()) {
				login();
			}
			break;
		case R.id.forgetText:// 忘记密码
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, ForgetpwdActivity.class);
			startActivity(intent);
			break;
		case R.id.qq: // qq登陆
			// QQ sign-in starts only when the QQ package is installed; otherwise a toast is shown
			// and nothing else happens.
			if (QQUtil.checkApkExist(this, "com.tencent.mobileqq")) {
				startActivity(new Intent(this, QqEntityActivity.class)
						.putExtra("flag", 0));
			} else {
				Toast.makeText(this, getString(R.string.qq_null),
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.weixin: // 微信登录
			// Stores 0 in the application-wide wx_flag before the request is sent, the same value
			// the QQ branch passes as its "flag" extra.
			MainApplicationLike.wx_flag = 0;
			LoginWX();
			break;

		default:
			break;
		}
	}

	// 微信登陆
	private void LoginWX() {
		// The reply to this request is delivered by the WeChat SDK, not returned to this method.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		MainApplicationLike.api.sendReq(req);
	}

	/**
	 * 当自定义的监听器实现IUiListener接口后，必须要实现接口的三个方法， onComplete onCancel onError 分别表示第三方登录成功，取消，
	 * 错误。
	 * 
	 */
	private void updateUserInfo() {
		// Does nothing unless a Tencent object exists and its session is valid.
		if (mTencent != null && mTencent.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
				}

				@Override
				public void onComplete(final Object response) {
					try {
						// Takes the avatar from "figureurl_qq_2" and the nickname from the reply,
						// then thirdPartyLogin("qq") sends them with the openid and access_token
						// fields.
						JSONObject obj = new JSONObject(response.toString());
						headimgurl = obj.optString("figureurl_qq_2");
						nickname = obj.optString("nickname");
						thirdPartyLogin("qq");
					} catch (JSONException e) {
						e.printStackTrace();

					}
				}

				@Override
				public void onCancel() {
				}
			};
			UserInfo mInfo = new UserInfo(this, mTencent.getQQToken());
			mInfo.getUserInfo(listener);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static handle only if it still points to this screen, so a newer
		// LoginActivity that has already replaced it keeps its reference.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	// 登录
	private void login() {
		// Sends the raw text of both fields; check() has already validated them when this is
		// reached from the login button.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userName", et_name.getText().toString());
		map.put("password", et_pass.getText().toString());
		dialog.show();
		doPost(LoginBase.class, "https://www.service.example/loginInterface/doLogin", map,
				new Response.Listener<LoginBase>() {

					@Override
					public void onResponse(LoginBase loginBase) {
						// Status 0 marks a successful login; any other status goes to the error
						// toasts below.
						if (loginBase.getStatus() == 0) {
							dialog.dismiss();
							Toast.makeText(LoginActivity.this,
									getResources().getString(R.string.login_ok),
									Toast.LENGTH_LONG).show();
							SharedPreferencesUtils.setParam(LoginActivity.this,
									"name", loginBase.getNickname());
							SharedPreferencesUtils.setParam(LoginActivity.this,
									"uid", loginBase.getUserId());
							headimgurl = "";
							// String.valueOf turns a null image into the text "null", so a missing
							// avatar is stored as an empty string instead of causing an exception.
							headimgurl = String.valueOf(loginBase.getImg());
							if(headimgurl.equals("null")){
								SharedPreferencesUtils.setParam(LoginActivity.this,
										"headimgurl", "");
							}else{
								// An image path without "://" is treated as relative and gets the
								// site prefix, so "upload/a.png" is stored with the host in front;
								// full URLs are stored unchanged.
								if (loginBase.getImg().indexOf("://")==-1) {
									SharedPreferencesUtils.setParam(LoginActivity.this,
											"headimgurl", "http://www.service.example/" + loginBase.getImg());
								}else{
									SharedPreferencesUtils.setParam(LoginActivity.this,
											"headimgurl", loginBase.getImg());
								}
								
							}
							
							//手机号
							if ("null".equals(String.valueOf(loginBase.getTelephone()))) {
								SharedPreferencesUtils.setParam(LoginActivity.this, "telePhone", "");
							}else{
								SharedPreferencesUtils.setParam(LoginActivity.this, "telePhone", loginBase.getTelephone());
							}
							//email
							if ("null".equals(String.valueOf(loginBase.getEmail()))) {
								SharedPreferencesUtils.setParam(LoginActivity.this, "email", "");
							}else{
								SharedPreferencesUtils.setParam(LoginActivity.this, "email", loginBase.getEmail());
							}
							SharedPreferencesUtils.setParam(LoginActivity.this, "memberFlg", loginBase.getMemberFlg());
							nickname = loginBase.getNickname();
							uid = loginBase.getUserId();
							// A member flag of "0" means no membership, so no end date is kept.
							if (loginBase.getMemberFlg().equals("0")) {
								enddate = "";
							}else{
								if (!TextUtils.isEmpty(loginBase.getMemberEndTime())) {
									// Keeps only the text before the first space, which is the
									// date part when the end time holds a date followed by a time.
									String[] temp = loginBase.getMemberEndTime().split(" ");
									SharedPreferencesUtils.setParam(LoginActivity.this,
											"vipdate", temp[0]);
									// Compares the current time with the end time in milliseconds
									// and replaces the server flag stored above: an end time
									// already passed stores "0", otherwise "1".
									long b = System.currentTimeMillis();
									long f = Long.parseLong(CommonUtil.timeInMillis(loginBase.getMemberEndTime()));
									if (b>f) {
										SharedPreferencesUtils.setParam(
												LoginActivity.this, "memberFlg", "0");
									}else{
										SharedPreferencesUtils.setParam(
												LoginActivity.this, "memberFlg", "1");
									}
									enddate = temp[0];
								}else{
									// A member with no end time is stored as a non-member with an
									// empty vipdate, and enddate keeps whatever value it held
									// before.
									SharedPreferencesUtils.setParam(LoginActivity.this,
											"vipdate", "");
									SharedPreferencesUtils.setParam(
											LoginActivity.this, "memberFlg", "0");
								}
								
							}
							// "date" gets enddate, which is empty for non-members and the date
							// part when an end time was given.
							SharedPreferencesUtils.setParam(LoginActivity.this,"date",enddate);
							
							//qq
							if (String.valueOf(loginBase.getQqNickname()).equals("null")) {
								SharedPreferencesUtils.setParam(LoginActivity.this, "qqnickname", "");
							}else{
								SharedPreferencesUtils.setParam(LoginActivity.this, "qqnickname", loginBase.getQqNickname());
								
							}
							//微信
							if (String.valueOf(loginBase.getWeChatNickname()).equals("null")) {
								SharedPreferencesUtils.setParam(LoginActivity.this, "wxnickname", "");
							}else{
								SharedPreferencesUtils.setParam(LoginActivity.this, "wxnickname", loginBase.getWeChatNickname());
								
							}
							
							// A user name containing "@" counts as an email login and stores 2
							// under "main"; phone logins leave that key unchanged.
							if (et_name.getText().toString().indexOf("@")!=-1) {
								SharedPreferencesUtils.setParam(
										LoginActivity.this, "main", 2);
							}
							// Navigation runs only after every preference has been written,
							// because the next screen can read them.
							toMe();
						} else {
							dialog.dismiss();
							if (!TextUtils.isEmpty(loginBase.getMessage())) {
								// The server message is matched by substring: text containing
								// "不存在" (does not exist) shows the unknown-account toast, text
								// containing "密码" (password) shows the wrong-password toast, and
								// anything else shows the generic failure.
								if (loginBase.getMessage().indexOf("不存在") != -1) {
									Toast.makeText(LoginActivity.this,
											getString(R.string.id_null),
											Toast.LENGTH_LONG).show();
								} else if (loginBase.getMessage().indexOf("密码") != -1) {
									Toast.makeText(LoginActivity.this,
											getString(R.string.pass_err),
											Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(LoginActivity.this,
											getString(R.string.login_fail),
											Toast.LENGTH_LONG).show();
								}
								
							} else {
								Toast.makeText(LoginActivity.this,
										getString(R.string.login_fail),
										Toast.LENGTH_LONG).show();
							}

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// A network or parse failure also has to dismiss the dialog, or it would
						// stay on screen.
						dialog.dismiss();
						Toast.makeText(LoginActivity.this,
								getString(R.string.net_err), Toast.LENGTH_LONG)
								.show();
					}
				});

	}
	// 第三方登录
	private void thirdPartyLogin(String oauthType) {
		// The request is built from the fields that updateUserInfo() fills, so they must be set
		// before this is called.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("openid", openid);
		map.put("access_token", access_token);
		map.put("oauth_type", oauthType);
		map.put("headimgurl", headimgurl);
		map.put("nickname", nickname);
		doPost(ThirdLoginBase.class, link + "loginInterface/doOauthLogin", map,
				new Response.Listener<ThirdLoginBase>() {

					@Override
					public void onResponse(ThirdLoginBase base) {
						// On success, "date" comes from the associator end time and "vipdate" from
						// the member end time, each cut at the first space.
						if (base.getStatus() == 0) {
							Log.i("TAG", base.getMessage());
							Toast.makeText(LoginActivity.this,
									base.getMessage(), Toast.LENGTH_LONG)
									.show();
							SharedPreferencesUtils.setParam(LoginActivity.this,
									"name", base.getNickname());
							SharedPreferencesUtils.setParam(LoginActivity.this,
									"uid", base.getUserId());
							// Stores the avatar taken from the provider, not one from the server
							// reply.
							SharedPreferencesUtils.setParam(LoginActivity.this,
									"headimgurl", headimgurl);
							if (TextUtils.isEmpty(base.getAssociatorEndTime())) {
								SharedPreferencesUtils.setParam(LoginActivity.this,
										"date", "");
							}else{
								String[] str = base.getAssociatorEndTime().split(" ");
								SharedPreferencesUtils.setParam(LoginActivity.this,
										"date", str[0]);
							}
							SharedPreferencesUtils.setParam(LoginActivity.this, "memberFlg", base.getMemberFlg());
							String[] temp = base.getMemberEndTime().split(" ");
							SharedPreferencesUtils.setParam(LoginActivity.this,
									"vipdate", temp[0]);
							nickname = base.getNickname();
							uid = base.getUserId();
							// enddate is reset to empty, so the personal center gets an empty
							// "date" extra after a third-party login.
							enddate = "";
							toMe();
						} else {
							Log.i("TAG", base.getMessage());
							Toast.makeText(LoginActivity.this,
									base.getMessage(), Toast.LENGTH_LONG)
									.show();

						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// Unlike login(), this path shows no loading dialog, so there is none to
						// dismiss.
						Log.i("TAG", getString(R.string.net_err));
						Toast.makeText(LoginActivity.this,
								getString(R.string.net_err), Toast.LENGTH_LONG)
								.show();
					}
				});
	}

	// 跳转到个人中心
	private void toMe() {
		// finish() after startActivity removes the login screen from the back stack, so going back
		// from the personal center does not return here.
		startActivity(new Intent(this, IndividualCenterActivity.class)
				.putExtra("id", uid).putExtra("name", nickname)
				.putExtra("img", headimgurl).putExtra("date", enddate));
		finish();
	}

	/**
	 * Runs the checks in order and shows a toast only for the first one that fails; it returns
	 * true only when every check passes.
	 */
	private boolean check() {
		boolean flag = false;
		if (TextUtils.isEmpty(et_name.getText())) {
			Toast.makeText(this, getString(R.string.phonemail_null),
					Toast.LENGTH_SHORT).show();
		} else {
			// 判断手机号或邮箱是否正确
			if (!StringUtils.isPhoneNumberValid(et_name.getText().toString())
					&& !StringUtils.isEmail(et_name.getText().toString())) {
				Toast.makeText(this, getString(R.string.phone_email_err),
						Toast.LENGTH_SHORT).show();

			} else {
				if (TextUtils.isEmpty(et_pass.getText())) {
					Toast.makeText(this, getString(R.string.pass_null),
							Toast.LENGTH_SHORT).show();
				} else {
					// The length must be 6 to 16 characters inclusive, so a 5-character password
					// fails and a 16-character one goes on to the content check in ValidatName.
					if (et_pass.getText().toString().length() >= 6
							&& et_pass.getText().toString().length() <= 16) {
						if (!StringUtils.ValidatName(et_pass.getText()
								.toString())) {
							Toast.makeText(this, getString(R.string.pass_err),
									Toast.LENGTH_SHORT).show();
						} else {
							flag = true;
						}
					} else {
						Toast.makeText(this, getString(R.string.pass_err),
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		return flag;
	}
}
