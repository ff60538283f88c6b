/*
 * Drives MainActivity through its main screen under Robolectric: tabs, the "+" popup, back,
 * language, the update check and adding a memo. Each test builds a fresh activity with `start()`,
 * which sets it up and idles the main looper once. Started activities are read from the activity's
 * shadow. Child screens are built from those intents, and their results are handed back with
 * `receiveResult`. `AppServer.appVersions` is shared static state, so the test that raises it puts
 * it back in a `finally` block.
 */
package com.gartatra;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.gartatra.activity.UpdateActivity;
import com.gartatra.ui.CheatActivity;
import com.gartatra.utils.CommonUtil;
import com.gartatra.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import standin.AppServer;

import static com.gartatra.MainTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Main screen: start, tabs, the "+" popup, back, language, update check, memo add. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Runs before every test, so each activity finds the server already running.
     */
    @Before
    public void server() {
        AppServer.start();
    }

    private static MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return a;
    }

    /**
     * Returns the newest popup window the application has shown; `plus` relies on that being the
     * one "+" just opened.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * The fragment currently in the `frameContent` container, which is the tab on screen.
     */
    private static Fragment shown(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.frameContent);
    }

    @Test
    public void startShowsTimeListAndTabsSwitch() {
        MainActivity a = start();
        assertTrue(shown(a) instanceof FragmentTimeList);
        assertTrue(a.findViewById(R.id.frame_timeList).isSelected());
        assertEquals(a.getResources().getColor(R.color.gray3), a.getWindow().getStatusBarColor());
        // nothing stored: today's group shows the "no events" row
        assertEquals(CommonUtil.getToday() + ": " + a.getString(R.string.no),
                MainTestSupport.shownDays(MainTestSupport.timeList(a)).get(0));

        // Parallel arrays: tab `i` must show a fragment of `types[i]`. The time list comes last,
        // so the colour check after the loop sees it selected again.
        int[] tabs = {R.id.frame_classifyList, R.id.frame_calendar, R.id.frame_my, R.id.frame_timeList};
        Class<?>[] types = {FragmentClassifyList.class, FragmentCalendar.class, FragmentMy.class, FragmentTimeList.class};
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            idle();
            assertTrue(types[i].getSimpleName(), types[i].isInstance(shown(a)));
            assertTrue(a.findViewById(tabs[i]).isSelected());
        }
        assertEquals(0xff36ac95, ((TextView) a.findViewById(R.id.tv_timelist)).getCurrentTextColor());
    }

    /**
     * Takes the number of live Volley dispatcher threads as a baseline, switches through three
     * tabs, then waits for the count to fall back to it or below.
     */
    @Test
    public void switchedAwayTabsLeaveNoRequestThreads() throws InterruptedException {
        MainActivity a = start();
        int before = requestThreads();
        for (int tab : new int[] {R.id.frame_classifyList, R.id.frame_my, R.id.frame_timeList}) {
            a.findViewById(tab).performClick();
            idle();
        }
        // Waits at most 100 x 50 ms (5 s) and stops early once the count is no longer above the
        // baseline.
        for (int i = 0; i < 100 && requestThreads() > before; i++) {
            Thread.sleep(50);
        }
        assertTrue(requestThreads() <= before);
    }

    /** Taps "+" then the popup's button id; returns the popup. */
    private static PopupWindow plus(MainActivity a, int id) {
        // Asserts the popup is showing before the tap and closed after it, so every button of the
        // popup must dismiss it.
        a.findViewById(R.id.frame_addToActivity).performClick();
        PopupWindow pop = popup();
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(id).performClick();
        assertFalse(pop.isShowing());
        return pop;
    }

    @Test
    public void plusPopupOpensEventScreenMemoScreenOrCloses() {
        MainActivity a = start();
        ShadowActivity sa = shadowOf(a);
        plus(a, R.id.calendarBtn);
        // Each `getNext...` call consumes the recorded start, so the later cheat check sees only
        // the second start.
        ShadowActivity.IntentForResult event = sa.getNextStartedActivityForResult();
        assertEquals(CalendarActivity.class.getName(), event.intent.getComponent().getClassName());
        // The event screen receives today's date as the "date" extra.
        assertEquals(CommonUtil.getToday(), event.intent.getStringExtra("date"));
        plus(a, R.id.cheatBtn);
        assertEquals(CheatActivity.class.getName(), sa.getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Clears the remaining starts so the null check below sees only what cancel started.
        sa.clearNextStartedActivities();
        plus(a, R.id.cancleBtn);
        assertNull(sa.getNextStartedActivity());
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity a = start();
        // The first back press shows the quit toast and keeps the activity; only the second one
        // finishes it.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.quit), ShadowToast.getTextOfLatestToast());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void languageComesFromPreference() {
        // The expected Japanese text is resolved through a copied configuration with the JAPAN
        // locale rather than written in the test.
        Configuration ja = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        ja.setLocale(Locale.JAPAN);
        String jaTimeList = RuntimeEnvironment.getApplication().createConfigurationContext(ja).getString(R.string.timeList);
        // The preference is set before the activity is built; value 1 should give Japanese, as the
        // assertions show.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "language", 1);
        MainActivity a = start();
        assertEquals(jaTimeList, ((TextView) a.findViewById(R.id.tv_timelist)).getText().toString());
        assertEquals(Locale.JAPAN, a.getResources().getConfiguration().locale);
    }

    @Test
    public void newerVersionOnServerOpensUpdateScreen() {
        // With 2 versions on the server an update is offered; `finally` restores 1 so later tests
        // see no update.
        AppServer.appVersions = 2;
        try {
            MainActivity a = start();
            ShadowActivity sa = shadowOf(a);
            final Intent[] next = new Intent[1];
            // A one-element array lets the lambda keep the intent it found; `waitFor` idles the
            // looper up to 100 times.
            assertTrue(waitFor(() -> (next[0] = sa.getNextStartedActivity()) != null));
            assertEquals(UpdateActivity.class.getName(), next[0].getComponent().getClassName());
            assertNotNull(next[0].getSerializableExtra("data"));
        } finally {
            AppServer.appVersions = 1;
        }
    }

    @Test
    public void memoAddedThroughPlusComesBackWithCheatAndShowsInPanel() {
        MainActivity a = start();
        plus(a, R.id.cheatBtn);
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();

        // Built from the request intent, so CheatActivity sees exactly what MainActivity sent.
        CheatActivity c = Robolectric.buildActivity(CheatActivity.class, req.intent).setup().get();
        ((EditText) c.findViewById(R.id.et_memo)).setText("Buy milk");
        Spinner sp = (Spinner) c.findViewById(R.id.spinner);
        // The spinner's first two entries must come in the order `spinner3`, then `spinner2`.
        assertEquals(Arrays.asList(c.getString(R.string.spinner3), c.getString(R.string.spinner2)),
                Arrays.asList(sp.getAdapter().getItem(0).toString(), sp.getAdapter().getItem(1).toString()));
        c.findViewById(R.id.btn_save).performClick();
        ShadowActivity sc = shadowOf(c);
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_OK, sc.getResultCode());
        // The default 0 makes a missing "cheat" extra fail this check.
        assertEquals(1, sc.getResultIntent().getIntExtra("cheat", 0));

        // Delivers the memo screen's result to MainActivity as if CheatActivity had returned.
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, sc.getResultIntent());
        idle();
        assertTrue(shown(a) instanceof FragmentTimeList);
        assertTrue(a.findViewById(R.id.linear_Cheat).isShown());
        // The memo list is found by its place in the panel, and its rows are built straight from
        // the adapter.
        assertEquals(Collections.singletonList("Buy milk"), texts(MainTestSupport.memoList(a), R.id.memo_title));
    }
}
