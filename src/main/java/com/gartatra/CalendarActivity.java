/*
 * Drives the screen for creating or editing one calendar activity: its title or voice note, start
 * and end, type, repeat rule and reminder offset. onCreate wires the views, loads defaults or an
 * existing row in initData, and fills the date-wheel arrays on a background thread. Picker screens
 * return through onActivityResult and update the form fields and the shared state in endtext,
 * repeat_flag and ware_flag. The done button validates the form and, for non-members, checks a
 * time window. It then inserts or updates an Events row and its Remind row through ORMLite and
 * hands the start to Reminder.remind to schedule the alarm.
 */
package com.gartatra;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.j256.ormlite.dao.Dao;
import com.gartatra.activity.ListActivity;
import com.gartatra.audio.AudioRecorderButton;
import com.gartatra.audio.MediaManager;
import com.gartatra.audio.Recorder;
import com.gartatra.base.BaseVolleyActivity;
import com.gartatra.bean.VipBean;
import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.Events;
import com.gartatra.dbbean.Remind;
import com.gartatra.dbdao.EventsDao;
import com.gartatra.dbdao.RemindDao;
import com.gartatra.dialog.DataChooseDialog;
import com.gartatra.receiver.AlarmReceiver;
import com.gartatra.receiver.Reminder;
import com.gartatra.ui.EventRepeat;
import com.gartatra.utils.ColorUtil;
import com.gartatra.utils.CommonUtil;
import com.gartatra.utils.GetTimeUtil;
import com.gartatra.utils.SharedPreferencesUtils;

import java.io.File;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * Activity that acts as the click and radio listener for its own views; initView must run before
 * initData, because initData writes into the views it looks up.
 */
