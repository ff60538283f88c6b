/*
 * Robolectric tests for the cloud sync and download rows on the my tab and for MainActivity's
 * once-a-day sync on resume, run against AppServer. Each test registers and logs in a fresh
 * account through the screens, writes events, reminders and memos straight into the ORMLite
 * tables, then opens MainActivity and clicks a row until the expected toast appears. Results are
 * checked in three places: the server account's lists, the local tables, and the scheduled
 * reminder alarms. A Connections selector, once created, records every URI the app opens so the
 * set of sync requests can be compared, and the @After method puts the earlier selector back.
 */
package com.gartatra;

import static com.gartatra.AccountFlow.app;
import static com.gartatra.AccountFlow.click;
import static com.gartatra.AccountFlow.login;
import static com.gartatra.AccountFlow.newAccount;
import static com.gartatra.AccountFlow.pref;
import static com.gartatra.AccountFlow.register;
import static com.gartatra.AccountFlow.settle;
import static com.gartatra.AccountFlow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Environment;

import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.Events;
import com.gartatra.dbbean.Memo;
import com.gartatra.dbbean.Remind;
import com.gartatra.dbdao.MemoDao;
import com.gartatra.dbdao.RemindDao;
import com.gartatra.receiver.Reminder;
import com.gartatra.utils.CommonUtil;
import com.gartatra.utils.SharedPreferencesUtils;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import standin.AppServer;

