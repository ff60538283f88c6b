/*
 * Lists the calendar events that cover one day, given by the Julian day number and display date in
 * the Intent's "julian" bundle. onCreate queries CalendarProvider for matching rows, copies
 * selected columns into showItemList, loads the type colours into typeColor and hands the list to
 * EventsListAdapter, whose getView draws each row. The add button and a row tap both start
 * CalendarActivity with the date fields, carrying an empty id or the tapped event's id, and
 * neither finishes this activity. getDateTimeByMJD turns a Julian day number into year-month-day
 * text.
 */
package com.gartatra.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartatra.CalendarActivity;
import com.gartatra.R;
import com.gartatra.constant.CommonConstant;
import com.gartatra.utils.CalendarProvider;
import com.gartatra.utils.ColorUtil;
import com.gartatra.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DayOfEventsDialog extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener  {
	private Context context;
	/**
	 * Maps event type ids "1", "2" and "3" to colours. ColorUtil.setTypeColor fills it in
	 * onCreate, and the adapter's getView reads it.
	 */
	private HashMap typeColor;


	private EventsListAdapter eventsListAdapter;
	private Intent intent = null;
	private Bundle baseInfo = null;
	private TextView textDayEventTitle,textDayNoEvent;
	private LinearLayout textDayEventAdd,textDayEventClose;
	private ListView listView;
	/**
	 * Holds one entry per queried event. Each entry is a map whose single key "new" holds that
	 * event's fields, which is the shape onItemClick and getView unwrap.
	 */
	private List<Map<String,Object>> showItemList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dayof_event_list);
		textDayEventAdd = (LinearLayout) this.findViewById(R.id.text_day_event_add);
		textDayEventAdd.setOnClickListener(this);

		textDayEventClose = (LinearLayout) this.findViewById(R.id.text_day_event_close);
		textDayEventClose.setOnClickListener(this);

		textDayNoEvent = (TextView) this.findViewById(R.id.text_day_no_event);

		listView =  (ListView) this.findViewById(R.id.listview_dayof_events);

		textDayEventTitle =  (TextView) this.findViewById(R.id.text_day_event_date);

		//取出传的记录
		intent = this.getIntent();
		// The bundle must hold year, month, day and julian as strings, since the casts and the
		// title text below rely on them.
		baseInfo = intent.getBundleExtra("julian");
		
		//显示选择的日期
		this.textDayEventTitle.setText((String) baseInfo.get("year")+"年"+(String) baseInfo.get("month")+"月"+(String) baseInfo.get("day")+"日");
		
		 // julianDay serves as both bounds below, so an event matches when start_day ≤ day ≤ end_day
		 // and a multi-day event shows on every day it spans. An empty value becomes "0" so the
		 // query never binds an empty string.
		 String julianDay = (String) baseInfo.get("julian");
         if("".equals(julianDay)){
        	 julianDay = "0";
         }
         //按儒略日查询当天包含的事件

        Cursor cursor = this.getContentResolver().query(
        		CalendarProvider.CONTENT_URI, 
                new String[] {"_id", "event", "location","description", "start", "end", "calendar_id", "start_day", "end_day", "start_time", "end_time", "event_id", "title", "allDay", "event_type"},
                "start_day<= ? AND end_day>= ?",
                new String[] { String.valueOf(julianDay), String.valueOf(julianDay)},
                null);
        Map<String, Object> firstMap = new HashMap();
        Map<String, Object> lastMap = new HashMap();
        showItemList = new ArrayList();

        // With no rows the list is hidden and the empty message shown. The adapter is still
        // attached, with an empty list.
        if(cursor.getCount() < 1){
        	listView.setVisibility(View.GONE);
        	textDayNoEvent.setVisibility(View.VISIBLE);
        }
        while (cursor.moveToNext()) {
        	Map<String, Object> newDay = new HashMap();
        	HashMap<String, Object> timeMap = new HashMap<String, Object>();
        	timeMap.put("id", cursor.getString(0));
        	// title also takes column 0, the _id. The title column (12) becomes body, with null
        	// turned into "" so getView can call toString on it.
        	timeMap.put("title", cursor.getString(0));
        	timeMap.put("startDate", cursor.getString(7));
        	timeMap.put("endDate", cursor.getString(8));
        	// time is derived from start_time (column 9) by CommonUtil.getHourMinute, and typeId
        	// comes from event_type (column 14).
        	timeMap.put("time", CommonUtil.getHourMinute(cursor.getString(9)));
        	timeMap.put("body",cursor.getString(12)==null?"":cursor.getString(12));
        	timeMap.put("typeId",cursor.getString(14));
        	newDay.put("new", timeMap);
        	showItemList.add(newDay);
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
		// The colours must be loaded before setAdapter, because getView reads typeColor as soon as
		// rows are drawn.
		typeColor= new HashMap();
		//获取划分类型的颜色存储好
		ColorUtil.setTypeColor(typeColor,this);
        eventsListAdapter = new EventsListAdapter(this, showItemList);
        listView.setAdapter(eventsListAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.text_day_event_add:
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// String.valueOf on a missing key gives the text "null", not null. This bundle has
				// an empty body and id and goes under "date", while onItemClick uses "data".
				bundle.putString("julian", String.valueOf(baseInfo.getString("julian")));
				bundle.putString("year", String.valueOf(baseInfo.getString("year")));
				bundle.putString("month", String.valueOf(baseInfo.getString("month")));
				bundle.putString("day", String.valueOf(baseInfo.getString("day")));
				bundle.putString("body", "");
				bundle.putString("id", "");
				bundle.putString("selYear", String.valueOf(baseInfo.getString("year")));
				bundle.putString("selMonth", String.valueOf(baseInfo.getString("month")));
				bundle.putString("selDay", String.valueOf(baseInfo.getString("day")));
				intent.putExtra("date", bundle);
				intent.setClass(this, CalendarActivity.class);
				startActivity(intent);
				break;
			case R.id.text_day_event_close:
				this.finish();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// position indexes showItemList directly, because the adapter shows that same list in the
		// same order.
		String eventId = ((HashMap<String, Object>)showItemList.get(position).get("new")).get("id").toString();

		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("julian", String.valueOf(baseInfo.getString("julian")));
		bundle.putString("id", eventId);
		bundle.putString("selYear", String.valueOf(baseInfo.getString("year")));
		bundle.putString("selMonth", String.valueOf(baseInfo.getString("month")));
		bundle.putString("selDay", String.valueOf(baseInfo.getString("day")));
		// This bundle carries the tapped event's _id together with DAY_OF_EVENTS_VIEW_ID.
		bundle.putString("viewId", CommonConstant.DAY_OF_EVENTS_VIEW_ID);
		intent.putExtra("data", bundle);
		intent.setClass(this, CalendarActivity.class);
		startActivity(intent);
	}
	
    /**
     * Treats the input as a Julian day number and converts it to a calendar date, always applying
     * the Gregorian leap-day correction. Adding 0.5 before flooring moves the day boundary to .5,
     * so a value of x.5 or more counts toward the next day. Month and day are not zero-padded, so
     * March 7 comes out as year-3-7.
     */
    public String getDateTimeByMJD(String mjdstr) {
		double JD = Double.parseDouble(mjdstr);// 取得JD

		double Z = Math.floor(JD + 0.5);

		// W and its quarter X make up the leap-day correction that AA adds to Z.
		double W = Math.floor((Z - 1867216.25) / 36524.25);// A=Z

		double X = Math.floor(W / 4); // X=A

		double AA = Math.floor(Z + 1 + W - X); // A=A

		double BB = AA + 1524; // B=A

		// CC counts years of 365.25 days, EE counts months of 30.6001 days within that year, and
		// Day is what is left after subtracting both.
		double CC = Math.floor((BB - 122.1) / 365.25);

		double DD = Math.floor(365.25 * CC);

		double EE = Math.floor((BB - DD) / 30.6001);

		double FF = Math.floor(30.6001 * EE); // F

		double Day = BB - DD - FF; // D,获得阳历日

		// EE of 14 or 15 gives January or February through EE - 13. Smaller values use EE - 1, so
		// EE 10 gives month 9.
		double Month = (EE - 13 <= 12) && (EE - 13 > 0) ? EE - 13 : EE - 1; // M,获得月份

		// 1月或2月的年份为 CC - 4715，其余月份为 CC - 4716
		double Year = (Month == 1 || Month == 2) ? CC - 4715 : CC - 4716; // Y,获得年份

		return (int) Year + "-" + (int) Month + "-" + (int) Day;
	}

	/**
	 * Inner class so that getView can read the enclosing activity's typeColor.
	 */
	public class EventsListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private String tempTitle = "";

		private Context context;

		private List<Map<String, Object>> list;

		public EventsListAdapter(Context context,
				List<Map<String, Object>> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row's map; callers read showItemList
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// Inflating with a null root means the row layout's own root layout params are not
				// applied.
				inflater = LayoutInflater.from(parent.getContext());
				convertView = inflater.inflate(R.layout.listview_item_dayof_events, null);

				viewHolder = new ViewHolder();
				viewHolder.body = (TextView) convertView
						.findViewById(R.id.textview_dayof_event_body);
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.dayof_event_time);
				viewHolder.linearTaskType = (LinearLayout) convertView
						.findViewById(R.id.linear_dayOfEvents_task_type);


				// Storing the holder as the tag lets recycled rows skip findViewById.
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Each row unwraps its "new" map. body, time and typeId must all be non-null there,
			// since toString is called on each of them.
			String bodyStr = ((HashMap<String, Object>)list.get(position).get("new")).get("body").toString();
			viewHolder.body.setText(bodyStr);

			String time = ((HashMap<String, Object>)list.get(position).get("new")).get("time").toString();
			viewHolder.time.setText(time);


			String typeId = ((HashMap<String, Object>)list.get(position).get("new")).get("typeId").toString();

			// Only type ids 1, 2 and 3 set a filter, and other values clear the one a recycled
			// view may carry. typeColor values must parse as int colors, and MULTIPLY tints the
			// existing background.
			if("1".equals(typeId)){
				viewHolder.linearTaskType.getBackground().setColorFilter(Integer.parseInt(typeColor.get("1").toString()), PorterDuff.Mode.MULTIPLY);
			}else if("2".equals(typeId)){
				viewHolder.linearTaskType.getBackground().setColorFilter(Integer.parseInt(typeColor.get("2").toString()), PorterDuff.Mode.MULTIPLY);
			}else if("3".equals(typeId)){
				viewHolder.linearTaskType.getBackground().setColorFilter(Integer.parseInt(typeColor.get("3").toString()), PorterDuff.Mode.MULTIPLY);
			}else{
				viewHolder.linearTaskType.getBackground().clearColorFilter();
			}

			return convertView;
		}

		class ViewHolder {
			public TextView body;
			public TextView time;
			public LinearLayout linearTaskType;
			public TextView delEvent;
		}
	}
}
