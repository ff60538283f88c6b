/*
 * Runs as a full-width window with no dimming, in which the user picks a day, an hour and a
 * half-hour slot on three wheels and gets them back as an activity result. onCreate binds the
 * views, then initData reads the start time and the two parallel day arrays from the Intent, and
 * initWheelView builds one adapter per wheel and sets each wheel to that start time. Change and
 * scroll listeners enlarge the text of the selected item and keep value in step with the day
 * wheel. OK returns the day and the hour:minute text through setResult and closes; cancel just
 * closes.
 */
package com.gartatra.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatra.R;
import com.gartatra.utils.CommonUtil;
import com.gartatra.utils.GetTimeUtil;
import com.gartatra.utils.SharedPreferencesUtils;
import com.gartatra.wheelview.OnWheelChangedListener;
import com.gartatra.wheelview.OnWheelScrollListener;
import com.gartatra.wheelview.WheelView;
import com.gartatra.wheelview.adapter.ArrayWheelAdapter;
import com.gartatra.wheelview.adapter.CalendarTextAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DataChooseDialog extends Activity implements View.OnClickListener {

    private TextView tv_title;
    private TextView tv_ok;
    private TextView tv_cancel;
    private RelativeLayout
            rl_main;
    private List<String> hourList;//小时集合，滚轮
    private List<String> minuteList;//分钟集合
    private WheelView wl_ymd, wl_hour, wl_min;
    private CalendarTextAdapter dayAdapter, hourAdapter, minAdapter;
    /**
     * Parallel to mdData: the day wheel shows mdData[i] while ymdData[i] holds the same day as
     * yyyy-MM-dd. initData replaces both with the Intent's arrays, so the 1095-slot arrays here
     * are only starting values.
     */
    private String[] ymdData = new String[1095];
    private String[] mdData = new String[1095];
    /**
     * Start time in epoch milliseconds. The value 1 is the default from getLongExtra and means no
     * time was given, in which case the current time is used instead.
     */
    private long longTime;
    /**
     * yyyy-MM-dd text of the selected day. It is set when the wheel is built and on every change,
     * and is returned as the "day" extra.
     */
    private String value;
    private int week;
    String[] week_str = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    String[] JpWeek_str = {"日曜日", "月曜日", "火曜日", "水曜日", "木曜日", "金曜日", "土曜日"};
    String[] xiaoshi_start = {"00", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23"}; //小时选项
    /**
     * Each half hour appears three times. indexOf finds the first "00" (index 0) or the first "30"
     * (index 1), and OK reads back the same text whichever copy is selected.
     */
    String[] fenzhong_start = {"00", "30", "00", "30", "00", "30"}; //分钟选项
    /**
     * Two-digit hour and minute of the start time. initData sets them when a time is passed;
     * otherwise initWheelView reads them from the clock.
     */
    String currenthh; //当前小时
    String currentmm; //当前分钟
    /**
     * Weekday name most recently produced by changeWheelWeek, in Chinese or Japanese.
     */
    String lastweek = "周一";
    /**
     * Point sizes for the selected item and for the others. They go to every CalendarTextAdapter
     * and are used by setTextviewSize and setTimeSize.
     */
    private int maxTextSize = 30;
    private int minTextSize = 16;
    /**
     * The MM-dd text of formatter is the shared key for matching day items: zrmatter reads the
     * wheel's MM月dd日 display text and nyrmatter reads ymdData entries, and both results are
     * reformatted with formatter before any comparison.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");  //选择时间的格式
    private SimpleDateFormat zrmatter = new SimpleDateFormat("MM月dd日");  //选择时间的格式
    private SimpleDateFormat nyrmatter = new SimpleDateFormat("yyyy-MM-dd");  //选择时间的格式

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pop_item);
        WindowManager mWindowManager = getWindowManager();
        Display mDisplay = mWindowManager.getDefaultDisplay();
        WindowManager.LayoutParams mLayoutParams = getWindow().getAttributes();
        // The window takes the full display width. Alpha 1 keeps it opaque, and dimAmount 0 leaves
        // the activity behind it undimmed.
        mLayoutParams.width = (int) (mDisplay.getWidth() * 1.0);
        mLayoutParams.alpha = 1.0f;
        mLayoutParams.dimAmount = 0.00f;
        getWindow().setAttributes(mLayoutParams);

        wl_ymd = (WheelView) findViewById(R.id.wl_ymd);
        wl_hour = (WheelView) findViewById(R.id.wl_hour);
        wl_min = (WheelView) findViewById(R.id.wl_min);
        tv_title = (TextView) findViewById(R.id.tv_001);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);

        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);


        // initData must run first, because initWheelView needs mdData, ymdData and the start hour
        // and minute that it sets.
        initData();
        initWheelView();

    }


    private void initData() {
        // A missing "time" extra gives 1. A "title" extra must be present because toString is
        // called on it; only the value 结束时间 changes the title text.
        longTime = getIntent().getLongExtra("time", 1);
        if (getIntent().getStringExtra("title").toString().equals("结束时间")) {
            tv_title.setText(getResources().getString(R.string.end_time));
        }
        //时间装换
        if (longTime == 1) {
            longTime = System.currentTimeMillis();
        } else {
            //字符串转时间戳
            try {
                // The stamp goes through CommonUtil.stampToDate and back, so the hour and minute
                // come out as two-digit strings in the form that xiaoshi_start and the later
                // minute check expect. If parsing fails, both stay unset.
                Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(CommonUtil.stampToDate(longTime));
                currenthh = new SimpleDateFormat("HH").format(d.getTime());
                currentmm = new SimpleDateFormat("mm").format(d.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The caller supplies both arrays, under "year" and "moth", with the same length and
        // order, since one wheel index reads both.
        ymdData = getIntent().getStringArrayExtra("year");
        mdData = getIntent().getStringArrayExtra("moth");

        long day = 1000 * 60 * 60 * 24;
        long earlyTime = longTime - (360 * day);

    }

    private void initWheelView() {
        //年月日
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        int curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
        int curDate = c.get(Calendar.DATE);
        //默认显示的是当前日期
        // 获取到数组对象的下标
        List<String> ymdList = Arrays.asList(mdData);
        int ymd_index;
        // Reads the raw extra again because initData has already replaced longTime with the clock,
        // and 1 must still mean no start time here.
        long lg = getIntent().getLongExtra("time", 1);
        if (lg == 1) {
            String w = changeWheelWeek(GetTimeUtil.getYMDTime(System.currentTimeMillis()));
            // The search text is the month-day text, two spaces, then the weekday name. It must
            // equal an mdData entry exactly, otherwise indexOf returns -1.
            ymd_index = ymdList.indexOf(GetTimeUtil.getMDTime(System.currentTimeMillis()) + "  " + w);
        } else {
            String w = changeWheelWeek(GetTimeUtil.getYMDTime(lg));
            ymd_index = ymdList.indexOf(GetTimeUtil.getMDTime(lg) + "  " + w);
        }

        dayAdapter = new CalendarTextAdapter(this, ymdList, ymd_index, maxTextSize, minTextSize);

        wl_ymd.setVisibleItems(5);
        wl_ymd.setViewAdapter(dayAdapter);
        dayAdapter.setTextSize(22);
        // Cyclic, so scrolling past the last day wraps to the first.
        wl_ymd.setCyclic(true);
        dayAdapter.setLabel("");
        wl_ymd.setCurrentItem(ymd_index);  //设置对象：滚轮的下标

        // Seeds value so that OK returns the starting day even if the wheel is never moved.
        value = ymdData[wl_ymd.getCurrentItem()];

        wl_ymd.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // A value ending in -03-07 becomes the key 03-07, and the view whose text starts
                // with 03月07日 is enlarged. The return of changeWheelWeek is discarded, so that
                // call only refreshes lastweek.
                value = ymdData[newValue];
                try {
                    Date da = nyrmatter.parse(value);
                    String s1 = formatter.format(da);
                    setTextviewSize(s1, dayAdapter);
                    //改变周天的格式实现
                    String currentTime = changeWheelWeek(value);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        });
        wl_ymd.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Highlights again after scrolling settles, this time keyed from the adapter's own
                // item text rather than from ymdData.
                String currentText = dayAdapter.getItemText(wheel.getCurrentItem());
                try {
                    Date da = zrmatter.parse(currentText);
                    String text = formatter.format(da);
                    setTextviewSize(text, dayAdapter);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        });
        //小时
        hourList = Arrays.asList(xiaoshi_start);
        if (lg == 1) {
            // With no start time, the hour comes from the clock captured in c and is formatted as
            // HH so it matches entries such as 09.
            currenthh = new SimpleDateFormat("HH").format(c.getTime());
        }
        int hour_index = hourList.indexOf(currenthh);

        hourAdapter = new CalendarTextAdapter(this, hourList, hour_index, maxTextSize, minTextSize);

        wl_hour.setVisibleItems(5);
        wl_hour.setViewAdapter(hourAdapter);
        wl_hour.setCyclic(true);
        // The hour listener compares view text with the hour plus this same label, so changing the
        // label means changing that comparison too.
        hourAdapter.setLabel("  :");
        wl_hour.setCurrentItem(hour_index);
        //分钟
        minuteList = Arrays.asList(fenzhong_start);
        if (lg == 1) {
            currentmm = new SimpleDateFormat("mm").format(c.getTime());
            Log.i("lg", "" + currentmm);
        }
        Log.i("q", "" + currentmm);
        // Rounds down to the half hour: 00 to 29 become 00 (index 0) and 30 to 59 become 30 (index
        // 1). For example, 47 selects index 1.
        if (Integer.parseInt(currentmm) < 30) {
            currentmm = "00";
        } else {
            currentmm = "30";
        }
        int min_index = minuteList.indexOf(currentmm);

        minAdapter = new CalendarTextAdapter(this, minuteList, min_index, maxTextSize, minTextSize);

        wl_min.setViewAdapter(minAdapter);
        wl_min.setCyclic(true);
        minAdapter.setLabel("");
        wl_min.setCurrentItem(min_index);


        // Hour and minute items are plain text, so setTimeSize highlights them by exact match
        // rather than by parsing a date.
        wl_hour.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String hour = hourList.get(newValue);
                setTimeSize(hour + "  :", hourAdapter);

            }
        });

        wl_min.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String min = minuteList.get(newValue);
                setTimeSize(min, minAdapter);
            }
        });

    }

    /**
     * Splits the text at its first and last dash, so unpadded parts such as 3-7 also parse. It
     * maps Calendar.DAY_OF_WEEK (1 for Sunday up to 7 for Saturday) to index 0 to 6 of the
     * Sunday-first arrays. A language preference of 1 selects the Japanese names; any other value,
     * including the default -1, selects the Chinese ones.
     */
    private String changeWheelWeek(String value) {
        int year = Integer.parseInt(value.substring(0, value.indexOf("-")));

        int month = Integer.parseInt(value.substring(value.indexOf("-") + 1, value.lastIndexOf("-")));

        int day = Integer.parseInt(value.substring(value.lastIndexOf("-") + 1, value.length()));

        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1. The time of day left in the calendar
        // does not affect the weekday.
        calendar.set(year, month - 1, day);

        int i = calendar.get(Calendar.DAY_OF_WEEK);
        int language = (int) SharedPreferencesUtils.getParam(DataChooseDialog.this, "language", -1);
        if (language == 1) {
            lastweek = JpWeek_str[i - 1];
        } else {
            lastweek = week_str[i - 1];
        }
        return lastweek;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:


                int hourIndex = wl_hour.getCurrentItem();  //获取小时的对象
                String hour = hourList.get(hourIndex);

                int minuteIndex = wl_min.getCurrentItem();  //获取分钟的对象
                String minute = minuteList.get(minuteIndex);

                Intent intent = new Intent();
                intent.putExtra("day", value);  //记录yyy-mm-dd格式的日历的日期
                intent.putExtra("time", hour + ":" + minute); //记录小时分钟
                // time joins the two wheel texts, for example 09:30.
                setResult(RESULT_OK, intent);
                finish();

                break;
            case R.id.tv_cancel:
                // Finishes without calling setResult, so the caller receives RESULT_CANCELED and
                // no data.
                finish();
                break;
        }

    }


    /**
     * 设置选择的时间文本效果
     */
    public void setTextviewSize(String curriteItemText, CalendarTextAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTextViews();
        int size = arrayList.size();
        String currentText = "";
        // Sets maxTextSize on each matching view and minTextSize on every other view the adapter
        // returns, so the earlier selection shrinks back.
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            try {
                // Only the first 8 characters are parsed. SimpleDateFormat stops once the MM月dd日
                // pattern is matched and ignores the rest, so text starting with 03月07日 gives
                // 03-07. If a view's text fails to parse, currentText keeps the previous view's
                // key, or "" for the first view.
                currentText = textvew.getText().toString().substring(0, 8);
                Date da = zrmatter.parse(currentText);
                currentText = formatter.format(da);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(maxTextSize);
            } else {
                textvew.setTextSize(minTextSize);
            }
        }
    }

    /**
     * 设置选择的时间文本效果
     */
    public void setTimeSize(String curriteItemText, CalendarTextAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTextViews();
        int size = arrayList.size();

        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            // Compares the whole text, so the key passed in must include any label the adapter
            // shows.
            String currentText = textvew.getText().toString();


            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(maxTextSize);
            } else {
                textvew.setTextSize(minTextSize);
            }
        }
    }

    //修改周几的显示
    private class WeekArrayAdapter extends ArrayWheelAdapter<String> {

        int currentItem;
        int currentValue;

        public WeekArrayAdapter(Context context, String[] items, int current) {
            super(context, items);
            this.currentValue = current;
            setTextSize(20);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == currentValue) {
                view.setText("今天");
            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Records the index being built before delegating, so configureTextView can compare it
            // with currentValue and show 今天 for that index.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

}
