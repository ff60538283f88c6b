/*
 * Shows a selection list in one of two modes, chosen by the int extra "flag": 1 shows reminder
 * options and 2 shows repeat options built from the "startdate" extra. A second extra gives the
 * current choice, and the Adapter reads it from the shared flag field to draw a check mark.
 * Picking a row returns its position plus one as remind_id through setResult. Tapping rl_wu
 * returns 0 for "none" or "once". In repeat mode the chosen label and id are returned as well.
 * Either way the activity finishes after delivering the result.
 */
package com.gartatra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartatra.BaseActivity;
import com.gartatra.R;
import com.gartatra.utils.CommonUtil;
import com.gartatra.utils.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ListActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView listView;
    private Adapter adapter;
    private ImageView iv, iv_back;
    private TextView tv_type, tv_title;
    private RelativeLayout rl;
    private RelativeLayout rl_Back;
    /**
     * flag holds the current choice, where 0 is the rl_wu row and a value n above 0 is list row
     * n-1. type holds the mode.
     */
    private int flag, languageFlag, type;
    private String startdate, year, month, week, day;
    /**
     * Holds the repeat labels so that onItemClick can return the tapped label as "text".
     */
    private String[] repeat = new String[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        rl = (RelativeLayout) findViewById(R.id.rl_wu);
        iv = (ImageView) findViewById(R.id.iv_good);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        listView = (ListView) findViewById(R.id.listView);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_Back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_Back.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        iv_back.setOnClickListener(this);
        rl.setOnClickListener(this);
        // A missing extra gives -1, and any value other than 1 or 2 leaves adapter null.
        type = getIntent().getIntExtra("flag", -1);
        if (type == 1) {
            flag = getIntent().getIntExtra("ware_flag", -1);
            tv_title.setText(R.string.activityRemind);
            // There are nine reminder options in a fixed order, and each row's position plus one
            // becomes its remind_id, so reordering them changes the ids that callers receive.
            String[] tixing = new String[]{getResources().getString(R.string.event_remind_happen),
                    getResources().getString(R.string.event_remind_fiveMinuteBefore),
                    getResources().getString(R.string.event_remind_fifteenMinuteBefore),
                    getResources().getString(R.string.event_remind_thirtyMinuteBefore),
                    getResources().getString(R.string.event_remind_oneHourBefore),
                    getResources().getString(R.string.event_remind_twoHourBefore),
                    getResources().getString(R.string.event_remind_oneDayBefore),
                    getResources().getString(R.string.event_remind_twoDayBefore),
                    getResources().getString(R.string.event_remind_oneWeekBefore)
            };


            // A flag of 0 means nothing is selected, so the check on the "none" row is shown.
            if (flag == 0) {
                iv.setVisibility(View.VISIBLE);
            }

            tv_type.setText(R.string.no);
            adapter = new Adapter(ListActivity.this, tixing);
        } else if (type == 2) {
            flag = getIntent().getIntExtra("repeat_flag", -1);
            // The caller must supply startdate in this mode; without it getStringExtra returns
            // null and the toString call throws.
            startdate = getIntent().getStringExtra("startdate").toString();
            tv_title.setText(R.string.repeat);
            if (flag == 0) {
                iv.setVisibility(View.VISIBLE);
            }
            tv_type.setText(R.string.onceActivity);
            Calendar mCal = Calendar.getInstance();
            int dayofmonth = mCal.get(Calendar.DAY_OF_MONTH);
            int monthOfYear = mCal.get(Calendar.MONTH) + 1;
            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateNowStr = sdf.format(dayofmonth);
            // The stored language setting, defaulting to -1, is passed with startdate to
            // getWeekOfDate to build the weekday text.
            languageFlag = (int) SharedPreferencesUtils.getParam(getActivity(), "language", -1);
            day = getResources().getString(R.string.everyDay);
            // The week label is the everyWeek string followed by the weekday in parentheses.
            week = getResources().getString(R.string.everyWeek) + "(" + CommonUtil.getWeekOfDate(startdate, languageFlag) + ")";
            // The month label appends element 0 of interceptmd(startdate), and the year label
            // appends element 1.
            month = getResources().getString(R.string.everyMonth) + CommonUtil.interceptmd(startdate)[0];
            year = getResources().getString(R.string.everyYear) + CommonUtil.interceptmd(startdate)[1];
            // This order fixes the ids the rows return: day is 1, week 2, month 3 and year 4.
            repeat = new String[]{day, week, month, year};
            adapter = new Adapter(ListActivity.this, repeat);
        }
        listView.setAdapter(adapter);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent data = new Intent();
        // Adding one keeps 0 reserved for the rl_wu row; for example, tapping the third row
        // returns 3.
        data.putExtra("remind_id", position + 1);
        if (type == 2) {
            // repeat is filled only in mode 2, so the text is read only when type is 2.
            data.putExtra("text", repeat[position]);
            data.putExtra("id", position + 1);
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Shows one row per string, and the rows are read from the enclosing activity's flag field.
     */
    class Adapter extends BaseAdapter {
        private Context context;
        private LayoutInflater mInflater = null;
        private String[] strings;

        public Adapter(Context context, String[] str) {
            this.context = context;
            this.mInflater = LayoutInflater.from(context);
            this.strings = str;
        }

        @Override
        public int getCount() {
            return strings.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the string at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Each row view is inflated once and then reused, and the ViewHolder stored as its tag
            // saves repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listactivity_item, null);
                holder.img = (ImageView) convertView.findViewById(R.id.iv_ok);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(strings[position].toString());
            // Check marks are set only when flag is positive; for example, a flag of 3 shows the
            // check on position 2 and hides it on every other row. When flag is 0 or -1 the image
            // visibility is left untouched.
            if (flag > 0) {
                if (flag == position + 1) {
                    holder.img.setVisibility(View.VISIBLE);
                } else {
                    holder.img.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }

    }

    static class ViewHolder {
        public ImageView img;
        public TextView title;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_back:
                finish();
                break;
            // The "none" row returns remind_id 0, and in repeat mode it also returns the
            // onceActivity label with id 0.
            case R.id.rl_wu:
                Intent data = new Intent();
                data.putExtra("remind_id", 0);
                if (type == 2) {
                    data.putExtra("text", getString(R.string.onceActivity));
                    data.putExtra("id", 0);
                }
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }
}
