/*
 * Picker for an event's repeat rule that trades a code from "0" to "4" with the caller under the
 * "strRepeat" extra. initData binds the views and registers click listeners. initView labels the
 * week, month and year options with today's weekday, day of month and month/day. onCreate then
 * shows the marker for the incoming code through a Handler message. onClick sends back either the
 * tapped row's code or, for Done, the code that was passed in.
 */
package com.gartatra.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class EventRepeat extends Activity implements View.OnClickListener{
	private TextView textEveryDay, textEveryWeek, textEveryMonth, textEveryYear, 
					textOneActivity, repeatDone, everyMonth, everyYear, everyWeek,
					eventEveryWeek, eventEveryMonth, eventEveryYear, 
					eventOneActivity, eventOneEveryDay;
	private LinearLayout linearOneActivity, linearEveryDay, 
					linearEveryWeek, linearEveryMonth, linearEveryYear;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.repeat_event);
		
		// Order matters: initView writes into everyYear, everyMonth and everyWeek, which are only
		// assigned in initData, so swapping the calls causes a NullPointerException.
		initData();
		initView();
		Intent intent = getIntent();
		// The caller must supply "strRepeat"; a missing extra makes toString throw.
		String repeat = intent.getStringExtra("strRepeat").toString();
		Handler hanRepeat = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Codes 0 to 4 map to once, daily, weekly, monthly and yearly; any other number
				// shows nothing.
				switch (msg.what) {
				case 0:
					textOneActivity.setVisibility(View.VISIBLE); break;
				case 1:
					textEveryDay.setVisibility(View.VISIBLE); break;
				case 2:
					textEveryWeek.setVisibility(View.VISIBLE); break;
				case 3:
					textEveryMonth.setVisibility(View.VISIBLE); break;
				case 4:
					textEveryYear.setVisibility(View.VISIBLE); break;
				}
			}
		};
		// Empty means no current rule. Anything else must parse as an integer, or Integer.valueOf
		// throws.
		if (!"".equals(repeat)) {
			hanRepeat.sendEmptyMessage(Integer.valueOf(repeat));
		}
	}
	
	private void initView(){
		// The month and day are two digits each, followed by the 月 and 日 markers and wrapped in
		// parentheses. They use the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("(MM月dd日)");
		String date = sdf.format(new Date());
		everyYear.setText(date);
		
		SimpleDateFormat sdf1 = new SimpleDateFormat("(dd日)");
		String date1 = sdf1.format(new Date());
		everyMonth.setText(date1);
		
		Calendar c = Calendar.getInstance();
		// After setTimeZone, the fields are computed in UTC+8, so near midnight this weekday can
		// differ from the device-zone month and day labels above.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. For example, Wednesday is 4, which
		// becomes 三 and shows as "(周三)".
		String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		if ("1".equals(mWay)) {
			mWay = "天";
		}else if ("2".equals(mWay)) {
			mWay = "一";
		}else if ("3".equals(mWay)) {
			mWay = "二";
		}else if ("4".equals(mWay)) {
			mWay = "三";
		}else if ("5".equals(mWay)) {
			mWay = "四";
		}else if ("6".equals(mWay)) {
			mWay = "五";
		}else if ("7".equals(mWay)) {
			mWay = "六";
		}
		everyWeek.setText("(周"+mWay+")");
	}
	
	private void initData(){
		linearOneActivity = (LinearLayout) this.findViewById(R.id.linear_onceActivity);
		eventOneActivity = (TextView) this.findViewById(R.id.event_onceActivity);
		textOneActivity = (TextView) this.findViewById(R.id.text_onceActivity);
		linearOneActivity.setOnClickListener(this);
		
		linearEveryDay = (LinearLayout) this.findViewById(R.id.linear_everyDay);
		eventOneEveryDay = (TextView) this.findViewById(R.id.event_everyDay);
		textEveryDay = (TextView) this.findViewById(R.id.text_everyDay);
		linearEveryDay.setOnClickListener(this);
		
		linearEveryWeek = (LinearLayout) this.findViewById(R.id.linear_everyWeek);
		eventEveryWeek = (TextView) this.findViewById(R.id.event_everyWeek);
		textEveryWeek = (TextView) this.findViewById(R.id.text_everyWeek);
		linearEveryWeek.setOnClickListener(this);
		everyWeek = (TextView) this.findViewById(R.id.everyWeek);
		
		linearEveryMonth = (LinearLayout) this.findViewById(R.id.linear_everyMonth);
		eventEveryMonth = (TextView) this.findViewById(R.id.event_everyMonth);
		textEveryMonth = (TextView) this.findViewById(R.id.text_everyMonth);
		linearEveryMonth.setOnClickListener(this);
		everyMonth = (TextView) this.findViewById(R.id.everyMonth);
		
		linearEveryYear = (LinearLayout) this.findViewById(R.id.linear_everyYear);
		eventEveryYear = (TextView) this.findViewById(R.id.event_everyYear);
		textEveryYear = (TextView) this.findViewById(R.id.text_everyYear);
		linearEveryYear.setOnClickListener(this);
		everyYear = (TextView) this.findViewById(R.id.everyYear);
		
		// Done is the only non-row view with a listener. It keeps the current rule unchanged.
		repeatDone = (TextView) this.findViewById(R.id.repeatDone);
		repeatDone.setOnClickListener(this);
	}
	
	/**
	 * Every choice is returned with RESULT_OK under "strRepeat"; Done returns the code the caller
	 * passed in.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if (v.getId() == R.id.linear_onceActivity) {
			textOneActivity.setVisibility(View.VISIBLE);
			intent.putExtra("strRepeat", "0");
			this.setResult(RESULT_OK, intent);
			this.finish();
		}else if (v.getId() == R.id.linear_everyDay) {
			textEveryDay.setVisibility(View.VISIBLE);
			intent.putExtra("strRepeat", "1");
			this.setResult(RESULT_OK, intent);
			this.finish();
		}else if (v.getId() == R.id.linear_everyWeek) {
			textEveryWeek.setVisibility(View.VISIBLE);
			intent.putExtra("strRepeat", "2");
			this.setResult(RESULT_OK, intent);
			this.finish();
		}else if (v.getId() == R.id.linear_everyMonth) {
			textEveryMonth.setVisibility(View.VISIBLE);
			intent.putExtra("strRepeat", "3");
			this.setResult(RESULT_OK, intent);
			this.finish();
		}else if (v.getId() == R.id.linear_everyYear) {
			textEveryYear.setVisibility(View.VISIBLE);
			intent.putExtra("strRepeat", "4");
			this.setResult(RESULT_OK, intent);
			this.finish();
		}else if (v.getId() == R.id.repeatDone) {
			intent.putExtra("strRepeat", getIntent().getStringExtra("strRepeat"));
			this.setResult(RESULT_OK, intent);
			this.finish();
		}
	}
}
