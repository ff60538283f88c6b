package com.gartatra;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.gartatra.activity.IndividualCenterActivity;
import com.gartatra.utils.SharedPreferencesUtils;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Steps the account tests share: waiting for answers, and register/log in through the screens. */
final class AccountFlow {
	private AccountFlow() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static String pref(String key) {
		return SharedPreferencesUtils.getParam(app(), key, "").toString();
	}

	/** Idles the main looper until the condition holds (answers of the stand-ins arrive there). */
	static void until(BooleanSupplier done) {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out");
	}

	/** Gives an answer that leaves no trace on the screen about a second to arrive. */
	static void settle() {
		int[] n = {0};
		until(() -> ++n[0] >= 20);
	}

	/** The next activity started (by any context) of the given class, waiting for it. */
	static Intent started(Class<? extends Activity> type) {
		Intent[] found = new Intent[1];
		until(() -> {
			Intent in;
			while ((in = shadowOf(app()).getNextStartedActivity()) != null) {
				if (in.getComponent() != null && in.getComponent().getClassName().equals(type.getName())) {
					found[0] = in;
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		assertTrue(a.findViewById(id).performClick());
	}

	/** A fresh e-mail address, so each test has its own account on the stand-in server. */
	static String newAccount() {
		return "u" + System.nanoTime() + "@mail.example";
	}

	static void register(String account, String pass) {
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(r, R.id.et_account, account);
		type(r, R.id.et_pass, pass);
		type(r, R.id.et_again, pass);
		click(r, R.id.btn_register);
		until(r::isFinishing);
	}

	static LoginActivity loginScreen(String account, String pass) {
		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(l, R.id.editText, account);
		type(l, R.id.editText2, pass);
		click(l, R.id.button);
		return l;
	}

	/** Logs in through LoginActivity and returns the personal centre it opens. */
	static Intent login(String account, String pass) {
		loginScreen(account, pass);
		Intent in = started(IndividualCenterActivity.class);
		assertNotNull(in);
		return in;
	}
}
