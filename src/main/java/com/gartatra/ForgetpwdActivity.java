/*
 * Reuses the registration screen with its own layout, endpoint and success message.
 */
package com.gartatra;

// 忘记密码：账号 + 新密码，与注册同一表单
public class ForgetpwdActivity extends RegisterActivity {

	public ForgetpwdActivity() {
		layoutId = R.layout.activity_forgetpwd;
		url = "https://www.service.example/loginInterface/resetPassword";
		okText = R.string.alter_ok;
	}
}