/** Cloud sync and download from the my tab, and the daily auto-sync of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Before
    public void server() {
        // Every test here logs in, so AppServer is started before each one.
        AppServer.start();
    }

    @After
    public void proxies() {
        // Only a Connections selector is undone, so tests that never created one keep the default
        // they had; the restored value is the selector Connections captured when it was built.
        if (ProxySelector.getDefault() instanceof Connections) {
            ProxySelector.setDefault(((Connections) ProxySelector.getDefault()).system);
        }
    }

    /** Records the URIs the app connects to: HttpURLConnection asks the proxy selector for each. */
    static final class Connections extends ProxySelector {
        /**
         * Field initializers run before the constructor body, so this holds the previous default
         * and not this object; if it held this object, select would call itself without end.
         */
        final ProxySelector system = ProxySelector.getDefault();
        /**
         * The app can call select on whatever thread opens a connection while the test thread
         * reads the list, and a copy-on-write list lets syncCalls stream it without locking.
         */
        final List<URI> asked = new CopyOnWriteArrayList<>();

        Connections() {
            // Creating a Connections takes effect at once, so a test only needs to write new
            // Connections().
            ProxySelector.setDefault(this);
        }

        @Override
        public List<Proxy> select(URI uri) {
            asked.add(uri);
            // The URI is recorded and then routed exactly as before, so the app still reaches the
            // same server.
            return system.select(uri);
        }

        @Override
        public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            system.connectFailed(uri, sa, e);
        }

        /**
         * "scheme path" of each request to the sync server but the update check (a TLS socket's own
         * socket:// look-up is left out); voice paths as /upload/voice/id/name.
         */
        TreeSet<String> syncCalls() {
            // The scheme check keeps http and https but drops socket look-ups; for example, https
            // with path /upload/voice/7/v1.amr maps to "https /upload/voice/id/name", while a bare
            // /upload/voice stays as it is because the pattern needs a segment after the slash.
            // The TreeSet collapses repeats and sorts the entries, so the comparison ignores
            // request count and order.
            return asked.stream().filter(u -> "www.calendar-sync.example".equals(u.getHost()) && u.getScheme().startsWith("http")
                            && !u.getPath().endsWith("/appState"))
                    .map(u -> u.getScheme() + " " + u.getPath().replaceAll("^/upload/voice/.+", "/upload/voice/id/name"))
                    .collect(Collectors.toCollection(TreeSet::new));
        }
    }

    /** Registers and logs in a new account through the screens; a member's end date is set by this test code. */
    static AppServer.Account logIn(boolean member) {
        String account = newAccount();
        register(account, "abc123");
        // The account is found by name after register; get() throws if register created no account
        // with that name.
        AppServer.Account a = AppServer.ACCOUNTS.values().stream()
                .filter(x -> account.equals(x.account)).findFirst().get();
        if (member) {
            // Set between register and login, so the account is already a member when the app logs
            // in.
            a.memberEndTime = "2099-12-31 23:59:59";
        }
        login(account, "abc123");
        return a;
    }

    /** MainActivity with the my tab shown, after the server's checkUser answered. */
    static MainActivity myTab() {
        // setup() runs create, start and resume; settle() then lets the checkUser answer arrive
        // before the test clicks anything.
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(m, R.id.frame_my);
        settle();
        return m;
    }

    static void clickUntilToast(MainActivity m, int row, int toast) {
        // Without this reset, a toast with the same text from an earlier click would end the wait
        // at once.
        ShadowToast.reset();
        click(m, row);
        until(() -> app().getString(toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** An event with a 15-minute reminder tomorrow, stored and armed as CalendarActivity does. */
    static int addEvent(String title, String voice) {
        String day = MainTestSupport.day(1);
        // The time carries the title length, so "a" is stored at 10:01 and "bb" at 10:02.
        int id = MainTestSupport.storeEvent(app(), title, day, day, "10:0" + title.length(), 0, 1, 0, 0);
        if (voice != null) {
            // The SQL is built from the test's own constants; it turns on the voice flag and names
            // the file that voiceFile resolves.
            update("UPDATE tb_events SET voice_flg=1, voice_name='" + voice + "' WHERE ID=" + id);
        }
        Remind r = new Remind();
        r.setEvent_id(id);
        // Both event-id fields are set, and assertRemindsLinked reads getEventID.
        r.setEventID(id);
        r.setRemind_type(3);
        r.setRemind_date(day + " 10:00");
        r.setRemind_time(title);
        new RemindDao(app()).add(r);
        // Arms the alarm whose action alarms() reads back as this event's ID.
        Reminder.remind(app(), day, "10:0" + title.length(), 3, id, 0);
        return id;
    }

    static void addMemo(String title) {
        Memo m = new Memo();
        m.setMemo_title(title);
        new MemoDao(app()).add(m);
    }

    static void update(String sql) {
        try {
            // The DAO only provides a connection to the database, so the statement can touch any
            // table, as the DELETE FROM tb_memo call does; checked failures become AssertionError
            // so they fail the test.
            DatabaseHelper.getHelper(app()).getDao(Events.class).updateRaw(sql);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> List<T> all(Class<T> type) {
        try {
            return DatabaseHelper.getHelper(app()).getDao(type).queryForAll();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static File voiceFile(String name) {
        return new File(Environment.getExternalStorageDirectory() + "/gartatra", name);
    }

    /** Request codes of the armed reminder alarms (their actions are the event IDs). */
    static TreeSet<String> alarms() {
        ShadowAlarmManager am = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // Each alarm's saved intent action is read; in a TreeSet, two alarms for one event count
        // once.
        return am.getScheduledAlarms().stream()
                .map(s -> shadowOf(s.operation).getSavedIntent().getAction())
                .collect(Collectors.toCollection(TreeSet::new));
    }

    static TreeSet<String> eventIds() {
        // IDs become strings so they can be compared with alarm actions.
        return all(Events.class).stream().map(e -> "" + e.getID()).collect(Collectors.toCollection(TreeSet::new));
    }

    /** Each remind row names a local event, and exactly those events' alarms are armed. */
    static void assertRemindsLinked() {
        TreeSet<String> linked = all(Remind.class).stream().map(r -> "" + r.getEventID())
                .collect(Collectors.toCollection(TreeSet::new));
        // Compared as sets: it fails if a remind row points to a missing event, if an event has no
        // remind row, or if an alarm is left over or missing.
        assertEquals(eventIds(), linked);
        assertEquals(eventIds(), alarms());
    }

    static List<String> titles() {
        List<String> t = new ArrayList<>();
        all(Events.class).forEach(e -> t.add(e.getTitle()));
        all(Memo.class).forEach(m -> t.add(m.getMemo_title()));
        // Natural order, so the result does not depend on which table or row order the titles came
        // from.
        t.sort(null);
        return t;
    }

    @Test
    public void memberSyncReplacesLocalRowsAndASecondDeviceGetsThemBack() throws Exception {
        // Created before logIn, so the login's checkUser request is recorded as well.
        Connections net = new Connections();
        AppServer.Account a = logIn(true);
        // The folder may not exist yet; the nine bytes are checked again after the file is
        // downloaded.
        voiceFile("v1.amr").getParentFile().mkdirs();
        Files.write(voiceFile("v1.amr").toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9});
        addEvent("a", null);
        addEvent("bb", "v1.amr");
        addMemo("m");
        MainActivity m = myTab();

        clickUntilToast(m, R.id.ll_tongbu, R.string.tb_down_ok);
        // The server now holds both events, the memo and one remind row per event.
        assertEquals(2, a.events.size());
        assertEquals(1, a.memo.size());
        assertEquals(2, a.remind.size());
        assertEquals(List.of("a", "bb", "m"), titles());
        // After syncing, every local event carries server flag 1.
        all(Events.class).forEach(e -> assertEquals(1, e.getSever_flg()));
        assertRemindsLinked();

        // a second sync cancels the alarms it replaces
        clickUntilToast(m, R.id.ll_tongbu, R.string.tb_down_ok);
        assertEquals(2, a.events.size());
        assertRemindsLinked();

        // a second device: nothing local, no voice file
        update("DELETE FROM tb_events");
        update("DELETE FROM tb_memo");
        update("DELETE FROM tb_remind");
        voiceFile("v1.amr").delete();
        m = myTab();
        clickUntilToast(m, R.id.ll_tbbd, R.string.tb_down_ok);
        assertEquals(List.of("a", "bb", "m"), titles());
        // A sync right after the download leaves the titles unchanged and two remind rows, so
        // nothing downloaded is duplicated.
        clickUntilToast(m, R.id.ll_tongbu, R.string.tb_down_ok);
        assertEquals(List.of("a", "bb", "m"), titles());
        assertEquals(2, all(Remind.class).size());
        // The voice file can land after the toast, so its length is polled; a missing file reports
        // length 0.
        until(() -> voiceFile("v1.amr").length() == 9);
        // the user id, the calendar data and the voice files go over https only
        assertEquals(new TreeSet<>(List.of("https /loginInterface/checkUser", "https /synchroInterface/downLoad",
                "https /synchroInterface/sync", "https /upload/voice", "https /upload/voice/id/name")), net.syncCalls());
    }

    @Test
    public void nonMemberSyncSendsNothing() {
        AppServer.Account a = logIn(false);
        addEvent("a", null);
        MainActivity m = myTab();
        clickUntilToast(m, R.id.ll_tongbu, R.string.tb_no_member);
        clickUntilToast(m, R.id.ll_tbbd, R.string.tb_no_member);
        // Lets any late request finish before the test checks that the server got nothing and the
        // local event is still there.
        settle();
        assertTrue(a.events.isEmpty());
        assertEquals(1, all(Events.class).size());
    }

    @Test
    public void downloadWithoutRemindsReportsSuccess() {
        logIn(true);
        // A memo alone means the sync and the download both run with no events and no reminders.
        addMemo("m");
        MainActivity m = myTab();
        clickUntilToast(m, R.id.ll_tongbu, R.string.tb_down_ok);
        clickUntilToast(m, R.id.ll_tbbd, R.string.tb_down_ok);
        assertEquals(List.of("m"), titles());
    }

    @Test
    public void dailyAutoSyncRunsOnResumeOncePerDay() {
        Connections net = new Connections();
        AppServer.Account a = logIn(true);
        // The upload preference is set before MainActivity starts; with it set, starting the
        // activity syncs without any click.
        SharedPreferencesUtils.setParam(app(), "upload", 1);
        addEvent("a", null);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        until(() -> app().getString(R.string.tb_down_ok).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, a.events.size());
        assertEquals(1, all(Events.class).get(0).getSever_flg());
        assertRemindsLinked();
        // The ymd preference records today as the day the sync ran.
        assertEquals(CommonUtil.getToday(), pref("ymd"));
        // Only checkUser and sync are requested: no download, and no voice upload because the
        // event has no voice file.
        assertEquals(new TreeSet<>(List.of("https /loginInterface/checkUser", "https /synchroInterface/sync")), net.syncCalls());

        // not again the same day
        addEvent("bb", null);
        c.pause().resume();
        settle();
        // The event added after resume never reaches the server, so the second resume on the same
        // day did not sync.
        assertEquals(1, a.events.size());
    }
}