@SuppressLint("SimpleDateFormat")
public class CalendarActivity extends BaseVolleyActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private EditText editTextName;
	private TextView textEventTypeId, textStartDate, textEndDate,
			textStartTime, textEndTime;
	private Button btn_done;

	/**
	 * Obtained in onCreate before initData runs; initData queries it when an existing activity is
	 * opened.
	 */
	private Dao<Events, Integer> eventsDao;

	private Dao<Remind, Integer> remindDao;

	public static final long SECOND_IN_MILLIS = 1000;

	public static final long MINUTE_IN_MILLIS = SECOND_IN_MILLIS * 60;

	public static final long HOUR_IN_MILLIS = MINUTE_IN_MILLIS * 60;

	public static final long DAY_IN_MILLIS = HOUR_IN_MILLIS * 24;

	public static final long WEEK_IN_MILLIS = DAY_IN_MILLIS * 7;

	/**
	 * Approximate month of 30 days (2,592,000,000 ms), used as the repeat interval for monthly
	 * alarms in remindreceiver.
	 */
	public static final long MONTH_IN_MILLIS = DAY_IN_MILLIS * 30;

	/**
	 * Year of 365 days (31,536,000,000 ms), used as the repeat interval for yearly alarms; leap
	 * days are not counted.
	 */
	public static final long YEAR_IN_MILLIS = DAY_IN_MILLIS * 365;

	/**
	 * Request code used by RepeatActivity; onActivityResult has no case for it, so its result
	 * reaches the default branch.
	 */
	private static int REMIND_REQUEST_CODE = 90010;

	/**
	 * Static, so the value read from preferences in onCreate is shared by every instance of this
	 * screen.
	 */
	private static int remindFlg = 0;
	ToggleButton checkAllDay;
	// 重复选项
	private static String repeatFlg = "";
	private static int allDayMin = 24 * 60;// 全天，24*60=1440分钟
	private String HistoryViewId;
	/**
	 * Labels indexed by ware_flag, 0 to 9, in the same order as the offsets chosen in remind() and
	 * the labels set in onActivityResult case 3.
	 */
	private static String[] arrayRemind = { "无", "活动发生时", "5分钟前", "15分钟前", "30分钟前",
			"1小时前", "2小时前", "1天前", "2天前", "1周前" };
	/**
	 * Labels indexed by repeat_flag, 0 to 4 (once, daily, weekly, monthly, yearly), matching the
	 * cases in remindreceiver; rebuilt whenever the start day changes so the weekly, monthly and
	 * yearly labels show that day.
	 */
	private String[] arrayRepeat;
	private LinearLayout ll_back, ll_work, ll_trip, ll_life;
	private ImageView imageLive, imageSchedule, iv_back;
	private ImageButton btn_key, btn_mac;
	private AudioRecorderButton btn_talk;
	private EditText et_name;
	private RelativeLayout rl_player, rl_tixing, rl_repeat;
	private TextView tv_time, tv_ware, tv_repeat, tv_title, txtRemind,
			txtRepeat;
	private RadioGroup rg;
	private LinearLayout ll_start, ll_end;
	private View mAnimView;
	/**
	 * Mirrors the checked radio button, but addEvent and updEvent read the radio buttons directly.
	 */
	private int rb_flag;// 活动类型标记
	private RadioButton rb_work, rb_trip, rb_life;
	private Events events;
	private Remind remind;
	private int remindID;
	private int remindflg;
	/**
	 * -1 marks a new activity: onClick inserts when it is -1 and updates otherwise; initData
	 * replaces it with the stored event_id, and addEvent with the value EventsDao.add returns.
	 */
	private int eventId = -1;
	/**
	 * Primary key of the row being edited; updEvent uses it as the row ID and as the Remind
	 * eventID.
	 */
	private int eventAutoID;
	private String eventTitle = "";

	private int languageFlag;

	private String eventStartDate = "";
	private String eventStartTime = "";
	private String eventEndTime = "";
	private int server_id;
	private int server_flg;
	private int done_flg;
	private int voiceflag;
	private int del_flg;
	private int dialogflag;

	private String selectStartYear, selectStartMonth, selectStartDay,
			selectStartHour, selectStartMin;
	private String selectEndYear, selectEndMonth, selectEndDay,
			selectEndHour, selectEndMin;

	/**
	 * Alarm identity passed to Reminder.remind and used as the PendingIntent request code and
	 * action in updEvent and remindreceiver.
	 */
	private int id;
	/**
	 * Default reminder choice 4 applies to new activities; initData replaces it with the stored
	 * remind type, or 0 when no Remind row is found.
	 */
	private int ware_flag = 4;
	/**
	 * Default repeat choice 1 selects the daily label in onCreate for new activities.
	 */
	private int repeat_flag = 1;

	/**
	 * Filled by remind() and read by remindreceiver, so remind() must set them before
	 * remindreceiver runs.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;

	/**
	 * Recording name relative to dir; onCreate derives it from the text after "gartatra/" in the
	 * recorder's path, and addEvent and updEvent store it as the voice name.
	 */
	private String filename;
	private String filepath;
	/**
	 * Folder for recordings on external storage; initData rebuilds the full path of a stored voice
	 * note from this plus the saved voice name.
	 */
	private final String dir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/gartatra/";
	private DatabaseHelper helper;
	private String vip;
	/**
	 * Month-and-day and day-only labels of the current date, appended to the yearly and monthly
	 * repeat labels when a new activity is opened.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("(MM月dd日)");
	String date = sdf.format(new Date());
	SimpleDateFormat sdf1 = new SimpleDateFormat("(dd日)");
	String date1 = sdf1.format(new Date());
	/**
	 * Stamps updateTime on the saved Events and Remind rows.
	 */
	private SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Shared parser for compare_date and remind(); its pattern matches the start and end text
	 * joined with a space.
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	final int RESULT_CODE = 100;
	private HashMap typeColor;
	/**
	 * Key of the Remind row found in initData; -1 means none was found, and then updEvent leaves
	 * the reminder table unchanged.
	 */
	private int remindAutoID = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_work);
		// Views are looked up first, because the following steps write into tv_repeat and the
		// other fields.
		initView();
		// 获取存储的语言类型
		languageFlag = (Integer) SharedPreferencesUtils.getParam(this,
				"language", -1);
		long l = System.currentTimeMillis();
		// Weekly label uses the current weekday; initData and onActivityResult rebuild it from the
		// chosen start day.
		arrayRepeat = new String[] { "一次性活动", "每天",
				"每周(" + CommonUtil.getWeekOfDate(String.valueOf(l), languageFlag)
						+ ")", "每月" + date1, "每年" + date };
		tv_repeat.setText(arrayRepeat[repeat_flag]);
		// DAOs must exist before initData, which queries them when editing.
		helper = DatabaseHelper.getHelper(this);
		try {
			eventsDao = helper.getDao(Events.class);
			remindDao = helper.getDao(Remind.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		initData();

		btn_talk.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {

			@Override
			public void onFinish(float seconds, String filePath) {
				// When a recording finishes, the voice player replaces the record button, and its
				// duration text becomes the marker isvalidate and addEvent use to treat the
				// activity as a voice note.
				Recorder recorder = new Recorder(seconds, filePath);
				filepath = recorder.getFilePath().toString();
				btn_talk.setVisibility(View.GONE);
				rl_player.setVisibility(View.VISIBLE);
				tv_time.setText(recorder.getTime() + "″");
				filename = filePath.split("gartatra/")[1];
			}
		});

		remindFlg = (Integer) SharedPreferencesUtils.getParam(this, "remind", 1);
		// Gives the title field focus and, after the delay in onFocusChange, raises the soft
		// keyboard.
		if (et_name.getVisibility() == View.VISIBLE) {
			et_name.setFocusable(true);
			et_name.requestFocus();
			onFocusChange(et_name.isFocusable());
		}

		// With a stored user id, vip starts as the cached flag and is overwritten when the
		// membership reply arrives; with no user id the user is treated as a non-member ("0").
		String vipName = SharedPreferencesUtils.getParam(this, "uid", "")
				.toString();
		if (!vipName.equals("")) {
			checkvip(vipName);
			vip = SharedPreferencesUtils.getParam(this, "memberFlg", "")
					.toString();
		} else {
			vip = "0";
		}

	}

	/**
	 * Looks up every view and routes clicks and radio changes to this activity's onClick and
	 * onCheckedChanged.
	 */
	private void initView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_done = (Button) findViewById(R.id.btn_done);
		textStartDate = (TextView) findViewById(R.id.tv_start_day);
		textEndDate = (TextView) findViewById(R.id.tv_end_day);
		textStartTime = (TextView) findViewById(R.id.tv_start_time);
		textEndTime = (TextView) findViewById(R.id.tv_end_time);

		checkAllDay = (ToggleButton) findViewById(R.id.tb_check);
		btn_key = (ImageButton) findViewById(R.id.btn_key);
		btn_talk = (AudioRecorderButton) findViewById(R.id.btn_talk);
		btn_mac = (ImageButton) findViewById(R.id.btn_mac);
		et_name = (EditText) findViewById(R.id.et_activityname);

		rl_player = (RelativeLayout) findViewById(R.id.rl_player);
		tv_time = (TextView) findViewById(R.id.tv_time);

		rl_tixing = (RelativeLayout) findViewById(R.id.rl_tixing);
		rl_repeat = (RelativeLayout) findViewById(R.id.rl_repeat);

		tv_ware = (TextView) findViewById(R.id.tv_remind);
		tv_repeat = (TextView) findViewById(R.id.tv_repeat);
		rg = (RadioGroup) findViewById(R.id.radiogroup);
		rb_work = (RadioButton) findViewById(R.id.rb_work);
		rb_trip = (RadioButton) findViewById(R.id.rb_trip);
		rb_life = (RadioButton) findViewById(R.id.rb_life);
		ll_work = (LinearLayout) findViewById(R.id.ll_work);
		ll_trip = (LinearLayout) findViewById(R.id.ll_trip);
		ll_life = (LinearLayout) findViewById(R.id.ll_life);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		ll_start = (LinearLayout) findViewById(R.id.ll_start);
		ll_end = (LinearLayout) findViewById(R.id.ll_end);
		ll_start.setOnClickListener(this);
		ll_end.setOnClickListener(this);
		btn_done.setOnClickListener(this);
		rl_player.setOnClickListener(this);
		checkAllDay.setOnClickListener(this);
		textStartDate.setOnClickListener(this);
		textEndDate.setOnClickListener(this);
		textStartTime.setOnClickListener(this);
		textEndTime.setOnClickListener(this);
		rl_repeat.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		btn_mac.setOnClickListener(this);
		btn_key.setOnClickListener(this);
		rl_tixing.setOnClickListener(this);
		rg.setOnCheckedChangeListener(this);
	}

	/**
	 * Sets defaults for a new activity, or loads the stored row when the intent carries an "event"
	 * bundle, then builds the 1095-day date-wheel data in the background.
	 */
	private void initData() {
		Intent intent = getIntent();
		// A missing extra becomes the text "null", which fails to parse below and leaves the start
		// on today.
		String date = String.valueOf(intent.getStringExtra("date"));
		String currTime = CommonUtil.getTime().toString();
		String newtime = "";
		String[] arr = currTime.split(" ");

		currTime = CommonUtil.getToday() + " " + arr[1];
		// Rounds the current time: minutes above 30 go through CommonUtil.addZeroTime, others
		// through CommonUtil.formathalf; the result is split into date and time parts.
		if (Integer.parseInt(arr[1].split(":")[1]) > 30) {
			newtime = CommonUtil.addZeroTime(currTime);
		} else {
			newtime = CommonUtil.formathalf(currTime);
		}
		arr = newtime.split(" ");
		// 日历页选中的日期（yyyy-M-d）作为开始日
		try {
			String day = new SimpleDateFormat("yyyy-MM-dd")
					.format(new SimpleDateFormat("yyyy-M-d").parse(date));
			if (!day.equals(CommonUtil.getToday())) {
				arr[0] = day;
			}
		} catch (ParseException e) {
		}
		textStartDate.setText(arr[0]);
		// endtext holds the end day used for saving and validation even while textEndDate shows
		// nothing; a new activity ends on its start day at 23:30.
		endtext = arr[0];
		textStartTime.setText(arr[1]);
		newtime = CommonUtil.addTime(newtime);
		textEndDate.setText("");
		textEndTime.setText("23:30");
		// Type colours are stored under keys "1" to "3" as integer strings and tint the work, trip
		// and life backgrounds by multiplication.
		typeColor = new HashMap<String, String>();
		ColorUtil.setTypeColor(typeColor, this);
		ll_work.getBackground().setColorFilter(
				Integer.parseInt(typeColor.get("1").toString()),
				PorterDuff.Mode.MULTIPLY);
		ll_trip.getBackground().setColorFilter(
				Integer.parseInt(typeColor.get("2").toString()),
				PorterDuff.Mode.MULTIPLY);
		ll_life.getBackground().setColorFilter(
				Integer.parseInt(typeColor.get("3").toString()),
				PorterDuff.Mode.MULTIPLY);

		// Edit mode: the bundle supplies the repeat choice and dates, and the database row
		// supplies the remaining fields.
		Bundle eventBundle = intent.getBundleExtra("event");
		if (eventBundle != null) {
			String startDay = (String) eventBundle.get("startday");
			String[] d = CommonUtil
					.interceptmd((String) eventBundle.get("startday"));
			arrayRepeat = new String[] { "一次性活动", "每天",
					"每周(" + CommonUtil.getWeekOfDate(startDay, languageFlag) + ")",
					"每月" + d[0], "每年" + d[1] };
			tv_title.setText(getResources().getString(R.string.editActivity));
			eventId = (Integer) eventBundle.get("id");
			eventTitle = (String) eventBundle.get("title");
			eventStartDate = (String) eventBundle.get("startday");
			eventStartTime = (String) eventBundle.get("starttime");
			textEndDate.setText(eventBundle.getString("endday").toString());
			endtext = eventBundle.getString("endday").toString();
			eventEndTime = (String) eventBundle.get("endtime");
			repeat_flag = eventBundle.getInt("remind");
			tv_repeat.setText(arrayRepeat[repeat_flag]);
			if (eventId != -1) {
				try {
					// Takes the first row with this ID; the later get(0) calls need that row to
					// exist.
					List<Events> eventsList = eventsDao.queryBuilder().where()
							.eq("ID", eventId).query();
					// Looks up the reminder three ways: by eventID, then by event_id with the same
					// number, then by event_id equal to the event's own event_id; the first
					// non-empty result wins.
					List<Remind> remindList = remindDao.queryBuilder().where()
							.eq("eventID", eventId).query();
					if (remindList.size() == 0) {
						remindList = remindDao.queryBuilder().where()
								.eq("event_id", eventId).query();
					}
					if (remindList.size() == 0) {
						remindList = remindDao
								.queryBuilder()
								.where()
								.eq("event_id", eventsList.get(0).getEvent_id())
								.query();
					}
					if (remindList.size() > 0) {
						remindAutoID = remindList.get(0).getID();
						remindID = remindList.get(0).getRemind_id();
						ware_flag = remindList.get(0).getRemind_type();
						tv_ware.setText(arrayRemind[ware_flag]);
					} else {
						ware_flag = 0;
						tv_ware.setText(arrayRemind[0]);

					}
					done_flg = eventsList.get(0).getDone_flg();
					del_flg = eventsList.get(0).getDelFlg();
					eventAutoID = eventsList.get(0).getID();
					id = eventsList.get(0).getID();
					// From here eventId holds the row's event_id, which updEvent writes back and
					// falls back from when it is 0.
					eventId = eventsList.get(0).getEvent_id();
					server_id = eventsList.get(0).getSever_id();
					server_flg = eventsList.get(0).getSever_flg();
					et_name.setText(eventsList.get(0).getTitle());// 内容
					textStartDate.setText(eventsList.get(0).getStart_day());
					textStartTime.setText(eventsList.get(0).getStart_time());
					textEndTime.setText(eventsList.get(0).getEnd_time());
					String eventType = String.valueOf(eventsList.get(0)
							.getEvent_type());

					// Stored type 0, 1 or 2 checks work, trip or life; any other value leaves the
					// radio group as it was.
					if (Integer.parseInt(eventType) == 0) {
						rb_work.setChecked(true);
					} else if (Integer.parseInt(eventType) == 1) {
						rb_trip.setChecked(true);
					} else if (Integer.parseInt(eventType) == 2) {
						rb_life.setChecked(true);
					}
					if (eventsList.get(0).getAllDay() == 1) {

						checkAllDay.setChecked(true);
						alldayflag = true;
					} else {
						checkAllDay.setChecked(false);
						alldayflag = false;
					}
					et_name.setSelection(et_name.length());
					voiceflag = eventsList.get(0).getVoice_flg();
					// Voice notes hide the title field, show the player and read the duration from
					// the file; voiceTime yields -1 for a missing file.
					if (voiceflag == 1) {
						et_name.setVisibility(View.GONE);
						rl_player.setVisibility(View.VISIBLE);
						filename = eventsList.get(0).getVoice_name();
						filepath = dir + eventsList.get(0).getVoice_name();
						int t = voiceTime(this, filepath);
						tv_time.setText(t + "″");

					}

				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
		// Fills the four wheel arrays off the UI thread; entry i is i days after a base 360 days
		// before the start (or end), so index 360 is that day itself and the range runs about two
		// years forward.
		new Thread() {
			@Override
			public void run() {
				super.run();
				long day = DAY_IN_MILLIS;
				long lastYear = settingDate(
						textStartDate.getText().toString(), textStartTime
								.getText().toString()) - 360 * day;
				long endyear = settingDate(endtext, textEndTime.getText()
						.toString()) - 360 * day;
				for (int i = 0; i < 1095; i++) {
					long time = lastYear + (i * day);
					long endtime = endyear + (i * day);
					startymdData[i] = GetTimeUtil.getYMDTime(time);
					// changeWheelWeek stores the weekday name in lastweek as a side effect, which
					// the next line appends to the month-day label.
					changeWheelWeek(startymdData[i]);
					startmdData[i] = GetTimeUtil.getMDTime(time) + "  "
							+ lastweek;
					endymdData[i] = GetTimeUtil.getYMDTime(endtime);
					changeWheelWeek(endymdData[i]);
					endmdData[i] = GetTimeUtil.getMDTime(endtime) + "  "
							+ lastweek;
				}

			};
		}.start();
	}

	/**
	 * Dispatches clicks: back, save, voice playback, text or voice switching, date pickers and the
	 * repeat or reminder lists.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();

			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_done:
			// Saving needs isvalidate; vip "0" adds a time window check, vip "1" saves directly,
			// and any other vip value saves nothing.
			if (isvalidate()) {
				if (vip.equals("0")) {
					try {
						// Non-members may save only when the start lies between
						// CommonUtil.subtractMonth() and CommonUtil.addMonth() and the end lies
						// before addMonth(); otherwise a toast appears and the screen stays open.
						if (CommonUtil.addMonth() > Long.parseLong(CommonUtil
								.timeInMillis(textStartDate.getText()
										.toString()
										+ " "
										+ textStartTime.getText().toString()))
								&& CommonUtil.subtractMonth() < Long
										.parseLong(CommonUtil
												.timeInMillis(textStartDate
														.getText().toString()
														+ " "
														+ textStartTime
																.getText()
																.toString()))
								&& CommonUtil.addMonth() > Long
										.parseLong(CommonUtil
												.timeInMillis(endtext
														+ " "
														+ textEndTime
																.getText()
																.toString()))) {
							if (eventId == -1) {
								addEvent(this);

							} else {

								updEvent(this, eventAutoID);

							}
							// A reminder is scheduled when one is chosen (ware_flag above 0) and
							// the current time is before the start, or strictly between start and
							// end; an activity already over gets none.
							if (ware_flag > 0) {
								if (Long.parseLong(CommonUtil
										.timeInMillis(CommonUtil.getTime())) < Long
										.parseLong(CommonUtil
												.timeInMillis(textStartDate
														.getText().toString()
														+ " "
														+ textStartTime
																.getText()
																.toString()))) {
									Reminder.remind(this, textStartDate
											.getText().toString(),
											textStartTime.getText().toString(),
											ware_flag, id, repeat_flag);
								} else if (Long.parseLong(CommonUtil
										.timeInMillis(CommonUtil.getTime())) > Long
										.parseLong(CommonUtil
												.timeInMillis(textStartDate
														.getText().toString()
														+ " "
														+ textStartTime
																.getText()
																.toString()))
										&& Long.parseLong(CommonUtil
												.timeInMillis(CommonUtil
														.getTime())) < Long
												.parseLong(CommonUtil
														.timeInMillis(endtext
																+ " "
																+ textEndTime
																		.getText()
																		.toString()))) {
									Reminder.remind(this, textStartDate
											.getText().toString(),
											textStartTime.getText().toString(),
											ware_flag, id, repeat_flag);
								}
							}

							// Returns RESULT_OK to the caller and closes the screen once the row
							// is saved.
							setResult(RESULT_OK, new Intent(this,
									MainActivity.class));
							finish();
						} else {
							Toast.makeText(this,
									getResources().getString(R.string.not_vip),
									0).show();
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else if (vip.equals("1")) {

					if (eventId == -1) {
						addEvent(this);

					} else {

						updEvent(this, eventAutoID);

					}
					if (ware_flag > 0) {
						if (Long.parseLong(CommonUtil.timeInMillis(CommonUtil
								.getTime())) < Long.parseLong(CommonUtil
								.timeInMillis(textStartDate.getText()
										.toString()
										+ " "
										+ textStartTime.getText().toString()))) {
							Reminder.remind(this, textStartDate.getText()
									.toString(), textStartTime.getText()
									.toString(), ware_flag, id, repeat_flag);
						} else if (Long.parseLong(CommonUtil
								.timeInMillis(CommonUtil.getTime())) > Long
								.parseLong(CommonUtil.timeInMillis(textStartDate
										.getText().toString()
										+ " "
										+ textStartTime.getText().toString()))
								&& Long.parseLong(CommonUtil.timeInMillis(CommonUtil
										.getTime())) < Long
										.parseLong(CommonUtil
												.timeInMillis(endtext
														+ " "
														+ textEndTime.getText()
																.toString()))) {
							Reminder.remind(this, textStartDate.getText()
									.toString(), textStartTime.getText()
									.toString(), ware_flag, id, repeat_flag);
						}
					}

					setResult(RESULT_OK, new Intent(this, MainActivity.class));
					finish();
				}
			}
			break;
		case R.id.rl_player:

			// Restores the idle icon on a previously animated view before starting the playback
			// animation, which the completion listener resets.
			if (mAnimView != null) {
				mAnimView.setBackgroundResource(R.mipmap.home_icon_voice03);
				mAnimView = null;
			}
			mAnimView = findViewById(R.id.id_recorder_anim);
			mAnimView.setBackgroundResource(R.drawable.play_anim);
			AnimationDrawable anim = (AnimationDrawable) mAnimView
					.getBackground();
			anim.start();

			MediaManager.playSound(filepath, new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {

					mAnimView.setBackgroundResource(R.mipmap.home_icon_voice03);

				}
			});

			break;

		// Switches from text entry to the record button; btn_key switches back.
		case R.id.btn_mac:
			et_name.setVisibility(View.GONE);
			btn_talk.setVisibility(View.VISIBLE);
			btn_mac.setVisibility(View.GONE);
			btn_key.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_key:
			btn_talk.setVisibility(View.GONE);
			et_name.setVisibility(View.VISIBLE);
			btn_key.setVisibility(View.GONE);
			btn_mac.setVisibility(View.VISIBLE);
			break;
		case R.id.tb_check:
			if (checkAllDay.isChecked()) {

			} else {

			}
			break;

		// Start fields open the picker with request code 1, the current start in milliseconds and
		// the start wheel arrays.
		case R.id.ll_start:

			long lTime = settingDate(textStartDate.getText().toString(),
					textStartTime.getText().toString());
			startActivityForResult(
					new Intent(this, DataChooseDialog.class)
							.putExtra("title", "开始时间")
							.putExtra("time", lTime)
							.putExtra("year", startymdData)
							.putExtra("moth", startmdData), 1);
			break;
		case R.id.tv_start_day:
			long sTime = settingDate(textStartDate.getText().toString(),
					textStartTime.getText().toString());
			startActivityForResult(
					new Intent(this, DataChooseDialog.class)
							.putExtra("title", "开始时间")
							.putExtra("time", sTime)
							.putExtra("year", startymdData)
							.putExtra("moth", startmdData), 1);
			break;
		case R.id.tv_start_time:
			long lTime1 = settingDate(textStartDate.getText().toString(),
					textStartTime.getText().toString());
			startActivityForResult(
					new Intent(this, DataChooseDialog.class)
							.putExtra("title", "开始时间")
							.putExtra("time", lTime1)
							.putExtra("year", startymdData)
							.putExtra("moth", startmdData), 1);
			break;
		// End fields open the picker with request code 2, built from endtext instead of
		// textEndDate, which may be blank.
		case R.id.ll_end:
			long lTime2 = settingDate(endtext, textEndTime.getText().toString());
			startActivityForResult(
					new Intent(this, DataChooseDialog.class)
							.putExtra("title", "结束时间")
							.putExtra("time", lTime2)
							.putExtra("year", endymdData)
							.putExtra("moth", endmdData), 2);
			break;
		case R.id.tv_end_day:
			long lTime3 = settingDate(endtext, textEndTime.getText().toString());
			startActivityForResult(
					new Intent(this, DataChooseDialog.class)
							.putExtra("title", "结束时间")
							.putExtra("time", lTime3)
							.putExtra("year", endymdData)
							.putExtra("moth", endmdData), 2);

			break;
		case R.id.tv_end_time:
			long lTime4 = settingDate(endtext, textEndTime.getText().toString());
			startActivityForResult(
					new Intent(this, DataChooseDialog.class)
							.putExtra("title", "结束时间")
							.putExtra("time", lTime4)
							.putExtra("year", endymdData)
							.putExtra("moth", endmdData), 2);
			break;
		// Repeat list (flag 2, request 0) gets the current choice and start date; the reminder
		// list (flag 1, request 3) gets ware_flag.
		case R.id.rl_repeat:
			startActivityForResult(
					new Intent(this, ListActivity.class)
							.putExtra("repeat_flag", repeat_flag)
							.putExtra("flag", 2)
							.putExtra("startdate",
									textStartDate.getText().toString()),
					0);
			break;
		case R.id.rl_tixing:
			startActivityForResult(
					new Intent(this, ListActivity.class)
							.putExtra("ware_flag", ware_flag).putExtra("flag",
									1), 3);

			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback follows the lifecycle: paused here, resumed in onResume, released in onDestroy.
		MediaManager.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		dialogflag = 1;
		MediaManager.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MediaManager.release();
	}

	/**
	 * Builds a fresh Events and runs check(); nothing else happens for either outcome.
	 */
	protected void DoneActivity() {
		events = new Events();
		if (check()) {

		}
	}

	// 重复选项
	protected void RepeatActivity() {

		Intent intent = new Intent();
		intent.setClass(this, EventRepeat.class);
		intent.putExtra("strRepeat", repeatFlg);
		startActivityForResult(intent, REMIND_REQUEST_CODE);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
	}

	/**
	 * Returns false and shows a toast when the title is longer than 100 characters; reads
	 * editTextName, not et_name.
	 */
	private boolean check() {
		Boolean resultFlag = true;
		String title = editTextName.getText().toString();
		if (title != null) {
			if (title.length() > 100) {
				Toast.makeText(getBaseContext(), "活动内容超过100个字符。",
						Toast.LENGTH_SHORT).show();
				resultFlag = false;
			}
		}
		return resultFlag;
	}

	private boolean alldayflag = true;

	/**
	 * Inserts a new Events row from the form, then a Remind row linked to it; id receives the new
	 * key for Reminder.remind.
	 */
	private void addEvent(Context context) {
		events = new Events();
		if (checkAllDay.isChecked()) {
			events.setAllDay(1);
		} else {
			events.setAllDay(0);
		}

		events.setStart_time(textStartTime.getText().toString());
		events.setEnd_time(textEndTime.getText().toString());
		// Start is stored as epoch milliseconds parsed from the start day and time; the end is
		// stored as the string CommonUtil.timeInMillis returns for endtext.
		events.setStart(Long.parseLong(CommonUtil.timeInMillis(textStartDate
				.getText().toString()
				+ " " + textStartTime.getText().toString())));

		String t = CommonUtil.timeInMillis(endtext + " "
				+ textEndTime.getText().toString());
		events.setEnd(t);
		events.setEvent_id(0);
		int visibility = rl_player.getVisibility();
		// A visible player with a duration marks a voice note with the fixed voice title; a
		// visible player without a duration is rejected earlier by isvalidate.
		if (visibility == View.VISIBLE) {
			if (!TextUtils.isEmpty(tv_time.getText())) {
				events.setVoice_flg(1);
				events.setVoice_name(filename);
				events.setTitle(getString(R.string.event_viove));
			}

		} else {
			events.setVoice_flg(0);
			events.setTitle(et_name.getText().toString());
		}

		events.setRepeat_flg(repeat_flag);
		events.setRemind_type(ware_flag);
		events.setStart_day(textStartDate.getText().toString());
		events.setEnd_day(endtext);
		events.setSever_flg(0);
		events.setSever_id(0);
		if (rb_work.isChecked()) {

			events.setEvent_type(0);

		} else if (rb_trip.isChecked()) {

			events.setEvent_type(1);
		} else if (rb_life.isChecked()) {

			events.setEvent_type(2);
		}
		Date now = new Date();

		String date = format.format(now);
		events.setUpdateTime(date);
		events.setDone_flg(0);
		events.setDelFlg(0);

		// The value EventsDao.add returns becomes both eventId and id, and the Remind row links to
		// it through event_id and eventID.
		eventId = new EventsDao(this).add(events);
		id = eventId;
		remind = new Remind();
		remind.setEvent_id(eventId);
		remind.setRemind_id(0);
		remind.setRemind_date(textStartDate.getText().toString() + " "
				+ textStartTime.getText().toString());
		if (visibility == View.VISIBLE) {
			remind.setRemind_time(getString(R.string.event_viove));
		} else {
			// remind_time carries the reminder text (the title or the voice label), not a clock
			// time.
			remind.setRemind_time(et_name.getText().toString());
		}

		remind.setRemind_type(ware_flag);
		remind.setRemind_sever_flg(0);
		remind.setRemind_sever_id(0);
		remind.setEventID(eventId);
		remind.setDelFlg(0);
		remind.setUpdateTime(date);

		new RemindDao(this).add(remind);

	}

	// 修改活动
	private void updEvent(Context context, int Id) {
		// The cancel intent uses the same component, action and request code as remindreceiver, so
		// PendingIntent matching finds that alarm even though the extras differ.
		Intent cancelIntent = new Intent(this, AlarmReceiver.class);
		cancelIntent.setAction("" + id);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id,
				cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(pendingIntent);
		events = new Events();
		Date now = new Date();

		String date = format.format(now);
		if (checkAllDay.isChecked()) {
			events.setAllDay(1);
		} else {
			events.setAllDay(0);
		}
		events.setUpdateTime(date);
		events.setStart_time(textStartTime.getText().toString());
		events.setEnd_time(textEndTime.getText().toString());
		events.setStart(Long.parseLong(CommonUtil.timeInMillis(textStartDate
				.getText().toString()
				+ " " + textStartTime.getText().toString())));
		String t = CommonUtil.timeInMillis(endtext + " "
				+ textEndTime.getText().toString());
		events.setEnd(t);
		events.setStart_day(textStartDate.getText().toString());
		events.setEnd_day(textEndDate.getText().toString());
		events.setEvent_id(eventId);
		events.setRepeat_flg(repeat_flag);
		events.setRemind_type(ware_flag);
		int visibility = rl_player.getVisibility();
		if (visibility == View.VISIBLE) {
			if (!TextUtils.isEmpty(tv_time.getText())) {
				events.setVoice_flg(1);
				events.setVoice_name(filename);
				// Edits to voice notes use a fixed title string here, while addEvent uses the
				// event_viove resource.
				events.setTitle("您有一条语音消息");
			}

		} else {
			events.setVoice_flg(0);
			events.setTitle(et_name.getText().toString());
		}
		events.setStart_day(textStartDate.getText().toString());
		// Replaces the end day set from textEndDate a few lines above, so the saved end day is
		// endtext.
		events.setEnd_day(endtext);
		events.setSever_flg(server_flg);
		events.setSever_id(server_id);
		events.setDelFlg(del_flg);
		events.setDone_flg(done_flg);

		if (rb_work.isChecked()) {

			events.setEvent_type(0);

		} else if (rb_trip.isChecked()) {

			events.setEvent_type(1);
		} else if (rb_life.isChecked()) {

			events.setEvent_type(2);

		}
		// The ID makes ORMLite update the existing row instead of inserting a new one.
		events.setID(Id);
		try {
			eventsDao.update(events);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (remindAutoID != -1) {
			remind = new Remind();
			remind.setUpdateTime(date);
			remind.setRemind_date(textStartDate.getText().toString() + " "
					+ textStartTime.getText().toString());
			remind.setRemind_type(ware_flag);
			if (visibility == View.VISIBLE) {
				remind.setRemind_time(getString(R.string.event_viove));
			} else {
				remind.setRemind_time(et_name.getText().toString());
			}
			remind.setRemind_sever_flg(0);
			remind.setRemind_sever_id(0);
			remind.setDelFlg(del_flg);
			remind.setRemind_id(remindID);

			// Locally created events have event_id 0 (see addEvent), so the row key is used in its
			// place.
			remind.setEvent_id(eventId == 0 ? eventAutoID : eventId);
			remind.setEventID(eventAutoID);

			remind.setID(remindAutoID);

			try {

				remindDao.update(remind);

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	// 计加 提醒
	private void remind() {
		String[] d = textStartDate.getText().toString().split("-");
		String[] time = textStartTime.getText().toString().split(":");
		try {
			Date d2 = df.parse(textStartDate.getText().toString() + " "
					+ textStartTime.getText().toString());// 日历
			Calendar cal = Calendar.getInstance();
			cal.setTime(d2);
			switch (ware_flag) {

			case 1:

				// Case 1 fires at the start itself; cases 2 to 9 subtract 5, 15 or 30 minutes, 1
				// or 3 hours, or 1, 2 or 7 days. For example, case 4 on a 10:00 start gives 09:30.
				Calendar specialDate = Calendar.getInstance();
				specialDate.setTime(d2);
				specialDate.add(Calendar.MINUTE, 0);
				mYear = specialDate.get(Calendar.YEAR);
				mMonth = specialDate.get(Calendar.MONTH);
				mDay = specialDate.get(Calendar.DAY_OF_MONTH);
				mHour = specialDate.get(Calendar.HOUR_OF_DAY);
				mMinute = specialDate.get(Calendar.MINUTE);
				remindreceiver(eventId);
				break;
			case 2:

				Calendar specialDate1 = Calendar.getInstance();
				specialDate1.setTime(d2);
				specialDate1.add(Calendar.MINUTE, -5);
				mYear = specialDate1.get(Calendar.YEAR);
				mMonth = specialDate1.get(Calendar.MONTH);
				mDay = specialDate1.get(Calendar.DAY_OF_MONTH);
				mHour = specialDate1.get(Calendar.HOUR_OF_DAY);
				mMinute = specialDate1.get(Calendar.MINUTE);

				remindreceiver(eventId);
				break;
			case 3:

				Calendar specialDate2 = Calendar.getInstance();
				specialDate2.setTime(d2);
				specialDate2.add(Calendar.MINUTE, -15);
				mYear = specialDate2.get(Calendar.YEAR);
				mMonth = specialDate2.get(Calendar.MONTH);
				mDay = specialDate2.get(Calendar.DAY_OF_MONTH);
				mHour = specialDate2.get(Calendar.HOUR_OF_DAY);
				mMinute = specialDate2.get(Calendar.MINUTE);
				remindreceiver(eventId);
				break;
			case 4:

				Calendar specialDate3 = Calendar.getInstance();
				specialDate3.setTime(d2);
				specialDate3.add(Calendar.MINUTE, -30);
				mYear = specialDate3.get(Calendar.YEAR);
				mMonth = specialDate3.get(Calendar.MONTH);
				mDay = specialDate3.get(Calendar.DAY_OF_MONTH);
				mHour = specialDate3.get(Calendar.HOUR_OF_DAY);
				mMinute = specialDate3.get(Calendar.MINUTE);
				remindreceiver(eventId);
				break;
			case 5:

				Calendar specialDate4 = Calendar.getInstance();
				specialDate4.setTime(d2);
				specialDate4.add(Calendar.HOUR_OF_DAY, -1);
				mYear = specialDate4.get(Calendar.YEAR);
				mMonth = specialDate4.get(Calendar.MONTH);
				mDay = specialDate4.get(Calendar.DAY_OF_MONTH);
				mHour = specialDate4.get(Calendar.HOUR_OF_DAY);
				mMinute = specialDate4.get(Calendar.MINUTE);
				remindreceiver(eventId);
				break;
			case 6:

				Calendar specialDate5 = Calendar.getInstance();
				specialDate5.setTime(d2);
				specialDate5.add(Calendar.HOUR_OF_DAY, -3);
				mYear = specialDate5.get(Calendar.YEAR);
				mMonth = specialDate5.get(Calendar.MONTH);
				mDay = specialDate5.get(Calendar.DAY_OF_MONTH);
				mHour = specialDate5.get(Calendar.HOUR_OF_DAY);
				mMinute = specialDate5.get(Calendar.MINUTE);
				remindreceiver(eventId);
				break;
			case 7:

				Calendar specialDate6 = Calendar.getInstance();
				specialDate6.setTime(d2);
				specialDate6.add(Calendar.DAY_OF_MONTH, -1);
				mYear = specialDate6.get(Calendar.YEAR);
				mMonth = specialDate6.get(Calendar.MONTH);
				mDay = specialDate6.get(Calendar.DAY_OF_MONTH);
				mHour = specialDate6.get(Calendar.HOUR_OF_DAY);
				mMinute = specialDate6.get(Calendar.MINUTE);
				remindreceiver(eventId);
				break;
			case 8:

				Calendar specialDate7 = Calendar.getInstance();
				specialDate7.setTime(d2);
				specialDate7.add(Calendar.DAY_OF_MONTH, -2);
				mYear = specialDate7.get(Calendar.YEAR);
				mMonth = specialDate7.get(Calendar.MONTH);
				mDay = specialDate7.get(Calendar.DAY_OF_MONTH);
				mHour = specialDate7.get(Calendar.HOUR_OF_DAY);
				mMinute = specialDate7.get(Calendar.MINUTE);
				remindreceiver(eventId);
				break;
			case 9:
				Calendar specialDate8 = Calendar.getInstance();
				specialDate8.setTime(d2);
				specialDate8.add(Calendar.DAY_OF_MONTH, -7);
				mYear = specialDate8.get(Calendar.YEAR);
				mMonth = specialDate8.get(Calendar.MONTH);
				mDay = specialDate8.get(Calendar.DAY_OF_MONTH);
				mHour = specialDate8.get(Calendar.HOUR_OF_DAY);
				mMinute = specialDate8.get(Calendar.MINUTE);
				remindreceiver(eventId);
				break;
			default:
				break;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	// 发送意图
	private void remindreceiver(int id) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		// The zone is set before the fields, so the stored year to minute are read as GMT+8
		// wall-clock time.
		calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		calendar.set(mYear, mMonth, mDay, mHour, mMinute, 0);
		int weekofday = calendar.get(Calendar.DAY_OF_WEEK);
		Intent intent = new Intent(this, AlarmReceiver.class);
		intent.setAction("" + id);
		intent.putExtra("DB_INDEX", id);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// repeat_flag 0 sets a one-shot alarm; 1 to 4 repeat every day, week, 30 days or 365 days;
		// other values schedule nothing.
		switch (repeat_flag) {
		// 一次性活动
		case 0:
			am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
					pendingIntent);
			break;
		// 每天
		case 1:
			am.setRepeating(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(), DAY_IN_MILLIS,
					pendingIntent);
			break;
		// 每周
		case 2:
			am.setRepeating(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(), WEEK_IN_MILLIS,
					pendingIntent);
			break;
		// 每月
		case 3:
			am.setRepeating(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(), MONTH_IN_MILLIS,
					pendingIntent);
			break;
		// 每年
		case 4:
			am.setRepeating(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(), YEAR_IN_MILLIS,
					pendingIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * End day used for saving, validation and the end pickers; set by initData and
	 * onActivityResult and can differ from what textEndDate shows.
	 */
	String endtext;

	/**
	 * Applies a picked "yyyy-MM-dd HH:mm" value. check 0 copies the day into both views; check 1
	 * sets a start time; check 2 sets an end time, held at no earlier than the start time.
	 */
	@SuppressLint("SimpleDateFormat")
	public void checkDateAndSet(int check, String date, TextView text1,
			TextView text2) {

		String startDate = textStartDate.getText().toString();
		String strStartTime = textStartTime.getText().toString();
		String endDate = textEndDate.getText().toString();
		String strEndTime = textEndTime.getText().toString();
		int hour = Integer.parseInt(date.split(" ")[1].split(":")[0]);
		int min = Integer.parseInt(date.split(" ")[1].split(":")[1]);

		if (check == 0) {
			text1.setText(date.split(" ")[0]);
			text2.setText(date.split(" ")[0]);

		} else if (check == 1) {
			int endHour = Integer.parseInt(strEndTime.split(":")[0]);
			int endMin = Integer.parseInt(strEndTime.split(":")[1]);
			text2.setText(date.split(" ")[1]);

			// If the current end time is earlier than the picked start, the end moves up to it;
			// otherwise the start day takes the picked day, and the end day follows when the day
			// changed.
			if (endHour < hour) {
				textEndTime.setText(date.split(" ")[1]);
			} else if (endHour == hour && endMin < min) {
				textEndTime.setText(date.split(" ")[1]);
			} else {
				textStartDate.setText(date.split(" ")[0]);
				if (!date.split(" ")[0].equals(startDate)) {
					textEndDate.setText(date.split(" ")[0]);
				}
			}
		} else if (check == 2) {

			int startHour = Integer.parseInt(strStartTime.split(":")[0]);
			int startMin = Integer.parseInt(strStartTime.split(":")[1]);
			if (hour < startHour) {
				text2.setText(strStartTime);
			} else if (hour == startHour && min < startMin) {
				text2.setText(strStartTime);
			} else {
				text2.setText(date.split(" ")[1]);

				// Compares days through CommonUtil.GetMJd day numbers; an end day before the start
				// day is replaced by the start day.
				long jyuStartDate = CommonUtil.GetMJd(
						Long.parseLong(startDate.split("-")[0]),
						Long.parseLong(startDate.split("-")[1]),
						Long.parseLong(startDate.split("-")[2]));
				long jyuResultDate = CommonUtil.GetMJd(
						Long.parseLong(date.split(" ")[0].split("-")[0]),
						Long.parseLong(date.split(" ")[0].split("-")[1]),
						Long.parseLong(date.split(" ")[0].split("-")[2]));

				if (jyuResultDate < jyuStartDate) {
					textEndDate.setText(startDate);
				} else {
					textEndDate.setText(date.split(" ")[0]);
				}

			}
		}
	}

	/**
	 * Time-only version: check 1 sets the start and pushes the end up to it when the end is not
	 * later, for example start 09:00 and end 09:00 leave both at 09:00; check 2 refuses an end
	 * before the start.
	 */
	public void checkTimeAndSet(int check, String time, TextView text1) {

		String strStartTime = textStartTime.getText().toString();
		String strEndTime = textEndTime.getText().toString();
		int hour = Integer.parseInt(time.split(":")[0]);
		int min = Integer.parseInt(time.split(":")[1]);

		if (check == 0) {
			text1.setText(time);
		} else if (check == 1) {
			int endHour = Integer.parseInt(strEndTime.split(":")[0]);
			int endMin = Integer.parseInt(strEndTime.split(":")[1]);

			text1.setText(time);

			if (endHour < hour) {
				textEndTime.setText(time);
			} else if (endHour == hour && endMin == min) {
				textEndTime.setText(time);
			} else if (endHour == hour && endMin < min) {
				textEndTime.setText(time);
			}

		} else if (check == 2) {

			int startHour = Integer.parseInt(strStartTime.split(":")[0]);
			int startMin = Integer.parseInt(strStartTime.split(":")[1]);

			if (hour < startHour) {
				text1.setText(strStartTime);
			} else if (hour == startHour && min < startMin) {
				text1.setText(strStartTime);
			} else {
				text1.setText(time);
			}
		}
	}

	/**
	 * Applies picker results by request code: 0 repeat rule, 1 start, 2 end, 3 reminder offset;
	 * cancelled results change nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:

				// A result without "id" gives -1, which tv_repeat does not depend on but the save
				// and alarm code would use as repeat_flag.
				repeat_flag = data.getIntExtra("id", -1);
				tv_repeat.setText(data.getStringExtra("text").toString());

				break;
			case 1:
				dialogflag = 1;
				String startday = data.getStringExtra("day").toString();
				String olddate = textStartDate.getText().toString() + " "
						+ textStartTime.getText().toString();
				textStartDate.setText(startday);
				String df = CommonUtil.timeInMillis(startday + " 00" + ":00");
				String[] d = CommonUtil.interceptmd(startday);
				arrayRepeat = new String[] {
						"一次性活动",
						"每天",
						"每周("
								+ CommonUtil.getWeekOfDate(startday,
										languageFlag) + ")", "每月" + d[0],
						"每年" + d[1] };
				String olddate1 = textStartTime.getText().toString();
				String time = data.getStringExtra("time").toString();

				// Choosing a time other than the current start clears the all-day toggle.
				if (!time.equals(textStartTime.getText().toString())) {
					checkAllDay.setChecked(false);
				}
				textStartTime.setText(time);
				String t = startday + " "
						+ (textStartTime.getText().toString());
				// The end follows the new start as CommonUtil.AlladdTime computes it; the end day
				// view is refreshed only when it already shows a day.
				t = CommonUtil.AlladdTime(t);
				textEndTime.setText(t.split(" ")[1]);
				endtext = t.split(" ")[0];
				if (textEndDate.length() > 0) {
					textEndDate.setText(endtext);
				}
				String newdate = textStartDate.getText().toString() + " "
						+ time;
				// Moving the start later recomputes the end from it, keeping the end time when
				// all-day is on; moving it earlier while all-day is on resets the start time to
				// 09:00.
				if (compare_date(newdate, olddate) == 1) {
					String s2 = startday + " "
							+ (textStartTime.getText().toString());
					String t1 = CommonUtil.AlladdTime(s2);
					endtext = t1.split(" ")[0];
					if (!checkAllDay.isChecked()) {
						textEndTime.setText(t1.split(" ")[1]);
					}
				}
				if (compare_date(newdate, olddate) == -1) {
					if (checkAllDay.isChecked()) {
						textStartTime.setText("09:00");
					}

				}
				tv_repeat.setText(arrayRepeat[repeat_flag]);
				et_name.setFocusableInTouchMode(true);
				et_name.requestFocus();
				break;
			case 2:

				dialogflag = 1;
				String endday = data.getStringExtra("day").toString();
				String endtime = data.getStringExtra("time").toString();
				// An end time of 23:30, the default for a new activity, checks all-day; any other
				// end time clears it.
				if (!endtime.equals("23:30")) {
					checkAllDay.setChecked(false);
				} else {
					checkAllDay.setChecked(true);
				}
				if (endtext.equals(endday)) {
					textEndDate.setVisibility(View.VISIBLE);
					textEndTime.setText(endtime);
				} else {
					textEndDate.setVisibility(View.VISIBLE);
					textEndDate.setText(endday);
					endtext = textEndDate.getText().toString();
					textEndTime.setText(endtime);
				}
				break;
			case 3:
				// Maps the chosen offset 0 to 9 to its label; -1 (no extra) or any other value
				// leaves the label unchanged.
				ware_flag = data.getIntExtra("remind_id", -1);
				if (ware_flag == 0) {
					tv_ware.setText(R.string.event_remind_none);
				} else if (ware_flag == 1) {
					tv_ware.setText(R.string.event_remind_happen);
				} else if (ware_flag == 2) {
					tv_ware.setText(R.string.event_remind_fiveMinuteBefore);
				} else if (ware_flag == 3) {
					tv_ware.setText(R.string.event_remind_fifteenMinuteBefore);
				} else if (ware_flag == 4) {
					tv_ware.setText(R.string.event_remind_thirtyMinuteBefore);
				} else if (ware_flag == 5) {
					tv_ware.setText(R.string.event_remind_oneHourBefore);
				} else if (ware_flag == 6) {
					tv_ware.setText(R.string.event_remind_twoHourBefore);
				} else if (ware_flag == 7) {
					tv_ware.setText(R.string.event_remind_oneDayBefore);
				} else if (ware_flag == 8) {
					tv_ware.setText(R.string.event_remind_twoDayBefore);
				} else if (ware_flag == 9) {
					tv_ware.setText(R.string.event_remind_oneWeekBefore);
				}
				break;
			default:
				break;
			}
		}

	}

	// 判断单选按钮
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Records the chosen type as 0 work, 1 trip or 2 life.
		if (checkedId == rb_work.getId()) {
			rb_flag = 0;
		} else if (checkedId == rb_trip.getId()) {
			rb_flag = 1;
		} else if (checkedId == rb_life.getId()) {
			rb_flag = 2;
		}
	}

	/**
	 * Returns 1 if the first time is later, -1 if earlier and 0 if equal; a parse failure also
	 * gives 0.
	 */
	@SuppressLint("SimpleDateFormat")
	public int compare_date(String DATE1, String DATE2) {
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				System.out.println("开始日在结束日之后");
				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				System.out.println("开始日在结束日之前");
				return -1;
			} else {
				return 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}

	/**
	 * Needs a non-empty title in text mode, a recorded duration in voice mode, and a start
	 * strictly before the end. For example, start and end both 10:00 make compare_date return 0
	 * and the time_compare toast appears.
	 */
	private boolean isvalidate() {
		boolean isValidate = false;
		int visibility = rl_player.getVisibility();
		String date1 = textStartDate.getText().toString() + " "
				+ textStartTime.getText().toString();
		String date2 = endtext + " " + textEndTime.getText().toString();
		if (visibility == View.GONE && TextUtils.isEmpty(et_name.getText())) {
			Toast.makeText(this, getString(R.string.eventsname), Toast.LENGTH_LONG).show();
		} else if (visibility == View.VISIBLE
				&& TextUtils.isEmpty(tv_time.getText().toString())) {
			Toast.makeText(this, getString(R.string.eventsname), Toast.LENGTH_LONG).show();
		} else if (compare_date(date1, date2) != -1) {
			Toast.makeText(this, getString(R.string.time_compare), Toast.LENGTH_LONG)
					.show();
		} else {
			isValidate = true;
		}

		return isValidate;
	}

	// 把时间类型转换为时间戳类型以便date2与date1减少出毫秒跟时间戳进行比较
	private long settingDate(String day, String time) {
		String sDt = day + " " + time;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date dt2 = null;
		try {
			dt2 = sdf.parse(sDt);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return dt2.getTime();
	}

	private void onFocusChange(final boolean hasFocus) {
		// The 500 ms delay lets the view settle before the keyboard is forced open or hidden.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) et_name
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (hasFocus) {
					// 显示输入法
					imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
				} else {
					// 隐藏输入法
					imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
				}
			}

		}, 500);

	}

	/**
	 * Asks the server whether the user is a member; status 1 stores vip "1", any other status "0",
	 * both cached under memberFlg. A failed request leaves vip unchanged.
	 */
	private void checkvip(String userId) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", userId);

		doPost(VipBean.class,
				"https://www.planner.example/loginInterface/checkUser", map,
				new Response.Listener<VipBean>() {
					@Override
					public void onResponse(VipBean baseBean) {

						if (baseBean.getStatus() == 1) {
							vip = "1";
							SharedPreferencesUtils.setParam(
									CalendarActivity.this, "memberFlg", vip);
						} else {
							vip = "0";
							SharedPreferencesUtils.setParam(
									CalendarActivity.this, "memberFlg", vip);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				});

	}

	/**
	 * Wheel data, 1095 entries each: full dates and month-day labels with weekday names, for start
	 * and end, filled by the thread in initData.
	 */
	private String[] startymdData = new String[1095];
	private String[] startmdData = new String[1095];
	private String[] endymdData = new String[1095];
	private String[] endmdData = new String[1095];
	String lastweek = "周一";
	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0.
	 */
	String[] week_str = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
	String[] JpWeek_str = { "日曜日", "月曜日", "火曜日", "水曜日", "木曜日", "金曜日",
			"土曜日" };

	/**
	 * Parses a "y-M-d" string by its first and last dash, stores the weekday name in lastweek
	 * (Japanese names when the language flag is 1) and returns it.
	 */
	private String changeWheelWeek(String value) {
		int year = Integer.parseInt(value.substring(0, value.indexOf("-")));
		int month = Integer.parseInt(value.substring(value.indexOf("-") + 1,
				value.lastIndexOf("-")));
		int day = Integer.parseInt(value.substring(value.lastIndexOf("-") + 1,
				value.length()));
		Calendar calendar = Calendar.getInstance();
		// Calendar months are zero-based, hence month - 1.
		calendar.set(year, month - 1, day);
		int i = calendar.get(Calendar.DAY_OF_WEEK);
		int languageFlag = (Integer) SharedPreferencesUtils.getParam(
				CalendarActivity.this, "language", -1);
		if (languageFlag == 1) {
			lastweek = JpWeek_str[i - 1];
		} else {
			lastweek = week_str[i - 1];
		}
		return lastweek;
	}

	/** 音频时长 */
	private int voiceTime(Context ct, String music_path) {
		int i = 0;
		File f = new File(music_path);
		if (!f.exists()) {
			i = -1;
		} else {
			final MediaPlayer player = MediaPlayer.create(ct,
					Uri.fromFile(new File(music_path)));
			if (player != null) {
				i = player.getDuration() / 1000;// 转换为秒
				player.release();
			}

		}
		return i;
	}
}
