/*
 * Robolectric tests that drive the account screens end to end against AppServer: registration and
 * its form checks, login validation and server refusals, a member's end date, password reset,
 * nickname and password changes in the personal centre, and logging out. Each test uses a fresh
 * account from AccountFlow.newAccount, types into fields and clicks buttons, then waits with until
 * for toasts, finishing activities or started intents. Results are checked in toasts, shared
 * preferences, intent extras, views and the server's ACCOUNTS map.
 */
package com.gartatra;

import static com.gartatra.AccountFlow.app;
import static com.gartatra.AccountFlow.click;
import static com.gartatra.AccountFlow.login;
import static com.gartatra.AccountFlow.loginScreen;
import static com.gartatra.AccountFlow.newAccount;
import static com.gartatra.AccountFlow.pref;
import static com.gartatra.AccountFlow.register;
import static com.gartatra.AccountFlow.settle;
import static com.gartatra.AccountFlow.started;
import static com.gartatra.AccountFlow.type;
import static com.gartatra.AccountFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.activity.AlterPassword;
import com.gartatra.activity.IndividualCenterActivity;
import com.gartatra.activity.PurchaseRecords;
import com.gartatra.activity.ReviseNickName;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.AppServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Started before every test so each screen has a server to call.
	 */
	@Before
	public void server() {
		AppServer.start();
	}

	/**
	 * Resolves a string resource, so assertions compare against the app's own message text.
	 */
	private static String s(int id) {
		return app().getString(id);
	}

	/**
	 * Polls until the latest toast is that message; used where the toast depends on a server
	 * answer that is not there right after the click.
	 */
	private static void toastUntil(int id) {
		until(() -> s(id).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registerThenLogIn() {
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(l, R.id.registerBtn);
		// The register screen is started for a result, so its intent is taken from the for-result
		// queue and used to build RegisterActivity.
		Intent in = shadowOf(l).getNextStartedActivityForResult().intent;
		String account = newAccount();
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, in).setup().get();
		type(r, R.id.et_account, account);
		type(r, R.id.et_pass, "abc123");
		// A mismatched confirmation is rejected on the screen before any request, so the
		// pass_again_err toast can be checked at once.
		type(r, R.id.et_again, "abc124");
		click(r, R.id.btn_register);
		assertEquals(s(R.string.pass_again_err), ShadowToast.getTextOfLatestToast());
		type(r, R.id.et_again, "abc123");
		click(r, R.id.btn_register);
		until(r::isFinishing);
		assertEquals(s(R.string.register_ok), ShadowToast.getTextOfLatestToast());
		// RESULT_OK is what the login screen that opened registration gets back.
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());

		// the same account again: the server's message, the form stays
		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(again, R.id.et_account, account);
		type(again, R.id.et_pass, "abc123");
		type(again, R.id.et_again, "abc123");
		// Reset so the wait below sees only a toast from this second attempt, not the earlier
		// register_ok.
		ShadowToast.reset();
		click(again, R.id.btn_register);
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		// The server refuses the duplicate account and the form stays open; the wording of its
		// message is not checked.
		assertFalse(again.isFinishing());

		Intent center = login(account, "abc123");
		String uid = pref("uid");
		// Login stores the server's uid in preferences and passes the same value to the personal
		// centre as the id extra.
		assertTrue(AppServer.ACCOUNTS.containsKey(uid));
		assertEquals(uid, center.getStringExtra("id"));
		assertEquals(account, pref("name"));
		assertEquals(account, pref("email"));
		IndividualCenterActivity c = Robolectric.buildActivity(IndividualCenterActivity.class, center).setup().get();
		assertEquals(account, ((TextView) c.findViewById(R.id.tv_name)).getText().toString());
		assertEquals(account, ((TextView) c.findViewById(R.id.tv_account)).getText().toString());
	}

	@Test
	public void closedLoginScreenLeavesNoRequestThreads() {
		// Counts request threads before the screen exists; closing it with the back image and
		// destroying it must bring the count back to at most that number.
		int before = MainTestSupport.requestThreads();
		ActivityController<LoginActivity> lc = Robolectric.buildActivity(LoginActivity.class).setup();
		click(lc.get(), R.id.imageBack);
		assertTrue(lc.get().isFinishing());
		lc.pause().stop().destroy();
		until(() -> MainTestSupport.requestThreads() <= before);
	}

	@Test
	public void loginChecksAndServerRefusals() {
		String account = newAccount();
		register(account, "abc123");
		// Each row is account, password and expected toast, all checks that answer at once: empty
		// account, an account that is neither phone nor e-mail, empty password, and passwords of
		// five characters, seventeen characters, or with an underscore.
		Object[][] cases = {
				{"", "abc123", R.string.phonemail_null},
				{"nobody", "abc123", R.string.phone_email_err},
				{account, "", R.string.pass_null},
				{account, "abc12", R.string.pass_err},
				{account, "abcdefgh123456789", R.string.pass_err},
				{account, "abc_123", R.string.pass_err}};
		for (Object[] c : cases) {
			ShadowToast.reset();
			loginScreen((String) c[0], (String) c[1]);
			assertEquals(s((Integer) c[2]), ShadowToast.getTextOfLatestToast());
		}
		click(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.qq);
		assertEquals(s(R.string.qq_null), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// A well-formed but unregistered account is refused by the server with id_null, so the
		// toast is awaited.
		loginScreen(newAccount(), "abc123");
		toastUntil(R.string.id_null);
		ShadowToast.reset();
		loginScreen(account, "abc999");
		toastUntil(R.string.pass_err);
		// None of the failed logins stored a uid.
		assertEquals("", pref("uid"));
	}

	@Test
	public void memberLoginKeepsEndDateAndCentreShowsIt() {
		String account = newAccount();
		register(account, "abc123");
		// The account is found by its e-mail in the server map and given a far-future membership
		// end, so login must treat it as a member.
		for (AppServer.Account a : AppServer.ACCOUNTS.values()) {
			if (account.equals(a.account)) {
				a.memberEndTime = "2099-01-01 00:00:00";
			}
		}
		Intent center = login(account, "abc123");
		// memberFlg becomes 1, and vipdate keeps only the date part of the end time: 2099-01-01
		// 00:00:00 becomes 2099-01-01.
		assertEquals("1", pref("memberFlg"));
		assertEquals("2099-01-01", pref("vipdate"));
		assertEquals("2099-01-01", center.getStringExtra("date"));
		IndividualCenterActivity c = Robolectric.buildActivity(IndividualCenterActivity.class, center).setup().get();
		assertEquals("2099-01-01", ((TextView) c.findViewById(R.id.tv_vipdate)).getText().toString());
	}

	@Test
	public void resetPasswordThenLogIn() {
		String account = newAccount();
		register(account, "abc123");
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(l, R.id.forgetText);
		// started waits for the ForgetpwdActivity intent that the forgotten-password link
		// launches.
		ForgetpwdActivity f = Robolectric.buildActivity(ForgetpwdActivity.class, started(ForgetpwdActivity.class)).setup().get();
		type(f, R.id.et_account, account);
		type(f, R.id.et_pass, "xyz789");
		type(f, R.id.et_again, "xyz789");
		click(f, R.id.btn_register);
		until(f::isFinishing);

		ShadowToast.reset();
		// After the reset the old password must be refused by the server.
		loginScreen(account, "abc123");
		toastUntil(R.string.pass_err);
		login(account, "xyz789");
		assertFalse(pref("uid").isEmpty());
	}

	@Test
	public void changeNicknameAndPasswordInPersonalCentre() {
		String account = newAccount();
		register(account, "abc123");
		ActivityController<IndividualCenterActivity> cc =
				Robolectric.buildActivity(IndividualCenterActivity.class, login(account, "abc123")).setup();
		IndividualCenterActivity c = cc.get();
		// Read after login so the server's record for this uid can be checked directly.
		String uid = pref("uid");

		click(c, R.id.tv_name);
		Intent in = started(ReviseNickName.class);
		assertEquals(account, in.getStringExtra("name"));
		ReviseNickName r = Robolectric.buildActivity(ReviseNickName.class, in).setup().get();
		type(r, R.id.et_nike, "小明");
		click(r, R.id.btn_done);
		until(r::isFinishing);
		assertEquals("小明", pref("name"));
		assertEquals("小明", AppServer.ACCOUNTS.get(uid).nickname);
		// Pausing and resuming makes the centre show the stored name again.
		cc.pause().resume();
		assertEquals("小明", ((TextView) c.findViewById(R.id.tv_name)).getText().toString());

		click(c, R.id.tv_password);
		AlterPassword a = Robolectric.buildActivity(AlterPassword.class, started(AlterPassword.class)).setup().get();
		type(a, R.id.editText7, "abc999");
		type(a, R.id.editText8, "xyz789");
		type(a, R.id.editText9, "xyz789");
		// The wrong old password is refused by the server, and the screen stays open for a retry.
		click(a, R.id.button3);
		toastUntil(R.string.old_pass_err); // the server's status 5
		type(a, R.id.editText7, "abc123");
		click(a, R.id.button3);
		until(a::isFinishing);
		assertEquals(s(R.string.alter_ok), ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		loginScreen(account, "abc123");
		toastUntil(R.string.pass_err);
		// Only the new password logs in now.
		login(account, "xyz789");

		// never paid: the purchase list stays empty
		click(c, R.id.tv_records);
		PurchaseRecords p = Robolectric.buildActivity(PurchaseRecords.class, started(PurchaseRecords.class)).setup().get();
		// An empty list leaves nothing on screen to wait for, so settle just lets about a second
		// pass.
		settle();
		assertEquals(0, ((ListView) p.findViewById(R.id.listView2)).getAdapter().getCount());
	}

	@Test
	public void logOutClearsAccountAndMyTabShowsLogin() {
		String account = newAccount();
		register(account, "abc123");
		login(account, "abc123");
		// MainActivity is built after login, so its My tab has a stored account to show.
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = mc.get();
		click(m, R.id.frame_my);
		// The My tab's views exist only after the tab is clicked, so the test waits for
		// text_login.
		until(() -> m.findViewById(R.id.text_login) != null);
		TextView t = (TextView) m.findViewById(R.id.text_login);
		assertEquals(account, t.getText().toString());

		click(m, R.id.image_login);
		IndividualCenterActivity c =
				Robolectric.buildActivity(IndividualCenterActivity.class, started(IndividualCenterActivity.class)).setup().get();
		click(c, R.id.btn_logout);
		assertTrue(c.isFinishing());
		// Logging out finishes the centre without RESULT_OK.
		assertNotEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		// Every listed preference goes back to an empty string, and memberFlg back to "0".
		for (String key : new String[] {"uid", "name", "headimgurl", "vipdate", "date", "email", "telePhone"}) {
			assertEquals(key, "", pref(key));
		}
		assertEquals("0", pref("memberFlg"));
		// Resuming MainActivity refreshes the My tab, which now shows the login prompt.
		mc.pause().resume();
		assertEquals(s(R.string.login), t.getText().toString());
	}
}
