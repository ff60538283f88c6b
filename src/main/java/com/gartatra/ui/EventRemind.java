/*
 * Picker for a reminder lead time that trades a code from "0" to "9" with the caller under the
 * "strRemind" extra. On entry it parses the incoming code and makes the matching row's TextView
 * visible, using a Handler message whose what equals the code. Tapping a row's LinearLayout sends
 * that row's code back with RESULT_OK and closes the screen. Back closes the screen without
 * setting a result.
 */
package com.gartatra.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatra.R;

/**
 * One listener serves all ten rows, and onClick tells them apart by view id.
 */
public class EventRemind extends Activity implements View.OnClickListener{
	/**
	 * The markers are listed in code order: none is 0, happen is 1, and so on up to oneWeekBefore
	 * at 9, matching both the handler cases and the onClick branches.
	 */
	private TextView 
		none, 
		happen, 
		fiveMinuteBefore, 
		fifteenMinuteBefore, 
		thirtyMinuteBefore, 
		oneHourBefore, 
		twoHourBefore, 
		oneDayBefore, 
		twoDayBefore, 
		oneWeekBefore;
	/**
	 * These row containers are the only views that get the click listener. The TextViews above are
	 * only shown or hidden.
	 */
	private LinearLayout 
		linerNone, 
		linerHappen, 
		linerFiveMinuteBefore, 
		linerFifteenMinuteBefore, 
		linerThirtyMinuteBefore, 
		linerOneHourBefore, 
		linerTwoHourBefore, 
		linerOneDayBefore, 
		linerTwoDayBefore, 
		linerOneWeekBefore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_event);
		
		// initView must run before the handler fires, because handleMessage reads the TextView
		// fields it assigns.
		initView();
		Intent intent = getIntent();
		// The caller must always pass "strRemind". If it is absent, getStringExtra returns null
		// and toString throws a NullPointerException.
		String remind = intent.getStringExtra("strRemind").toString();
		
		// The no-argument Handler attaches to the main thread's Looper, so the message below is
		// handled after onCreate returns, on the UI thread.
		Handler hanRemind = new Handler(){
            public void handleMessage(Message msg) {
            	// A code outside 0 to 9 matches no case, so no marker is shown.
            	switch (msg.what) {
				case 0:
					none.setVisibility(View.VISIBLE); break;
				case 1:
					happen.setVisibility(View.VISIBLE); break;
				case 2:
					fiveMinuteBefore.setVisibility(View.VISIBLE); break;
				case 3:
					fifteenMinuteBefore.setVisibility(View.VISIBLE); break;
				case 4:
					thirtyMinuteBefore.setVisibility(View.VISIBLE); break;
				case 5:
					oneHourBefore.setVisibility(View.VISIBLE); break;
				case 6:
					twoHourBefore.setVisibility(View.VISIBLE); break;
				case 7:
					oneDayBefore.setVisibility(View.VISIBLE); break;
				case 8:
					twoDayBefore.setVisibility(View.VISIBLE); break;
				case 9:
					oneWeekBefore.setVisibility(View.VISIBLE); break;
				}
            }
        };
        
		// An empty string means nothing is chosen yet. Any other value must be a decimal integer,
		// or Integer.valueOf throws. For example, "3" sends what=3, which shows
		// fifteenMinuteBefore.
		if (!"".equals(remind)) {
			hanRemind.sendEmptyMessage(Integer.valueOf(remind));
		}
	}
	
	/**
	 * Looks up all ten marker/row pairs by id and registers this activity on each row.
	 */
	private void initView(){
		none = (TextView) this.findViewById(R.id.text_event_remind_none);
		linerNone = (LinearLayout) this.findViewById(R.id.liner_event_remind_none);
		happen = (TextView) this.findViewById(R.id.text_event_remind_happen);
		linerHappen = (LinearLayout) this.findViewById(R.id.liner_event_remind_happen);
		fiveMinuteBefore = (TextView) this.findViewById(R.id.text_event_remind_fiveMinuteBefore);
		linerFiveMinuteBefore = (LinearLayout) this.findViewById(R.id.liner_event_remind_fiveMinuteBefore);
		fifteenMinuteBefore = (TextView) this.findViewById(R.id.text_event_remind_fifteenMinuteBefore);
		linerFifteenMinuteBefore = (LinearLayout) this.findViewById(R.id.liner_event_remind_fifteenMinuteBefore);
		thirtyMinuteBefore = (TextView) this.findViewById(R.id.text_event_remind_thirtyMinuteBefore);
		linerThirtyMinuteBefore = (LinearLayout) this.findViewById(R.id.liner_event_remind_thirtyMinuteBefore);
		oneHourBefore = (TextView) this.findViewById(R.id.text_event_remind_oneHourBefore);
		linerOneHourBefore = (LinearLayout) this.findViewById(R.id.liner_event_remind_oneHourBefore);
		twoHourBefore = (TextView) this.findViewById(R.id.text_event_remind_twoHourBefore);
		linerTwoHourBefore = (LinearLayout) this.findViewById(R.id.liner_event_remind_twoHourBefore);
		oneDayBefore = (TextView) this.findViewById(R.id.text_event_remind_oneDayBefore);
		linerOneDayBefore = (LinearLayout) this.findViewById(R.id.liner_event_remind_oneDayBefore);
		twoDayBefore = (TextView) this.findViewById(R.id.text_event_remind_twoDayBefore);
		linerTwoDayBefore = (LinearLayout) this.findViewById(R.id.liner_event_remind_twoDayBefore);
		oneWeekBefore = (TextView) this.findViewById(R.id.text_event_remind_oneWeekBefore);
		linerOneWeekBefore = (LinearLayout) this.findViewById(R.id.liner_event_remind_oneWeekBefore);
		
		linerNone.setOnClickListener(this);
		linerHappen.setOnClickListener(this);
		linerFiveMinuteBefore.setOnClickListener(this);
		linerFifteenMinuteBefore.setOnClickListener(this);
		linerThirtyMinuteBefore.setOnClickListener(this);
		linerOneHourBefore.setOnClickListener(this);
		linerTwoHourBefore.setOnClickListener(this);
		linerOneDayBefore.setOnClickListener(this);
		linerTwoDayBefore.setOnClickListener(this);
		linerOneWeekBefore.setOnClickListener(this);
	}
	
	/**
	 * Each branch shows its marker, stores its own code as a string, sets RESULT_OK and finishes.
	 * Because the screen closes at once, the marker change is hardly seen. Clicks from other views
	 * fall through with no effect.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if (v.getId() == R.id.liner_event_remind_none) {
			none.setVisibility(View.VISIBLE);
			intent.putExtra("strRemind", "0");
			this.setResult(RESULT_OK, intent);
			this.finish();
		}else if (v.getId() == R.id.liner_event_remind_happen) {
			happen.setVisibility(View.VISIBLE);
			intent.putExtra("strRemind", "1");
			this.setResult(RESULT_OK, intent);
			this.finish();
		}else if (v.getId() == R.id.liner_event_remind_fiveMinuteBefore) {
			fiveMinuteBefore.setVisibility(View.VISIBLE);
			intent.putExtra("strRemind", "2");
			this.setResult(RESULT_OK, intent);
			this.finish();
		}else if (v.getId() == R.id.liner_event_remind_fifteenMinuteBefore) {
			fifteenMinuteBefore.setVisibility(View.VISIBLE);
			intent.putExtra("strRemind", "3");
			this.setResult(RESULT_OK, intent);
			this.finish();
		}else if (v.getId() == R.id.liner_event_remind_thirtyMinuteBefore) {
			thirtyMinuteBefore.setVisibility(View.VISIBLE);
			intent.putExtra("strRemind", "4");
			this.setResult(RESULT_OK, intent);
			this.finish();
		}else if (v.getId() == R.id.liner_event_remind_oneHourBefore) {
			oneHourBefore.setVisibility(View.VISIBLE);
			intent.putExtra("strRemind", "5");
			this.setResult(RESULT_OK, intent);
			this.finish();
		}else if (v.getId() == R.id.liner_event_remind_twoHourBefore) {
			twoHourBefore.setVisibility(View.VISIBLE);
			intent.putExtra("strRemind", "6");
			this.setResult(RESULT_OK, intent);
			this.finish();
		}else if (v.getId() == R.id.liner_event_remind_oneDayBefore) {
			oneDayBefore.setVisibility(View.VISIBLE);
			intent.putExtra("strRemind", "7");
			this.setResult(RESULT_OK, intent);
			this.finish();
		}else if (v.getId() == R.id.liner_event_remind_twoDayBefore) {
			twoDayBefore.setVisibility(View.VISIBLE);
			intent.putExtra("strRemind", "8");
			this.setResult(RESULT_OK, intent);
			this.finish();
		}else if (v.getId() == R.id.liner_event_remind_oneWeekBefore) {
			oneWeekBefore.setVisibility(View.VISIBLE);
			intent.putExtra("strRemind", "9");
			this.setResult(RESULT_OK, intent);
			this.finish();
		}
	}
	
	/**
	 * Back finishes without calling setResult, so the caller receives RESULT_CANCELED with no
	 * "strRemind" data.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		// Returning super's result keeps the default handling for every other key.
		return super.onKeyDown(keyCode, event);
	}
}
