/*
 * Robolectric tests for WeChat and QQ sign-in and for binding those sign-ins to password accounts,
 * run against AppServer. Each flow opens LoginActivity or IndividualCenterActivity and clicks a
 * sign-in row. It then builds the entry activity from the intent that click started, so the
 * response handling runs, and reads the resulting uid from shared preferences. Before each test, a
 * package named after the QQ app is installed in the shadow package manager. The tests check that
 * repeated sign-ins reach the same account, that binding moves a sign-in and its membership to
 * another account, and that cancel, refusal, server refusal and network failure all close the
 * entry screen without storing a uid.
 */
package com.gartatra;

import static com.gartatra.AccountFlow.app;
import static com.gartatra.AccountFlow.click;
import static com.gartatra.AccountFlow.login;
import static com.gartatra.AccountFlow.newAccount;
import static com.gartatra.AccountFlow.pref;
import static com.gartatra.AccountFlow.register;
import static com.gartatra.AccountFlow.started;
import static com.gartatra.AccountFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.gartatra.activity.IndividualCenterActivity;
import com.gartatra.base.MainApplicationLike;
import com.gartatra.qqapi.QqEntityActivity;
import com.gartatra.utils.SharedPreferencesUtils;
import com.gartatra.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AppServer;
import standin.SignInAccounts;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

	@Before
	public void server() {
		AppServer.start();
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		qq.applicationInfo = new ApplicationInfo();
		qq.applicationInfo.packageName = qq.packageName;
		// Registers a package with the QQ app's package name as installed.
		shadowOf(app().getPackageManager()).installPackage(qq);
	}

	/** Logs in with the stand-in's WeChat account from the login screen; returns the uid. */
	private static String weChatLogin() {
		// Clearing uid first means the uid read at the end can only come from this login.
		SharedPreferencesUtils.setParam(app(), "uid", "");
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(l, R.id.weixin);
		WXEntryActivity w = Robolectric.buildActivity(WXEntryActivity.class, started(WXEntryActivity.class)).setup().get();
		// Waits until the login screen closes, then expects the personal centre to have been
		// started.
		until(l::isFinishing);
		started(IndividualCenterActivity.class);
		assertTrue(w.isFinishing());
		return pref("uid");
	}

	private static String qqLogin() {
		SharedPreferencesUtils.setParam(app(), "uid", "");
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(l, R.id.qq);
		Intent in = started(QqEntityActivity.class);
		// The login screen passes flag 0; the default of -1 makes a missing extra fail the check.
		assertEquals(0, in.getIntExtra("flag", -1));
		QqEntityActivity q = Robolectric.buildActivity(QqEntityActivity.class, in).setup().get();
		until(l::isFinishing);
		started(IndividualCenterActivity.class);
		assertTrue(q.isFinishing());
		return pref("uid");
	}

	@Test
	public void weChatLoginCreatesAnAccountOnce() {
		String uid = weChatLogin();
		assertTrue(AppServer.ACCOUNTS.containsKey(uid));
		assertFalse(pref("wxnickname").isEmpty());
		// A second sign-in returns the same uid, so no second account is created.
		assertEquals(uid, weChatLogin());
	}

	@Test
	public void qqLoginCreatesAnAccountOnce() {
		String uid = qqLogin();
		assertTrue(AppServer.ACCOUNTS.containsKey(uid));
		assertFalse(pref("qqnickname").isEmpty());
		assertEquals(uid, qqLogin());
	}

	/**
	 * Binds the sign-in to a new password account from its personal centre, in a process where the
	 * login screen was never opened; returns that account's uid.
	 */
	private static String bindToNewPasswordAccount(int row, Class<? extends Activity> entry) {
		String account = newAccount();
		register(account, "abc123");
		login(account, "abc123");
		// Clears the static instance left by the register and login screens, so the bind runs as
		// if the login screen was never opened.
		LoginActivity.instance = null;
		IndividualCenterActivity c = Robolectric.buildActivity(IndividualCenterActivity.class).setup().get();
		// Reset so that the bind_ok check can only match a toast from this bind.
		ShadowToast.reset();
		click(c, row);
		Intent in = started(entry);
		Activity e = Robolectric.buildActivity(entry, in).setup().get();
		until(e::isFinishing);
		assertEquals(app().getString(R.string.bind_ok), ShadowToast.getTextOfLatestToast());
		return pref("uid");
	}

	@Test
	public void bindQqFreeThenTakenByAnotherAccount() {
		for (AppServer.Account a : AppServer.ACCOUNTS.values()) {
			// Clearing every account's QQ id makes the first bind find the sign-in free.
			a.qqUnionid = null; // no account holds the QQ sign-in yet
		}
		String first = bindToNewPasswordAccount(R.id.tv_qq, QqEntityActivity.class); // status 0
		assertEquals(SignInAccounts.QQ_NICKNAME, pref("qqnickname"));
		// After the bind, a QQ sign-in logs in to the first account.
		assertEquals(first, qqLogin());
		String second = bindToNewPasswordAccount(R.id.tv_qq, QqEntityActivity.class); // status 2: bindAccount
		assertNotEquals(first, second);
		// The sign-in now belongs to the second account, so a QQ login returns its uid.
		assertEquals(second, qqLogin());
	}

	@Test
	public void bindWeChatFreeThenTakenByAnotherAccount() {
		for (AppServer.Account a : AppServer.ACCOUNTS.values()) {
			a.weChatUnionid = null;
		}
		String first = bindToNewPasswordAccount(R.id.tv_wx, WXEntryActivity.class);
		assertEquals(SignInAccounts.WECHAT_NICKNAME, pref("wxnickname"));
		assertEquals(first, weChatLogin());
		// Makes the first account a member before its WeChat sign-in is taken by another account.
		AppServer.ACCOUNTS.get(first).memberEndTime = "2099-01-01 00:00:00"; // membership moves with the merge
		String second = bindToNewPasswordAccount(R.id.tv_wx, WXEntryActivity.class);
		// The second account now shows the member flag, and vipdate is the date part of the end
		// time set above.
		assertEquals("1", pref("memberFlg"));
		assertEquals("2099-01-01", pref("vipdate"));
		assertEquals(second, weChatLogin());
	}

	/** The WeChat app's answer as the WeChat stand-in delivers it to WXEntryActivity. */
	private static WXEntryActivity weChatAnswer(int errCode, String code) {
		// Each answer starts with wx_flag at 0, whatever an earlier flow left there.
		MainApplicationLike.wx_flag = 0;
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = errCode;
		resp.code = code;
		Bundle b = new Bundle();
		resp.toBundle(b);
		// The SDK reads the command type from this key to pick which response to rebuild from the
		// bundle; 1 is the SendAuth command.
		b.putInt("_wxapi_command_type", 1);
		return Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtras(b)).setup().get();
	}

	/** Runs the step while the stand-in server is down (no network), then starts it again. */
	private static void offline(Runnable step) throws Exception {
		AppServer.stop();
		try {
			step.run();
		} finally {
			AppServer.start();
		}
	}

	@Test
	public void entryScreensCloseOnCancelRefusalFailureAndNetworkError() throws Exception {
		// Error code -2 closes the screen with the cancel toast, and -4 closes it with the refusal
		// toast.
		assertTrue(weChatAnswer(-2, null).isFinishing());
		assertEquals(app().getString(R.string.errcode_cancel), ShadowToast.getTextOfLatestToast());
		assertTrue(weChatAnswer(-4, null).isFinishing());
		assertEquals(app().getString(R.string.errcode_deny), ShadowToast.getTextOfLatestToast());
		WXEntryActivity forged = weChatAnswer(0, "never-issued"); // the server refuses the code
		until(() -> app().getString(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(forged.isFinishing());
		// With the server stopped, both entry screens must still close on their own.
		offline(() -> {
			LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
			click(l, R.id.weixin);
			WXEntryActivity w = Robolectric.buildActivity(WXEntryActivity.class, started(WXEntryActivity.class)).setup().get();
			until(w::isFinishing);
			click(l, R.id.qq);
			QqEntityActivity q = Robolectric.buildActivity(QqEntityActivity.class, started(QqEntityActivity.class)).setup().get();
			until(q::isFinishing);
		});
		// None of the failures stored a uid.
		assertEquals("", pref("uid"));
	}
}
