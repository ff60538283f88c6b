/*
 * Checks the my tab of MainActivity and the screens it opens: profile header, membership, about,
 * type colours, switches, lunar choice, language and the update dialog. `myTab()` builds
 * MainActivity, taps the my-tab button and settles pending work. It returns the controller so
 * tests can pause and resume the activity to make it reload. Child screens are built from the
 * intents MainActivity recorded, and their results are fed back through `receiveResult`.
 * Server-side state lives on `AppServer` accounts and `AppServer.appVersions`. Tests change it
 * between resume cycles, and the version count is put back in a `finally` block.
 */
package com.gartatra;

import static com.gartatra.AccountFlow.app;
import static com.gartatra.AccountFlow.click;
import static com.gartatra.AccountFlow.pref;
import static com.gartatra.AccountFlow.settle;
import static com.gartatra.AccountFlow.started;
import static com.gartatra.AccountFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartatra.activity.IndividualCenterActivity;
import com.gartatra.activity.OpenMemberActivity;
import com.gartatra.activity.OtherActivity;
import com.gartatra.activity.UpdateActivity;
import com.gartatra.dialog.ColorDialog;
import com.gartatra.utils.ColorUtil;
import com.gartatra.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AppServer;
import standin.SignInAccounts;

/** The my tab: profile header, about, open membership, type colours, switches, language; the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    /**
     * Runs before each test so every activity finds the server up.
     */
    @Before
    public void server() {
        AppServer.start();
    }

    /**
     * Identifies an image by the resource id its drawable was created from, which lets tests
     * compare against `R.mipmap` ids.
     */
    static int shown(MainActivity m, int id) {
        return shadowOf(((ImageView) m.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds a fresh cell for position `pos` from the adapter and reads the colour of its `ll_1`
     * background. The background must be a `ColorDrawable`, or the cast throws.
     */
    static int cellColor(GridView grid, int pos) {
        return ((ColorDrawable) grid.getAdapter().getView(pos, null, grid).findViewById(R.id.ll_1).getBackground()).getColor();
    }

    /**
     * Returns the controller, not the activity, so callers can pause and resume it.
     */
    static ActivityController<MainActivity> myTab() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        click(c.get(), R.id.frame_my);
        settle();
        return c;
    }

    @Test
    public void headerShowsMembershipFromCheckUser() {
        // A logged-in, non-member account whose fields the test changes later.
        AppServer.Account a = SyncTest.logIn(false);
        SharedPreferencesUtils.setParam(app(), "headimgurl", SignInAccounts.WECHAT_HEADIMGURL);
        ActivityController<MainActivity> c = myTab();
        MainActivity m = c.get();
        // Waits until the avatar is no longer the default `touxiang` image, meaning the picture at
        // the stored URL has loaded.
        until(() -> shown(m, R.id.image_login) != R.mipmap.touxiang); // the avatar loaded from its URL
        assertEquals(pref("name"), text(m, R.id.text_login));
        assertEquals(R.mipmap.vip_out, shown(m, R.id.iv_vip));
        assertEquals(View.GONE, m.findViewById(R.id.tv_datecount).getVisibility());
        click(m, R.id.image_login);
        assertEquals(IndividualCenterActivity.class.getName(),
                shadowOf(m).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Sets the server-side end time. The first pause/resume makes the tab ask the server
        // again, and the wait holds until "memberFlg" is stored as "1".
        a.memberEndTime = "2099-12-31 23:59:59"; // only test code makes a member
        c.pause().resume();
        until(() -> "1".equals(pref("memberFlg")));
        // A second pause/resume redraws the header from the stored flag.
        c.pause().resume();
        assertEquals(R.mipmap.vip_in, shown(m, R.id.iv_vip));
        // Only the date part is shown: "2099-12-31 23:59:59" becomes "2099-12-31".
        assertEquals("2099-12-31", text(m, R.id.tv_datecount));
        assertEquals(View.VISIBLE, m.findViewById(R.id.tv_datecount).getVisibility());
    }

    @Test
    public void loggedOutRowsAskForLoginAndAboutRebuildsTheTab() {
        // No login first, so every row here takes the logged-out path.
        MainActivity m = myTab().get();
        assertEquals(app().getString(R.string.login), text(m, R.id.text_login));
        assertEquals(R.mipmap.vip_out, shown(m, R.id.iv_vip));
        click(m, R.id.text_login);
        assertEquals(LoginActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        click(m, R.id.openMember_linear);
        assertEquals(app().getString(R.string.login_id), ShadowToast.getTextOfLatestToast());
        click(m, R.id.ll_tongbu);
        assertEquals(app().getString(R.string.login_no), ShadowToast.getTextOfLatestToast());

        click(m, R.id.layout_about);
        Intent in = shadowOf(m).getNextStartedActivityForResult().intent;
        OtherActivity o = Robolectric.buildActivity(OtherActivity.class, in).setup().get();
        // The about screen shows a version text ending in "1.0".
        assertTrue(text(o, R.id.tv_version).endsWith("1.0"));
        click(o, R.id.tv_back);
        assertTrue(o.isFinishing());
        // The current tab is kept before the result arrives, so identity can be compared after.
        Object tab = m.getSupportFragmentManager().findFragmentById(R.id.frameContent);
        // Passes the about screen's own result code back with no data intent.
        shadowOf(m).receiveResult(in, shadowOf(o).getResultCode(), null);
        MainTestSupport.idle();
        Object rebuilt = m.getSupportFragmentManager().findFragmentById(R.id.frameContent);
        assertTrue(rebuilt instanceof FragmentMy);
        // A different fragment instance shows that the result rebuilt the tab rather than reusing
        // it.
        assertNotEquals(tab, rebuilt);
    }

    @Test
    public void openMemberPayLeavesTheAccountANonMember() {
        AppServer.Account a = SyncTest.logIn(false);
        ActivityController<MainActivity> c = myTab();
        click(c.get(), R.id.openMember_linear);
        Intent in = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        // The membership flag travels as the string "0", not as a number.
        assertEquals("0", in.getStringExtra("memberFlg"));
        OpenMemberActivity o = Robolectric.buildActivity(OpenMemberActivity.class, in).setup().get();
        assertEquals(app().getString(R.string.my_member_out), text(o, R.id.tv_member_state));
        click(o, R.id.btn_pay);
        // Waits for the unpaid text; the pay flow leaves the account unchanged.
        until(() -> app().getString(R.string.my_pay_unpaid).equals(text(o, R.id.tv_pay_result)));
        click(o, R.id.tv_back);
        // Leaving with back gives no OK result.
        assertNotEquals(Activity.RESULT_OK, shadowOf(o).getResultCode());
        c.pause().resume();
        settle();
        // The server account still has an empty end time after resume, and the stored flag stays
        // "0".
        assertEquals("", a.memberEndTime);
        assertEquals("0", pref("memberFlg"));
        assertEquals(R.mipmap.vip_out, shown(c.get(), R.id.iv_vip));
    }

    @Test
    public void chosenTypeColourIsStoredAndFollowed() {
        MainActivity m = myTab().get();
        click(m, R.id.btncolorSelector);
        assertEquals(View.VISIBLE, m.findViewById(R.id.colorSelector).getVisibility());
        // Opens the colour picker for the type stored under key "2" of the map
        // `ColorUtil.setTypeColor` fills; key "1" must not change.
        click(m, R.id.color_schedule);
        Intent in = shadowOf(m).getNextStartedActivityForResult().intent;
        ColorDialog d = Robolectric.buildActivity(ColorDialog.class, in).setup().get();
        GridView grid = d.findViewById(R.id.coloe_gribview);
        HashMap<String, Object> before = new HashMap<>();
        ColorUtil.setTypeColor(before, app());
        // Starts at cell 1 and skips cells already showing the current colour, so the tap below
        // picks a different one.
        int pos = 1;
        while (cellColor(grid, pos) == Integer.parseInt(before.get("2").toString())) {
            pos++;
        }
        // Taps the cell with position `pos` and id `pos`.
        grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
        click(d, R.id.btn_ok);
        // The picker returns the chosen colour in the "colors" bundle under "color".
        int color = shadowOf(d).getResultIntent().getBundleExtra("colors").getInt("color");

        HashMap<String, Object> after = new HashMap<>();
        ColorUtil.setTypeColor(after, app());
        assertEquals(color, Integer.parseInt(after.get("2").toString()));
        assertNotEquals(before.get("2"), after.get("2"));
        assertEquals(before.get("1"), after.get("1"));
        // After the result, the corner view's background carries a MULTIPLY filter with the chosen
        // colour.
        shadowOf(m).receiveResult(in, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY),
                m.findViewById(R.id.color_schedule_corn).getBackground().getColorFilter());

        // opened again and OK without a tap: the ticked colour stays
        click(Robolectric.buildActivity(ColorDialog.class, in).setup().get(), R.id.btn_ok);
        // Confirming without a tap must keep the colour ticked last time.
        HashMap<String, Object> kept = new HashMap<>();
        ColorUtil.setTypeColor(kept, app());
        assertEquals(color, Integer.parseInt(kept.get("2").toString()));
    }

    @Test
    public void switchesAndLunarChoiceAreStored() {
        MainActivity m = myTab().get();
        // Taps each switch once. The `getParam` defaults below are the opposite of the expected
        // values, so a missing key fails; for example "remind" defaults to 1 and is expected to be
        // 0.
        for (int id : new int[]{R.id.tButton, R.id.tbutton_remind, R.id.tButton1, R.id.expirebox}) {
            m.findViewById(id).performClick();
        }
        // Opens the lunar selector; choosing `checkRiBen` stores "nongli" as 2, against a default
        // of 4.
        click(m, R.id.btnNongliSelector);
        m.findViewById(R.id.checkRiBen).performClick();
        assertEquals(1, SharedPreferencesUtils.getParam(app(), "eventend", 0));
        assertEquals(0, SharedPreferencesUtils.getParam(app(), "remind", 1));
        assertEquals(1, SharedPreferencesUtils.getParam(app(), "upload", 0));
        assertEquals(1, SharedPreferencesUtils.getParam(app(), "expire", 0));
        assertEquals(2, SharedPreferencesUtils.getParam(app(), "nongli", 4));
        // A fresh activity reads the stored choices back into its check boxes.
        MainActivity again = myTab().get();
        assertTrue(((CheckBox) again.findViewById(R.id.tButton1)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.checkRiBen)).isChecked());
    }

    @Test
    public void languageSwitchRestartsInJapanese() {
        // Starts from language 0 so that switching to Japanese is a real change.
        SharedPreferencesUtils.setParam(app(), "language", 0);
        MainActivity m = myTab().get();
        click(m, R.id.btnlanguageSelector);
        click(m, R.id.checkJP);
        // The newest dialog is the confirmation; the positive button applies the choice.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainTestSupport.idle();
        // Defaults to -1 so an unstored language fails.
        assertEquals(1, SharedPreferencesUtils.getParam(app(), "language", -1));
        assertTrue(m.isFinishing());
        // MainActivity finishes and starts itself again; the test builds that restart from the
        // recorded intent.
        Intent restart = started(MainActivity.class);
        MainActivity ja = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        // The expected text is resolved through a Japanese configuration rather than written out.
        Configuration conf = new Configuration(app().getResources().getConfiguration());
        conf.setLocale(Locale.JAPAN);
        assertEquals(app().createConfigurationContext(conf).getString(R.string.my), text(ja, R.id.tv_my));
    }

    @Test
    public void updateOfferedByTheServerOpensTheDialog() {
        // A server version above 1 makes building MainActivity offer an update; `finally` restores
        // 1.
        AppServer.appVersions = 2;
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            Intent in = started(UpdateActivity.class);
            UpdateActivity u = Robolectric.buildActivity(UpdateActivity.class, in).setup().get();
            // The update title begins with the `app_update` text.
            assertTrue(text(u, R.id.tv_title).startsWith(app().getString(R.string.app_update)));
            click(u, R.id.rl_update);
            // Tapping update starts an ACTION_VIEW intent and finishes the dialog.
            Intent view = shadowOf(u).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertTrue(u.isFinishing());
        } finally {
            AppServer.appVersions = 1;
        }
    }
}
