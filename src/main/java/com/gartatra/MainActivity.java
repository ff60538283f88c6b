/*
 * Runs the app's main screen. Four bottom-bar frames each swap a new fragment into
 * R.id.frameContent and restyle the bar, and a fifth frame opens a popup that starts the calendar
 * or cheat add screens, whose results reopen the time list. Creation requests missing runtime
 * permissions, posts a membership check keyed by the saved "uid", applies the saved language,
 * shows the time list and posts an update check. Each resume compares today's date with the saved
 * "ymd". On the 1st of a month, a user without a uid has events outside a month window deleted. A
 * logged-in member with "upload" set to 1 has every local event, memo and remind posted as JSON,
 * after which the three tables are replaced by the server's reply and alarms are cancelled and
 * rescheduled. Writing today into "ymd" at the end of onResume keeps both steps from repeating on
 * the same date.
 */
package com.gartatra;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.gartatra.activity.UpdateActivity;
import com.gartatra.base.BaseVolleyActivity;
import com.gartatra.bean.Synchronize;
import com.gartatra.bean.UpdateBean;
import com.gartatra.bean.VipBean;
import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.Events;
import com.gartatra.dbbean.Memo;
import com.gartatra.dbbean.Remind;
import com.gartatra.dbdao.EventsDao;
import com.gartatra.receiver.AlarmReceiver;
import com.gartatra.receiver.Reminder;
import com.gartatra.ui.CheatActivity;
import com.gartatra.utils.CommonUtil;
import com.gartatra.utils.SharedPreferencesUtils;
import com.gartatra.utils.Upload;
import com.gartatra.utils.VersionUtil;
import com.gartatra.utils.downloadTask;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseVolleyActivity implements View.OnClickListener, FragmentCalendar.CallBackValue {
    // 構造
    FrameLayout timeListFl,classifyListFl,calendarFl,myFl,addToButton;
    /**
     * Icons whose selected flag is set together with their frame's, true for the active tab and
     * false for the other three.
     */
    ImageView   timeListIv,classifyListIv,calendarIv,myIv;
    /**
     * Bottom-bar labels; languagesetting rewrites their text after changing the locale, and each
     * tab method recolors them, 0xff36ac95 for the active tab and 0xff000000 for the rest.
     */
    private TextView     tv_timelist,tv_classifyList,tv_add,tv_calendar,tv_my;
    // Fragmentの登録
    private FragmentTimeList      fragmentTimeList;
    /**
     * Each tab method creates a fresh instance on every click and keeps only the latest one in its
     * field.
     */
    private FragmentClassifyList  fragmentClassifyList;
    private FragmentCalendar      fragmentCalendar;
    private FragmentMy            fragmentMy;
    /**
     * Back-press counter: the first press shows the quit toast and the second hands over to the
     * default back handling; the counter is not reset in this class.
     */
    private int num = 0;
    private Context mContext;
    //creater db
    private DatabaseHelper helper;
    /**
     * These DAOs are created by synchronizedb (eventsDao also by notvip) and stay null until one
     * of those methods runs.
     */
    private Dao<Events, Integer> eventsDao;
    private Dao<Memo, Integer> memoDao;
    private Dao<Remind, Integer> remindDao;
    /**
     * Snapshot of the local tables taken by synchronizedb before upload; the response handler
     * reads remind again to cancel the alarms of the rows it has just deleted.
     */
    List<Events> events;
    List<Memo> memo;
    List<Remind> remind;
    /**
     * One entry per local event whose voice_flg is 1, holding its local ID as "id" and its voice
     * file name as "name"; it drives the voice uploads and later lets the response handler skip
     * downloading a voice whose name is already present.
     */
    List<Map<String, String>> voicelist= new ArrayList<>();
    /**
     * Today's date as yyyy-MM-dd, recomputed on every resume and compared with the saved "ymd".
     */
    private String systemDate;
    /**
     * Latest add popup; each of the three popup buttons dismisses it through this reference.
     */
    private PopupWindow popupWindow;
    private DisplayMetrics dm;
    private static Dialog dialog;
    /**
     * Date string last pushed by FragmentCalendar through SendMessageValue; it stays empty until
     * then and becomes the preset date when adding from the calendar tab.
     */
    private String date = "";
    /**
     * Membership result of checkvip: "1" for status 1, "0" for any other status, "" after a
     * network error.
     */
    private String vip="";
    /**
     * Value of the "cheat" extra returned by the add screens; 1 makes timeListBtn hand it to the
     * new time-list fragment, while onCreate passes the field's initial 0.
     */
    int cheatflag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //5.0以上ステータスバーの色を設定
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            // setStatusBarColor exists only from API 21, hence the version guard; older devices
            // keep the theme's status bar.
            getWindow().setStatusBarColor(getResources().getColor(R.color.gray3));
        }
        setContentView(R.layout.activity_main);
        // 現在のcontext取得
        mContext = this;
        // 権限の取得
        authorization();
        // View関係の初期化
        initView();

        // initView must run before languagesetting and timeListBtn below, since both may write to
        // the label and tab views it looks up; calling them earlier would hit null fields.
        String userId = SharedPreferencesUtils.getParam(this, "uid", "").toString();
        String rq = SharedPreferencesUtils.getParam(this, "ymd", "").toString();

        // The membership request completes later through callbacks that write "memberFlg"; the
        // string returned here is not used.
        checkvip(rq,userId);

        // 言語設定
        languagesetting();
        // timeList
        timeListBtn(cheatflag);
        // イベントの登録
        initData();
        // 更新確認
        doloadUpdate();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 月跨ぎ処理
        Date date = new Date();
        // This pattern gives the same text form as the value stored under "ymd" at the end of this
        // method, so a plain string compare tells whether today was already handled.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        systemDate = sdf.format(date);

        String userId = SharedPreferencesUtils.getParam(this, "uid", "").toString();
        String rq = SharedPreferencesUtils.getParam(this, "ymd", "").toString();
        //ログインしてない & 1号 & まだ月跨ぎしてない
        if(userId.equals("")) {
            // DAY_OF_MONTH is 1 on the first day of a month; together with the date compare,
            // pruning runs only on the first resume of that day.
            int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            if(today == 1 && !systemDate.equals(rq))
                notvip();
        }

        // "memberFlg" is written by checkvip's callbacks; a missing value reads as "0", which
        // blocks the sync.
        String vip = SharedPreferencesUtils.getParam(this, "memberFlg", "0").toString();
        // The stored "upload" value is cast straight to int, and 1 enables the automatic sync.
        int i = (int)SharedPreferencesUtils.getParam(this, "upload", 0);
        //ログイン & VIPユーザ & 自動同期設定オン & まだ同期してない
        if(!userId.equals("") && vip.equals("1") && i == 1 && !systemDate.equals(rq)) {
            // Sync starts only on the first resume of a date, for a logged-in member with upload
            // enabled.
            synchronizedb();
        }

        // Written unconditionally, so a later resume on the same date skips both pruning and sync,
        // whether or not the sync request succeeded.
        SharedPreferencesUtils.setParam(this, "ymd", systemDate);

    }
    /**
     * 言語設定
     */
    private void languagesetting() {

        // The chosen locale is written into the activity's Resources configuration, so getString
        // calls made after updateConfiguration resolve in that language.
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // 言語設定の取得
        int language = (int)SharedPreferencesUtils.getParam(this,"language",-1);
        //取得した値がない場合の処理
        if(language==-1){
            // With no saved choice, the default locale's country decides: "cn" stores 0 and
            // anything else stores 1. Nothing is applied on this pass, so the labels keep their
            // layout text until the next call reads the stored value.
            Locale  l   =   Locale.getDefault();
            String  lan =   l.getCountry().toLowerCase();
            if("cn".equals(lan)){
                SharedPreferencesUtils.setParam(this,"language",0);
            }else{
                SharedPreferencesUtils.setParam(this,"language",1);
            }
        }
        // 言語設定
        else if(language == 0) {
            // Value 0 selects simplified Chinese; any other saved value, not just 1, falls to the
            // Japanese branch below.
            config.locale = Locale.SIMPLIFIED_CHINESE;
            // The labels are set again after the update because texts already on screen were
            // resolved under the old locale.
            resources.updateConfiguration(config, dm);
            tv_timelist.setText(getString(R.string.timeList));
            tv_classifyList.setText(getString(R.string.classifyList));
            tv_add.setText(getString(R.string.addToActivity));
            tv_calendar.setText(getString(R.string.calendar));
            tv_my.setText(getString(R.string.my));
        // 言語設定
        } else {
            config.locale = Locale.JAPAN;
            resources.updateConfiguration(config, dm);
            tv_timelist.setText(getString(R.string.timeList));
            tv_classifyList.setText(getString(R.string.classifyList));
            tv_add.setText(getString(R.string.addToActivity));
            tv_calendar.setText(getString(R.string.calendar));
            tv_my.setText(getString(R.string.my));
        }
    }

    // 是穿透状态栏
    private void setTranslucentStatus() {
        // requestFeature must be called before setContentView or the platform throws, so this
        // helper has to run before content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //Translucent status bar
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // These flags let the layout extend under the status bar while keeping insets stable,
            // and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS below is required for the navigation bar color
            // to take effect.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // Translucent navigation bar
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * View関係の初期化
     */
    private void initView() {
        // The casts must match the view types in activity_main; an id missing from that layout
        // yields null and fails on first use.
        timeListFl      =(FrameLayout) findViewById(R.id.frame_timeList);
        classifyListFl  =(FrameLayout) findViewById(R.id.frame_classifyList);
        calendarFl      =(FrameLayout) findViewById(R.id.frame_calendar);
        myFl            =(FrameLayout) findViewById(R.id.frame_my);
        timeListIv      =(ImageView)   findViewById(R.id.image_timeList);
        classifyListIv  =(ImageView)   findViewById(R.id.image_classifyList);
        calendarIv      =(ImageView)   findViewById(R.id.image_calendar);
        myIv            =(ImageView)   findViewById(R.id.image_my);
        addToButton     =(FrameLayout) findViewById(R.id.frame_addToActivity);
        tv_timelist     =(TextView)    findViewById(R.id.tv_timelist);
        tv_classifyList =(TextView)    findViewById(R.id.tv_classifyList);
        tv_add          =(TextView)    findViewById(R.id.tv_add);
        tv_calendar     =(TextView)    findViewById(R.id.tv_calendar);
        tv_my           =(TextView)    findViewById(R.id.tv_my);
    }

    /**
     * イベントの登録
     */
    private void initData() {
        // All five frames share this activity as their listener, and onClick dispatches on the
        // view id.
        timeListFl.setOnClickListener(this);
        classifyListFl.setOnClickListener(this);
        calendarFl.setOnClickListener(this);
        myFl.setOnClickListener(this);
        addToButton.setOnClickListener(this);
    }

    /**
     * イベント処理
     * @param v View
     */
    @Override
    public void onClick(View v) {
        // jumpToWhere
        switch (v.getId()){
            case R.id.frame_timeList :
                // A tab click passes 0, so the time list opens without the cheat argument, unlike
                // the calls from onCreate and onActivityResult.
                timeListBtn(0);
                break;
            case R.id.frame_classifyList :
                classifyListBtn();
                break;
            case R.id.frame_addToActivity :
                addToActivityBtn();
                break;
            case R.id.frame_calendar :
                calendarBtn();
                break;
            case R.id.frame_my :
                myBtn();
                break;
        }
    }
    /**
     * timelistを実行
     */
    private void timeListBtn(int flag) {

        // A new fragment is built on each call, and replace removes whatever fragment currently
        // fills frameContent.
        fragmentTimeList=  new FragmentTimeList();

        // Only flag 1 attaches the "cheatflag" argument; 0 or any other value leaves the fragment
        // without arguments.
        if(flag ==1) {
            Bundle bundle=new Bundle();
            bundle.putInt("cheatflag" ,flag);
            fragmentTimeList.setArguments(bundle);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frameContent, fragmentTimeList);
        // commit is asynchronous, so the new fragment is attached on a later pass of the main
        // thread rather than at this line.
        fragmentTransaction.commit();
        // Selected flags and label colors are set for all four tabs on each switch so that one tab
        // looks active; the other three tab methods repeat this pattern with their own tab
        // highlighted.
        timeListFl.setSelected(true);
        timeListIv.setSelected(true);
        tv_timelist.setTextColor(0xff36ac95);
        tv_classifyList.setTextColor(0xff000000);
        tv_calendar.setTextColor(0xff000000);
        tv_my.setTextColor(0xff000000);
        classifyListFl.setSelected(false);
        classifyListIv.setSelected(false);
        calendarFl.setSelected(false);
        calendarIv.setSelected(false);
        myFl.setSelected(false);
        myIv.setSelected(false);
    }
    /**
     * classifyListを実行
     */
    private void classifyListBtn() {
        // Same steps as timeListBtn for the classify tab: new fragment, replace, then restyle all
        // four tabs.
        fragmentClassifyList=  new FragmentClassifyList();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frameContent, fragmentClassifyList);
        fragmentTransaction.commit();
        timeListFl.setSelected(false);
        timeListIv.setSelected(false);
        classifyListFl.setSelected(true);
        classifyListIv.setSelected(true);
        tv_timelist.setTextColor(0xff000000);
        tv_classifyList.setTextColor(0xff36ac95);
        tv_calendar.setTextColor(0xff000000);
        tv_my.setTextColor(0xff000000);
        calendarFl.setSelected(false);
        calendarIv.setSelected(false);
        myFl.setSelected(false);
        myIv.setSelected(false);
    }

    /**
     * calendarを実行
     */
    private void calendarBtn() {
        // Same steps for the calendar tab; this activity implements
        // FragmentCalendar.CallBackValue, whose SendMessageValue stores a date into the date
        // field.
        fragmentCalendar=  new FragmentCalendar();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frameContent, fragmentCalendar);
        fragmentTransaction.commit();
        timeListFl.setSelected(false);
        timeListIv.setSelected(false);
        classifyListFl.setSelected(false);
        classifyListIv.setSelected(false);
        calendarFl.setSelected(true);
        calendarIv.setSelected(true);
        tv_timelist.setTextColor(0xff000000);
        tv_classifyList.setTextColor(0xff000000);
        tv_calendar.setTextColor(0xff36ac95);
        tv_my.setTextColor(0xff000000);
        myFl.setSelected(false);
        myIv.setSelected(false);
    }
    /**
     * myを実行
     */
    private void myBtn() {
        // Same steps for the my tab, which onActivityResult also reopens for request code 6.
        fragmentMy=  new FragmentMy();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frameContent, fragmentMy);
        fragmentTransaction.commit();
        timeListFl.setSelected(false);
        timeListIv.setSelected(false);
        classifyListFl.setSelected(false);
        classifyListIv.setSelected(false);
        calendarFl.setSelected(false);
        calendarIv.setSelected(false);
        myFl.setSelected(true);
        myIv.setSelected(true);
        tv_timelist.setTextColor(0xff000000);
        tv_classifyList.setTextColor(0xff000000);
        tv_calendar.setTextColor(0xff000000);
        tv_my.setTextColor(0xff36ac95);

    }


    /**
     * addToActivityを実行
     */
    private void addToActivityBtn() {
        // The add frame is marked selected when its popup is shown.
        showPopWindow(addToButton);
        addToButton.setSelected(true);
    }

    /**
     * add追加時のポップアップウィンドウ
     */
    private void showPopWindow(View parent)
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the root's layout params from XML, so the width and
        // height passed to the PopupWindow constructor below decide its size.
        View windowView= LayoutInflater.from(mContext).inflate(R.layout.window_pop, null);
        Button calendarBtn = (Button) windowView.findViewById(R.id.calendarBtn);
        Button cheatBtn = (Button) windowView.findViewById(R.id.cheatBtn);
        Button cancleBtn = (Button) windowView.findViewById(R.id.cancleBtn);
        // calendar追加click
        calendarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle  bundle=new Bundle();
                // The visible fragment's simple class name decides the preset date passed to
                // CalendarActivity.
                Fragment f=getVisibleFragment();
                String today;

                // タブCalendar
                if(f.getClass().getSimpleName().equals("FragmentCalendar")) {
                    // On the calendar tab the preset is the date FragmentCalendar last reported,
                    // which stays empty until it has reported one.
                    today=date;
                }
                // その他
                else {
                    today=CommonUtil.getToday();
                }
                Intent intent = new Intent();
                intent.putExtra("date", today);
                intent.setClass(mContext, CalendarActivity.class);
                // Request code 1; onActivityResult treats it the same as code 2 from the cheat
                // button.
                startActivityForResult(intent, 1);
                popupWindow.dismiss();
            }
        });
        // Cheat追加click
        cheatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, CheatActivity.class);
                // Request code 2, handled by the same branch as code 1.
                startActivityForResult(intent, 2);
                popupWindow.dismiss();
            }

        });
        // キャンセルclick
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // ダイアログ画面設定
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The popup spans the full screen width in pixels and wraps its content height.
        popupWindow = new PopupWindow(windowView,
                dm.widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置可触摸、可获取焦点、点击外部可关闭
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //透明背景，要不不能点击外部关闭
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        //相对某个控件的位置，有偏移
        popupWindow.showAsDropDown(parent, -110, -110);
        // Returning false consumes nothing, so touches go on to the popup's own handling,
        // including the outside-touch dismissal enabled above.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.showAsDropDown(parent);
    }

    @Override
    public void onBackPressed() {

        // Example: the first press makes num 1 and shows the toast; the second makes it 2 and
        // calls the default back handling.
        num++;
        if (num == 2) {
            super.onBackPressed();
        } else {
            Toast.makeText(this,getString(R.string.quit), Toast.LENGTH_SHORT).show();
        }
    }

    // Androidの権限設定
    private void authorization() {
        // Runtime permission checks exist from API 23; on older versions permissions are granted
        // at install time and this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            //1、读系统信息权限   2、接收短信权限  4.读取短信权限  8、读SD卡
            int flg = 0;
            int permission1 = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            int permission2 = checkSelfPermission(Manifest.permission.RECEIVE_SMS);
            int permission3 = checkSelfPermission(Manifest.permission.READ_SMS);
            int permission4 = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int permission5 =checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            int permission6 =checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            int permission7 =checkSelfPermission(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
            int permission8 =checkSelfPermission(Manifest.permission.SEND_SMS);
            int permission9 =checkSelfPermission(Manifest.permission.CAMERA);

            // Missing permissions are collected in check order, so RECORD_AUDIO comes before
            // WRITE_EXTERNAL_STORAGE. flg gathers one bit per permission: besides the bits listed
            // above, 16 is RECORD_AUDIO, 32 WRITE_EXTERNAL_STORAGE, 64 MOUNT_UNMOUNT_FILESYSTEMS,
            // 128 SEND_SMS and 256 CAMERA.
            ArrayList<String> permissionList = new ArrayList<>();
            if (permission1 != PackageManager.PERMISSION_GRANTED) {
                flg |= 1;
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (permission2 != PackageManager.PERMISSION_GRANTED) {
                flg |= 2;
                permissionList.add(Manifest.permission.RECEIVE_SMS);
            }
            if (permission3 != PackageManager.PERMISSION_GRANTED) {
                flg |= 4;
                permissionList.add(Manifest.permission.READ_SMS);

            }
            if (permission4 != PackageManager.PERMISSION_GRANTED) {
                flg |= 8;
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permission6 != PackageManager.PERMISSION_GRANTED) {
                flg |= 16;
                permissionList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (permission5 != PackageManager.PERMISSION_GRANTED) {
                flg |= 32;
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (permission7 != PackageManager.PERMISSION_GRANTED) {
                flg |= 64;
                permissionList.add(Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS);
            }
            if (permission8 != PackageManager.PERMISSION_GRANTED) {
                flg |= 128;
                permissionList.add(Manifest.permission.SEND_SMS);
            }
            if (permission9 != PackageManager.PERMISSION_GRANTED) {
                flg |= 256;
                permissionList.add(Manifest.permission.CAMERA);
            }

            // flg is nonzero exactly when the list is non-empty, and it doubles as the request
            // code, from 1 to 511. For example, with only READ_SMS and CAMERA missing, flg is 4 |
            // 256 = 260 and the request lists those two in that order.
            if (flg > 0) {
                // The array is sized to the list, so toArray fills and returns this same array.
                String[] permissions = new String[permissionList.size()];
                requestPermissions(permissionList.toArray(permissions), flg);

            }
        }
    }


    // 同期をするモードの実行
    private void synchronizedb(){

        //creater db
        helper = DatabaseHelper.getHelper(this);
        // The lists start empty so that, if a query throws, the serialization below still runs and
        // leaves that table's key out of the payload.
        memo=new ArrayList<>();
        events=new ArrayList<>();
        remind=new ArrayList<>();
        // Cleared so entries from an earlier sync in the same activity are not uploaded or matched
        // again.
        voicelist.clear();

        try {
            eventsDao = helper.getDao(Events.class);
            memoDao = helper.getDao(Memo.class);
            remindDao = helper.getDao(Remind.class);
            // queryForAll returns every row, including those marked with delFlg, so the server
            // receives deletion marks along with live rows.
            events=eventsDao.queryForAll();//存放全部数据

            memo=memoDao.queryForAll();
            remind=remindDao.queryForAll();

        } catch (SQLException e) {
            e.printStackTrace();
        }


        String userId = SharedPreferencesUtils.getParam(this, "uid", "").toString();
        // The posted shape is {"userId": uid, "json": {"memo": [...], "events": [...], "remind":
        // [...]}}, with a table's key omitted when it has no rows.
        JSONObject saveDataAry = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            //向memo表中添加同步需要的数据
            if (memo.size()>0) {
                JSONArray jsonArr = new JSONArray();
                for (int x = 0; x < memo.size(); x++) {
                    JSONObject jsonObjArr = new JSONObject();
                    jsonObjArr.put("memo_id", memo.get(x).getMemo_id());
                    jsonObjArr.put("memo_title", memo.get(x).getMemo_title());
                    jsonObjArr.put("memo_sever_flg", memo.get(x).getMemo_sever_flg());
                    jsonObjArr.put("memo_sever_id", memo.get(x).getMemo_sever_id());
                    jsonObjArr.put("memo_done_flg", memo.get(x).getMemo_done_flg());
                    jsonObjArr.put("delFlg", memo.get(x).getDelFlg());
                    jsonObjArr.put("memo_update_time", memo.get(x).getMemo_update_time());
                    // Memo rows send their update time under both memo_update_time and updateTime,
                    // the key that events and reminds use.
                    jsonObjArr.put("updateTime", memo.get(x).getMemo_update_time());
                    jsonArr.put(jsonObjArr);
                }
                json.put("memo", jsonArr);
            }

            //向events表中添加同步需要的数据
            if (events.size()>0) {
                JSONArray jsonArr = new JSONArray();
                for (int i = 0; i < events.size(); i++) {
                    JSONObject jsonObjArr = new JSONObject();
                    jsonObjArr.put("start", events.get(i).getStart());
                    jsonObjArr.put("end", events.get(i).getEnd());
                    jsonObjArr.put("start_time", events.get(i).getStart_time());
                    jsonObjArr.put("end_time", events.get(i).getEnd_time());
                    jsonObjArr.put("start_day", events.get(i).getStart_day());
                    jsonObjArr.put("end_day", events.get(i).getEnd_day());
                    jsonObjArr.put("title", events.get(i).getTitle());
                    jsonObjArr.put("allDay", events.get(i).getAllDay());
                    jsonObjArr.put("repeat_flg", events.get(i).getRepeat_flg());
                    jsonObjArr.put("event_type", events.get(i).getEvent_type());
                    jsonObjArr.put("done_flg", events.get(i).getDone_flg());
                    jsonObjArr.put("voice_flg", events.get(i).getVoice_flg());
                    jsonObjArr.put("voice_name", events.get(i).getVoice_name());
                    jsonObjArr.put("sever_flg", events.get(i).getSever_flg());
                    jsonObjArr.put("sever_id", events.get(i).getSever_id());
                    jsonObjArr.put("ID",events.get(i).getID());
                    // These four fields are sent as constants rather than read from the local row.
                    jsonObjArr.put("description","");
                    jsonObjArr.put("location","");
                    jsonObjArr.put("event","");
                    jsonObjArr.put("calendar_id","0");
                    jsonObjArr.put("event_id",events.get(i).getEvent_id());
                    jsonObjArr.put("updateTime", events.get(i).getUpdateTime());
                    jsonObjArr.put("delFlg",events.get(i).getDelFlg());

                    // Voice events are recorded with their local ID as a string, so the matching
                    // file can be uploaded below under that ID.
                    if(events.get(i).getVoice_flg()==1){
                        Map<String,String> maplist = new HashMap<>();
                        maplist.put("id", String.valueOf(events.get(i).getID()));
                        maplist.put("name", events.get(i).getVoice_name());
                        voicelist.add(maplist);
                    }
                    jsonArr.put(jsonObjArr);
                }
                json.put("events", jsonArr);
            }

            //向remind表中添加同步需要的数据
            if (remind.size() > 0) {
                JSONArray jsonArr = new JSONArray();
                for (int y = 0; y < remind.size(); y++) {
                    JSONObject jsonObjArr = new JSONObject();
                    jsonObjArr.put("remind_id", remind.get(y).getRemind_id());
                    jsonObjArr.put("event_id", remind.get(y).getEvent_id());
                    jsonObjArr.put("remind_date", remind.get(y).getRemind_date());
                    jsonObjArr.put("remind_time", remind.get(y).getRemind_time());
                    jsonObjArr.put("remind_type", remind.get(y).getRemind_type());
                    jsonObjArr.put("remind_sever_id", remind.get(y).getRemind_sever_id());
                    jsonObjArr.put("remind_sever_flg", remind.get(y).getRemind_sever_flg());
                    jsonObjArr.put("eventID", remind.get(y).getEventID());
                    jsonObjArr.put("updateTime",remind.get(y).getUpdateTime());
                    jsonObjArr.put("delFlg",remind.get(y).getDelFlg());
                    jsonArr.put(jsonObjArr);
                }
                json.put("remind",jsonArr);
            }
            // These puts sit inside the same try as the rows, so a JSONException anywhere leaves
            // the object partly built, and that partial object is still posted.
            saveDataAry.put("userId", userId);
            saveDataAry.put("json", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> para = new HashMap<>();
        // The whole payload travels as one string form field named "json".
        para.put("json",saveDataAry.toString());


        if(voicelist.size()>0){
            // Each voice file gets its own thread, started before the sync post and not awaited by
            // it. The file is read from the gartatra folder on external storage under the event's
            // voice name.
            for (int i = 0; i <voicelist.size() ; i++) {
                // A fresh final map per iteration is captured by that iteration's thread, so the
                // threads do not share parameters.
                final HashMap<String, String> map = new HashMap<>();
                map.put("eventId", voicelist.get(i).get("id"));
                final File file = new File(Environment.getExternalStorageDirectory() + "/gartatra", voicelist.get(i).get("name"));
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        Upload.upload(map, file);
                    }
                }.start();
            }
        }

        doPost(Synchronize.class,"https://www.calendar-sync.example/synchroInterface/sync", para, new Response.Listener<Synchronize>() {
            @Override
            public void onResponse(Synchronize bean) {
                // Status 0 means the server accepted the data; the local tables are then emptied
                // and rebuilt from the reply, so the server's copy replaces the local one.
                if (bean.getStatus() == 0) {
                    try {
                        // All three tables are emptied with raw SQL before any insert. If an
                        // insert later throws SQLException, the catch leaves the tables holding
                        // only what was inserted so far and skips the success toast.
                        eventsDao.executeRaw("delete from tb_events");
                        memoDao.executeRaw("delete from tb_memo");
                        remindDao.executeRaw("delete from tb_remind");
                        //取消闹钟
                        for (int n = 0; n < remind.size(); n++) {
                            // An alarm is matched through its PendingIntent's component, action
                            // and request code. Cancelling therefore needs the same AlarmReceiver
                            // target, with the old local eventID as both the action text and the
                            // request code; these IDs come from the remind snapshot taken before
                            // the delete.
                            Intent cancelIntent = new Intent(MainActivity.this, AlarmReceiver.class);
                            cancelIntent.setAction("" + remind.get(n).getEventID());
                            PendingIntent pendingIntent = PendingIntent.getBroadcast(MainActivity.this, remind.get(n).getEventID(), cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                            am.cancel(pendingIntent);
                        }

                        if (bean.getEvents().size()>0){
                        for (int i = 0; i < bean.getEvents().size(); i++) {

                            Events events=new Events();
                            events.setTitle(bean.getEvents().get(i).getTitle());
                            events.setEvent_id(bean.getEvents().get(i).getEvent_id());
                            events.setDelFlg(bean.getEvents().get(i).getDelFlg());
                            events.setAllDay(bean.getEvents().get(i).getAllDay());
                            events.setEnd(bean.getEvents().get(i).getEnd());
                            events.setEnd_day(bean.getEvents().get(i).getEnd_day());
                            events.setEnd_time(bean.getEvents().get(i).getEnd_time());
                            events.setStart(bean.getEvents().get(i).getStart());
                            events.setStart_day(bean.getEvents().get(i).getStart_day());
                            events.setStart_time(bean.getEvents().get(i).getStart_time());
                            events.setRepeat_flg(bean.getEvents().get(i).getRepeat_flg());
                            events.setDone_flg(bean.getEvents().get(i).getDone_flg());
                            events.setVoice_name(bean.getEvents().get(i).getVoice_name());
                            events.setVoice_flg(bean.getEvents().get(i).getVoice_flg());
                            events.setCalendar_id(bean.getEvents().get(i).getCalendar_id());
                            events.setUpdateTime(bean.getEvents().get(i).getUpdateTime());
                            events.setEvent_type(bean.getEvents().get(i).getEvent_type());
                            events.setSever_flg(bean.getEvents().get(i).getSever_flg());
                            events.setSever_id(bean.getEvents().get(i).getSever_id());
                                events.setRemind_type(0);//插入数据库设置一个默认提醒方式

                            // add returns the new local primary key; the reminds stored below
                            // point to it through eventID while keeping the server's event_id.
                            int eventId= new EventsDao(MainActivity.this).add(events);//插入activity返回主键ID
                            // Reminds are joined to events by comparing server event_id values,
                            // with one pass over the reply's reminds per event; 3 events and 4
                            // reminds make 12 comparisons. Only reminds that match a returned
                            // event are stored here, each under that event's new local ID.
                            for (int s = 0; s <bean.getRemind().size() ; s++) {
                                if (bean.getEvents().get(i).getEvent_id() == bean.getRemind().get(s).getEvent_id() ){
                                        Remind remind=new Remind();
                                        remind.setEventID(eventId);//本地活动ID
                                        remind.setRemind_id(bean.getRemind().get(s).getRemind_id());
                                        remind.setRemind_date(bean.getRemind().get(s).getRemind_date());
                                        remind.setDelFlg(bean.getRemind().get(s).getDelFlg());
                                        remind.setRemind_type(bean.getRemind().get(s).getRemind_type());
                                        remind.setRemind_time(bean.getRemind().get(s).getRemind_time());
                                        remind.setEvent_id(bean.getRemind().get(s).getEvent_id());
                                        remind.setUpdateTime(bean.getRemind().get(s).getUpdateTime());
                                        remind.setRemind_sever_id( bean.getRemind().get(s).getRemind_sever_id());
                                        remind.setRemind_sever_flg(bean.getRemind().get(s).getRemind_sever_flg());

                                    //同步后指定ID提醒注册闹钟
                                    remindDao.create(remind);
                                    // The alarm uses the server event's start day, start time and
                                    // repeat flag, plus the remind's type and the new local event
                                    // ID, which is the same ID the cancel loop above uses as
                                    // action and request code on a later sync.
                                    Reminder.remind(MainActivity.this,
                                            bean.getEvents().get(i).getStart_day(),
                                            bean.getEvents().get(i).getStart_time(),
                                            bean.getRemind().get(s).getRemind_type(),
                                            eventId,
                                            bean.getEvents().get(i).getRepeat_flg());
                                    }
                            }

                            //远程音频存在且无本地音频时开始下载音频
                            if (bean.getEvents().get(i).getVoice_flg()==1){
                                // voicelist holds the voice names of the local events read before
                                // the wipe. A voice whose name exactly matches one of them counts
                                // as present and is not downloaded again.
                                boolean hasLocalVoice = false;
                                for (int l = 0; l <voicelist.size() ; l++) {
                                    if (voicelist.get(l).get("name").equals(bean.getEvents().get(i).getVoice_name().toString())) {
                                        hasLocalVoice = true;
                                        break;
                                    }
                                }
                                if (!hasLocalVoice) {
                                    // The event's sever_id selects the server folder in the
                                    // download URL.
                                    doDownloadVoice(bean.getEvents().get(i).getVoice_name(), bean.getEvents().get(i).getSever_id());
                                }
                            }
                        }}

                        //同步完毕，存入本地服务器保留ID

                        if (bean.getMemo().size()>0){
                        // Memos are recreated from the reply with the server's memo_id and flags.
                        for (int x = 0; x <bean.getMemo().size() ; x++) {
                            Memo memo=new Memo();
                            memo.setMemo_id(bean.getMemo().get(x).getMemo_id());
                            memo.setMemo_title(bean.getMemo().get(x).getMemo_title());
                            memo.setMemo_update_time(bean.getMemo().get(x).getMemo_update_time());
                            memo.setMemo_sever_flg(bean.getMemo().get(x).getMemo_sever_flg());
                            memo.setMemo_sever_id(bean.getMemo().get(x).getMemo_sever_id());
                            memo.setMemo_done_flg(bean.getMemo().get(x).getMemo_done_flg());
                            memo.setDelFlg(bean.getMemo().get(x).getDelFlg());
                            memoDao.create(memo);
                        }}

                        if (bean.getRemind().size()>0){
                        for (int y = 0; y <bean.getRemind().size() ; y++) {

                        }}
                        // Reached only when every delete and insert above completed without
                        // SQLException.
                        Toast.makeText(MainActivity.this, getString(R.string.tb_down_ok),Toast.LENGTH_LONG).show();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else {
                    // With a non-zero status nothing was deleted, so local data stays as it was.
                    Toast.makeText(MainActivity.this, getString(R.string.tb_down_fail),Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network error local data is also left unchanged, yet "ymd" was already
                // written in onResume, so the sync does not run again until a later date.
                Toast.makeText(MainActivity.this, getString(R.string.net_err), Toast.LENGTH_LONG).show();
            }
        });
    }

    // 更新ダイアログ
    private void doloadUpdate() {
        Map<String, String> params = new HashMap<>();
        // The update check posts key "1" and compares the reply's version with the installed
        // version code.
        params.put("key", "1");
        // 更新チェック
        doPost(UpdateBean.class, "http://www.calendar-sync.example/setController/appState", params, new Response.Listener<UpdateBean>() {
            @Override
            public void onResponse(UpdateBean response) {

                    //获取apk当前版本号
                    if (VersionUtil.getVersionCode(MainActivity.this) < response.getAppVersions()) {
                        // UpdateActivity is started only when the server's version is higher. The
                        // whole response travels as the "data" extra, so UpdateBean must be
                        // Serializable or Parcelable for putExtra to accept it.
                        startActivity(new Intent(MainActivity.this, UpdateActivity.class).putExtra("data", response));
                    }

            }
        }, new Response.ErrorListener() {
            // Errors are ignored: no update screen appears and the app continues.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

    }

    private void doDownloadVoice( String filename, int id) {
        //下载路径
        String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/gartatra/";
        File file = new File(path);
        //判断文件夹是否存在,如果不存在就创建，否则不创建
        if (!file.exists()) {
            // mkdir creates only the last folder level, and its boolean result is not checked
            // here.
            file.mkdir();
        }

        // The URL ends with the server event ID and the file name; for example, ID 7 and name clip
        // give upload/voice/7/clip.
        String downloadUrl = "https://www.calendar-sync.example/upload/voice/"+id+"/"+filename;

        // Five is passed to the download task as its thread count.
        int threadNum = 5;
        //文件在手机中存储路径
        String  filepath = path+filename;
        // The target must resolve inside the folder, so a name such as "../x" that climbs out
        // resolves elsewhere and the download is skipped.
        if (!isInsideFolder(file, new File(filepath))) {
            return;
        }

        //下载
        downloadTask task = new downloadTask(downloadUrl, threadNum, filepath);
        task.start();
    }

    private static boolean isInsideFolder(File base, File target) {
        try {
            // The trailing separator keeps a sibling such as gartatra2 from passing as inside
            // gartatra; canonical paths also resolve "..", links and relative parts before the
            // prefix test.
            String basePath = base.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so the caller skips the download.
            return false;
        }
    }


    /**
     * 获取前台显示的Fragment
     *
     * @return 前台显示的Fragment，没有时为null
     */
    public Fragment getVisibleFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        // The support library's fragment list can contain null entries, hence the null check. The
        // first visible fragment is returned, and null comes back when none is visible.
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    /**
     * Called through FragmentCalendar.CallBackValue; only the latest string is kept.
     */
    @Override
    public void SendMessageValue(String strValue) {
        //在自定义接口，写一个方法传递值
        date = strValue;
    }

    private String checkvip(String rq,String userId){
        // The check sends only the user ID, and it is posted even when the uid is empty.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        // 登录用户
        doPost(VipBean.class, "https://www.calendar-sync.example/loginInterface/checkUser", map, new Response.Listener<VipBean>() {
            @Override
            public void onResponse(VipBean bean) {
                // Status 1 sets "memberFlg" to "1" at once, but the end-time check below can still
                // overwrite it.
                if (bean.getStatus()==1) {
                    vip="1";
                    SharedPreferencesUtils.setParam(MainActivity.this,"memberFlg",vip);
                    if(vip.equals("1")){
                    }
                    //登录用户　非VipUser(已过期)
                }else{
                    // A status other than 1 sets only the field; "memberFlg" is then decided by
                    // the end-time check below.
                    vip="0";
                }
                // The membership end time decides the final "memberFlg": "0" when it is empty or
                // already past, "1" when it is still ahead, whatever the status above. For
                // example, an end time one hour from now makes f greater than b, so "1" is stored.
                if(!TextUtils.isEmpty(bean.getEndTime())){
                    String temp[] = bean.getEndTime().split(" ");
                    long b = System.currentTimeMillis();
                    long f = Long.parseLong(CommonUtil.timeInMillis(bean.getEndTime()));
                    if(b > f){
                        SharedPreferencesUtils.setParam(MainActivity.this,"memberFlg","0");
                    }else{
                        SharedPreferencesUtils.setParam(MainActivity.this,"memberFlg","1");
                    }

                    // "vipdate" keeps the text before the first space of the end time, or the
                    // whole string when it has no space.
                    SharedPreferencesUtils.setParam(MainActivity.this,"vipdate",temp[0]);
                }else {
                    SharedPreferencesUtils.setParam(MainActivity.this,"memberFlg","0");
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error clears the field but leaves the stored "memberFlg" as it was.
                vip="";
            }
        });
        return vip;
    }

    private int notvip(){
        try {
            // Rows whose start is below the first bound or above the second are deleted; rows
            // exactly on either bound are kept.
            long l = CommonUtil.subtractMonth();
            long da = CommonUtil.addMonth();
            try {
                //creater db
                helper = DatabaseHelper.getHelper(this);
                eventsDao = helper.getDao(Events.class);
                DeleteBuilder<Events, Integer> deleteBuilder = eventsDao.deleteBuilder();
                deleteBuilder.where().lt("start",l).or().gt("start",da);
                // Returns the number of deleted rows; a ParseException from the bounds or an
                // SQLException from the delete leads to 0 instead.
                return deleteBuilder.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //add activityからきました

        if (resultCode == RESULT_OK) {
            // Both add screens return through one branch. The "cheat" extra defaults to 0 when
            // absent, and the time list is reopened with that value.
            if(requestCode ==1 || requestCode ==2) {
                cheatflag = data.getIntExtra("cheat",0);
                timeListBtn(cheatflag );
                Log.d("TAG", cheatflag + "");
            }
        }
        //mymessageからきました
        if(resultCode==RESULT_CANCELED) {
            // Request code 6 returning as cancelled reopens the my tab.
            if(requestCode ==6) {
                myBtn();
            }
        }

    }

    public static boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        // getRunningServices(40) returns at most 40 entries, and on newer platform versions only
        // the caller's own services, so a service outside that list reads as not running.
        ActivityManager myAM = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(40);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            // The class name is compared exactly, so serviceName must be the fully qualified class
            // name.
            String mName = myList.get(i).service.getClassName().toString();
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }

}
