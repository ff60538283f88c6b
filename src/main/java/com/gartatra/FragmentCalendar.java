/*
 * Shows a month calendar grid with the events of one day listed beneath it, reading events from
 * the database through an ORMLite DAO. getData loads one month's events into ls and splits each
 * multi-day event into one copy per day. CalendarAdapter draws the grid from ls, and searcheves
 * filters ls down to daylist for a single day, which RecyclerAdapter displays. Month changes come
 * from flings, the prevMonth and nextMonth clicks and the today button; each builds a new
 * GridView, swaps it into the ViewFlipper and moves nian, yue and the static jumpMonth together.
 * enterNextMonth and enterPrevMonth use the flipper, header text view and layout root that
 * initCalendar looks up, so initCalendar must have run at least once before them.
 */
package com.gartatra;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.j256.ormlite.dao.Dao;
import com.gartatra.audio.MediaManager;
import com.gartatra.calendar.activity.CalendarAdapter;
import com.gartatra.calendar.listener.CalendarItemOnclickListener;
import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.Events;
import com.gartatra.ui.RecyclerViewItemDecoration;
import com.gartatra.utils.ColorUtil;
import com.gartatra.utils.CommonUtil;
import com.gartatra.utils.SharedPreferencesUtils;

import java.io.File;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as a View.OnClickListener for the prevMonth and nextMonth ids, as a
 * DialogInterface.OnDismissListener, and as a View.OnTouchListener that consumes every event.
 */
public class FragmentCalendar extends Fragment implements View.OnTouchListener, DialogInterface.OnDismissListener,
        View.OnClickListener {
    View view;
    private RecyclerAdapter recyclerAdapter;
    /**
     * Months between the shown grid and the current month: positive is later, negative is earlier.
     * It is static, so all instances share it, and onPause sets it back to 0.
     */
    private static int jumpMonth = 0;
    /**
     * Private and never assigned in this class, so every CalendarAdapter receives 0 here.
     */
    private static int jumpYear = 0;
    private int eventendflag;
    protected TextView commonHeaderTitleRightButton;
    private GestureDetector gestureDetector = null;
    private ViewFlipper flipper = null;
    private GridView gridView = null;
    private TextView currentMonth;
    /**
     * year_c, month_c and day_c hold today's date as parsed in the constructor. They stay fixed
     * while the user browses months.
     */
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    private String currentDate = "";
    /**
     * Always 0 here, so each new grid is inserted at flipper index 1, after the grid it replaces.
     */
    private int gvFlag = 0;
    public static Activity INSTANCE;
    /**
     * Adapter of the grid now shown. Each month change replaces it, and both the header text and
     * day taps read from it.
     */
    public static CalendarAdapter calV = null;
    public static View previousOnclickDateView;
    private LinearLayout rootCalenderLinearLayout;
    public static int[] previousOnclickDateViewPosition = new int[3];

    CallBackValue callBackValue;
    private Dao<Events, Integer> eventsDao;
    private DatabaseHelper helper;
    /**
     * Events of the selected day, sorted by start. RecyclerAdapter reads this list directly, so
     * searcheves must refill it before reattaching the adapter.
     */
    private List<Events> daylist = new ArrayList<>();
    /**
     * One month's events as built by getData, with multi-day events already split into per-day
     * copies. Every getData call replaces it with a new list.
     */
    private List<Events> ls;
    private List<Map<String, Object>> list = new ArrayList<>();
    /**
     * Grid position of the last tapped day. Once clickFlag is 1, onResume uses it to find that
     * cell again.
     */
    int clickedPosition = 1;
    /**
     * clickedYear, clickedMonth and clickedDay hold the last tapped date. A clickedYear of 0 means
     * no day has been tapped.
     */
    private int clickedYear = 0;
    private int clickedMonth = 0;
    private int clickedDay = 0;
    private int clickFlag = 0;
    private RecyclerView rvToDoList;
    private TextView tv_date;
    /**
     * Year and month of the grid on screen. The month-change methods roll them over: for example,
     * going forward from yue 12 gives yue 1, and nian grows by one.
     */
    private int nian = 0;
    private int yue = 0;
    /**
     * Raw map filled by ColorUtil. onBindViewHolder reads its values for keys "1" to "3" as color
     * ints held in string form.
     */
    private HashMap typeColor;
    /**
     * Folder under external storage where voice recordings are looked up. An event's voice name is
     * appended to this path.
     */
    private final String dir = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/gartatra/";

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds only the views and listeners here; the grid itself is first built in onResume
        // through initCalendar.
        view = inflater.inflate(R.layout.frame_calendar, container, false);
        tv_date = (TextView) view.findViewById(R.id.tv_year);
        rvToDoList = (RecyclerView) view.findViewById(R.id.list);
        rvToDoList.setHasFixedSize(true);
        rvToDoList.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvToDoList.addItemDecoration(new RecyclerViewItemDecoration(0, Color.parseColor("#e3e3e3"), 1, 1, 1));
        getFragmentManager().beginTransaction();
        // Opens the DAO before anything queries events, since getData depends on eventsDao.
        db();
        typeColor = new HashMap();
        ColorUtil.setTypeColor(typeColor, getContext());
        TableLayout commonHeaderTitleTableLayout = (TableLayout) View.inflate(getActivity(), R.layout.public_header_layout, null);
        TableRow commonHeaderTitleTableRow = (TableRow) view.findViewById(R.id.common_header_title_row_id);
        // The header row's child at index 1 is swapped for the date layout. initCalendar later
        // finds this layout's TextView by the same id and fills it with the shown year and month.
        commonHeaderTitleTableRow.removeViewAt(1);
        LinearLayout linearLayout = (LinearLayout) View.inflate(getActivity(), R.layout.alert_calendar_date_change_layout, null);
        TextView currentDate = (TextView) linearLayout.findViewById(R.id.alert_calendar_date_text_id);
        currentDate.setText("2014-11-29");
        commonHeaderTitleTableRow.addView(linearLayout, 1);
        // Child 1 is now the new date layout, so these are its own params, which are re-applied
        // with centre gravity.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) commonHeaderTitleTableRow.getChildAt(1).getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(layoutParams);
        commonHeaderTitleTableLayout.setColumnShrinkable(1, true);
        commonHeaderTitleTableLayout.setColumnStretchable(1, true);
        commonHeaderTitleRightButton = (TextView) view.findViewById(R.id.common_header_title_right_button);
        commonHeaderTitleRightButton.setBackgroundResource(R.drawable.calendar_today_button_background);
        commonHeaderTitleRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Steps one month per unit of jumpMonth, toward 0. With jumpMonth 3, three
                // enterPrevMonth calls bring it to 0 and move nian and yue back three months. With
                // -2, two enterNextMonth calls do the same in the other direction.
                int jumpMonthTemp = jumpMonth < 0 ? 0 - jumpMonth : jumpMonth;
                for (int i = 0; i < jumpMonthTemp; i++) {
                    if (jumpMonth < 0) {
                        enterNextMonth(gvFlag);
                    } else {
                        enterPrevMonth(gvFlag);
                    }
                }
                // Rebuilds the current month's grid and lists today's events.
                initCalendar();
                searcheves(year_c, month_c, day_c);
            }
        });
        recyclerAdapter = new RecyclerAdapter();
        recyclerAdapter.setOnItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Events data) {
                // The tapped event's fields go to CalendarActivity in a bundle under the key
                // event. For a split multi-day copy, startday is that copy's own day, while endday
                // is the event's real end day.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putInt("id", data.getID());
                bundle.putString("title", data.getTitle());
                bundle.putString("startday", data.getStart_day());
                bundle.putString("starttime", data.getStart_time());
                bundle.putString("endtime", data.getEnd_time());
                // event_type is sent as a string, and the repeat flag is sent under the key
                // remind.
                bundle.putString("event_type", String.valueOf(data.getEvent_type()));
                bundle.putInt("remind", data.getRepeat_flg());
                bundle.putString("endday", data.getEnd_day());
                intent.putExtra("event", bundle);
                intent.setClass(getActivity(), CalendarActivity.class);
                getActivity().startActivity(intent);
            }
        });
        return view;
    }

    private void initCalendar() {
        // Builds the grid for the current month from scratch: the flipper is emptied, ls is loaded
        // for year_c and month_c, and a new adapter gets offset jumpMonth.
        // rootCalenderLinearLayout must be set before addGridView reads its size, and
        // gestureDetector must be set before any touch reaches the new grid.
        rootCalenderLinearLayout = (LinearLayout) view.findViewById(R.id.root_calendar_layout_id);
        currentMonth = (TextView) view.findViewById(R.id.alert_calendar_date_text_id);
        gestureDetector = new GestureDetector(getActivity(), new MyGestureListener());
        flipper = (ViewFlipper) view.findViewById(R.id.flipper);
        flipper.removeAllViews();
        getData(year_c, month_c);
        calV = new CalendarAdapter(getActivity(), getActivity(), getResources(), jumpMonth, jumpYear,
                year_c, month_c, day_c, ls);
        addGridView();
        gridView.setAdapter(calV);
        gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        flipper.addView(gridView, 0);
        // The header text comes from calV, so this call must follow the adapter's creation.
        addTextToTopTextView(currentMonth);
    }

    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // This local 0 shadows the field, so the new grid goes in at index 1, just as it would
            // with the field.
            int gvFlag = 0;
            if (e1.getX() - e2.getX() > 120) {
                enterNextMonth(gvFlag);
                return true;
            } else if (e1.getX() - e2.getX() < -120) {
                enterPrevMonth(gvFlag);
                return true;
            }

            return false;
        }
    }

    /*
     * 跳到下一个月
     */
    @SuppressLint("InflateParams")
    private void enterNextMonth(int gvFlag) {
        // The field now points at this new grid, not at the grid still on screen, and the adapter
        // below is attached to it.
        addGridView(); // 添加一个gridView
        // jumpMonth and nian/yue move together. The adapter receives jumpMonth along with today's
        // date, while getData is keyed by nian and yue.
        jumpMonth++; // 下一个月
        if (yue == 12) {
            nian++;
            yue = 1;
        } else
            yue++;
        // After this call, ls holds the new month's events for the adapter below.
        getData(nian, yue);
        calV = new CalendarAdapter(getContext(), getActivity(), getResources(), jumpMonth, jumpYear, year_c,
                month_c, day_c, ls);

        gridView.setAdapter(calV);
        addTextToTopTextView(currentMonth); // 移动到下一月后，将当月显示在头标题中
        // The new grid becomes child 1, and showNext animates to it. Removing child 0 then drops
        // the old grid, so the flipper again holds one child.
        flipper.addView(gridView, gvFlag + 1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_out));
        flipper.showNext();

        flipper.removeViewAt(0);
        // Lists events for today's day number in the new month. If that month has no such day, no
        // start_day matches and the list is empty.
        searcheves(nian, yue, day_c);
    }

    /*
     * 跳到上一个月
     */
    @SuppressLint("InflateParams")
    private void enterPrevMonth(int gvFlag) {
        addGridView(); // 添加一个gridView
        // Mirrors enterNextMonth: from yue 1 it goes to yue 12, and nian drops by one.
        jumpMonth--; // 上一个月

        if (yue == 1) {
            nian--;
            yue = 12;
        } else
            yue--;
        getData(nian, yue);
        calV = new CalendarAdapter(getContext(), getActivity(), getResources(), jumpMonth, jumpYear, year_c,
                month_c, day_c, ls);

        gridView.setAdapter(calV);
        addTextToTopTextView(currentMonth); // 移动到上一月后，将当月显示在头标题中

        flipper.addView(gridView, gvFlag + 1);
        flipper.setInAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_out));
        // With two children and index 0 shown, showPrevious wraps round to index 1, the new grid,
        // before the old grid is removed.
        flipper.showPrevious();
        flipper.removeViewAt(0);
        searcheves(nian, yue, day_c);
    }

    /**
     * 移动月份标题
     *
     * @param view
     */
    public void addTextToTopTextView(final TextView view) {

        // Builds the title from the adapter's shown year and month, so calV must already be the
        // adapter of the grid being shown.
        final StringBuffer textDate = new StringBuffer();
        textDate.append(calV.getShowYear()).append("年").append(calV.getShowMonth()).append("月").append("");
        view.setText(textDate);
    }

    /**
     * 移动日历
     */
    private void addGridView() {
        // Makes a fresh seven-column grid sized to the root layout and wires it to the gesture
        // detector and to day taps. The caller sets its adapter and adds it to the flipper.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        // 取得日历布局的宽度和高度
        int verticalHeight = rootCalenderLinearLayout.getMeasuredHeight();
        int horizontalWidth = rootCalenderLinearLayout.getMeasuredWidth();
        final int numberColumns = 7;
        gridView = new GridView(getActivity());
        gridView.setNumColumns(numberColumns);
        // Column width is the measured root width divided by seven, so 700 px gives 100 px
        // columns. Before the root has been measured, this is 0.
        gridView.setColumnWidth(horizontalWidth / numberColumns);
        gridView.setGravity(Gravity.CENTER_HORIZONTAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去掉点击后按钮黄色背景
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setScrollbarFadingEnabled(false);
        gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        gridView.setVerticalScrollBarEnabled(false);

        gridView.setOnTouchListener(new View.OnTouchListener() {

            // 将gridview中的触摸事件回传给gestureDetector
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's result is returned, so a detected fling consumes the event.
                return gestureDetector.onTouchEvent(event);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 先处理position对应的item内容
                TextView tv = (TextView) view.findViewById(R.id.alert_date_text_id);
                // Cells with empty date text are ignored, so only cells showing a day react.
                if (!tv.getText().toString().equals("")) {

                    // The date parts come from calV for this position, and searcheves then lists
                    // that day's events.
                    clickedDay = calV.getDateByClickItem(position).getDay();
                    clickedYear = calV.getDateByClickItem(position).getYear();
                    clickedMonth = calV.getDateByClickItem(position).getMonth();
                    searcheves(clickedYear, clickedMonth, clickedDay);
                    // Kept so onResume can find the tapped cell again after the grid is rebuilt.
                    clickedPosition = position;
                    clickFlag = 1;
                    /***调用日期项的点击处理**/
                    int visiblePosition = gridView.getFirstVisiblePosition();

                    // getChildAt counts only visible children, hence position minus the first
                    // visible position: position 17 with 7 first visible gives child 10.
                    new CalendarItemOnclickListener(getActivity(), getActivity())
                            .onItemClick(parent, gridView.getChildAt(position - visiblePosition), position, position);
                    // The date sent to the host is joined with hyphens without zero padding,
                    // unlike the padded key that searcheves uses.
                    String qdate = clickedYear + "-" + clickedMonth + "-" + clickedDay;
                    callBackValue.SendMessageValue(qdate);
                }

            }

        });
        gridView.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {

        // Handles the prevMonth and nextMonth ids with the same methods that flings use; other ids
        // are ignored.
        switch (v.getId()) {
            case R.id.prevMonth: { // 移动到上一个月
                enterPrevMonth(gvFlag);
                break;
            }
            case R.id.nextMonth: { // 移动到下一个月

                enterNextMonth(gvFlag);
                break;
            }

        }
    }

    @Override
    public void onResume() {
        // Order matters here. The eventend preference is read first because getData, run by
        // initCalendar, chooses its query by it. Then any month offset is stepped back and the
        // current month is rebuilt.
        super.onResume();
        eventendflag = (int) SharedPreferencesUtils.getParam(getActivity(), "eventend", 0);
        int jumpMonthTemp = jumpMonth < 0 ? 0 - jumpMonth : jumpMonth;
        for (int i = 0; i < jumpMonthTemp; i++) {
            if (jumpMonth < 0) {
                enterNextMonth(gvFlag);
            } else {
                enterPrevMonth(gvFlag);
            }
        }
        initCalendar();
        // A previously tapped day keeps its event list after returning, even though the grid now
        // shows the current month.
        if (clickedYear != 0) {
            searcheves(clickedYear, clickedMonth, clickedDay);
        }
        if (clickFlag == 1) {
            Handler handler = new Handler();
            // After 800 ms, once the rebuilt grid has laid out its children, the tapped cell is
            // looked up as in the tap handler and stored. The stored value is null if that
            // position is not on screen.
            handler.postDelayed(new Runnable() {
                public void run() {
                    previousOnclickDateView = gridView.getChildAt(clickedPosition
                            - gridView.getFirstVisiblePosition());
                    if (previousOnclickDateView != null) {
                    }
                }
            }, 800);
        }
        // nian and yue go back to the current month, like the grid built by initCalendar.
        nian = year_c;
        yue = month_c;
        // Today's events are listed only when no day has been tapped yet.
        if (clickedYear == 0) {
            searcheves(year_c, month_c, day_c);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the static offset, so the loop in onResume has nothing to undo unless the month
        // changes after this pause.
        jumpMonth = 0;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removes the activity-managed dialog with id 111.
        getActivity().removeDialog(111);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true, so every event delivered to this listener is consumed.
        return true;
    }

    /**
     * Gets the shared DatabaseHelper and its Events DAO. On SQLException the trace is printed and
     * eventsDao stays null.
     */
    private void db() {
        try {
            helper = DatabaseHelper.getHelper(getActivity());
            eventsDao = helper.getDao(Events.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for a tap on a row of the day's event list; data is the Events bound to that row.
     */
    public interface OnRecyclerViewItemClickListener {
        /**
         * RecyclerView 中 Item的回调方法
         *
         * @param view Item的View
         * @param data Item绑定的数据
         */
        void onItemClick(View view, Events data);
    }

    /**
     * Shows daylist with one row per event. The adapter itself is each row's click listener:
     * onBindViewHolder stores the row's Events as the view tag, and onClick reads it back and
     * passes it to the listener. If no listener is set, taps do nothing.
     */
    class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> implements View.OnClickListener {
        private OnRecyclerViewItemClickListener mOnItemClickListener = null;

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                //注意这里使用getTag方法获取数据
                mOnItemClickListener.onItemClick(v, (Events) v.getTag());
            }

        }

        public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
            mOnItemClickListener = listener;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent but not attached; RecyclerView attaches it itself.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_calendar, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            view.setOnClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // An allDay value of 1 shows the whole-day string instead of a start time.
            if (daylist.get(position).getAllDay() == 1) {
                holder.tv_time.setText(getResources().getString(R.string.wholeDay));
            } else {
                holder.tv_time.setText(daylist.get(position).getStart_time());
            }
            // Voice events replace the title with a player that shows the recording length in
            // whole seconds.
            if (daylist.get(position).getVoice_flg() == 1) {
                holder.tv_content.setVisibility(View.GONE);
                holder.rl_player.setVisibility(View.VISIBLE);
                final String filepath = dir
                        + daylist.get(position).getVoice_name();
                // Opens the file each time the row is bound in order to read its length. A missing
                // or unreadable file shows 0.
                holder.tv_voicetime.setText(voiceTime(getActivity(),filepath) + "″");
                holder.rl_player.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts the frame animation and then plays the file. When playback
                        // completes, the static icon replaces the animation.
                        holder.mAnimView.setBackgroundResource(R.drawable.play_anim);
                        AnimationDrawable anim = (AnimationDrawable) holder.mAnimView.getBackground();
                        anim.start();
                        MediaManager.playSound(filepath, new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                holder.mAnimView.setBackgroundResource(R.mipmap.home_icon_voice03);
                            }
                        });
                    }
                });

            } else {
                holder.tv_content.setVisibility(View.VISIBLE);
                holder.rl_player.setVisibility(View.GONE);
                holder.tv_content.setText(daylist.get(position).getTitle());
            }
            // Holders are reused, so the strike-through flag is cleared explicitly for undone
            // events rather than left over from an earlier binding.
            if (daylist.get(position).getDone_flg() == 1) {
                holder.tv_content.setPaintFlags( holder.tv_content.getPaintFlags() |Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                holder.tv_content.setPaintFlags(holder.tv_content.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // Types 0, 1 and 2 take the colors stored under keys "1", "2" and "3", parsed from
            // strings and multiplied over the sign background. Any other type sets no filter, so
            // the background keeps whatever filter it already had.
            if (daylist.get(position).getEvent_type() == 0) {
                holder.ll_sign.getBackground().setColorFilter(
                        Integer.parseInt(typeColor.get("1").toString()),
                        PorterDuff.Mode.MULTIPLY);
            }
            if (daylist.get(position).getEvent_type() == 1) {
                holder.ll_sign.getBackground().setColorFilter(
                        Integer.parseInt(typeColor.get("2").toString()),
                        PorterDuff.Mode.MULTIPLY);
            }
            if (daylist.get(position).getEvent_type() == 2) {
                holder.ll_sign.getBackground().setColorFilter(
                        Integer.parseInt(typeColor.get("3").toString()),
                        PorterDuff.Mode.MULTIPLY);
            }
            // This tag is how onClick knows which event a row shows.
            holder.itemView.setTag(daylist.get(position));
        }

        @Override
        public int getItemCount() {
            return daylist.size();
        }


        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView tv_time, tv_content, tv_voicetime;
            LinearLayout ll_sign;
            RelativeLayout rl_player;
            View mAnimView;

            public MyViewHolder(View view) {
                super(view);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                ll_sign = (LinearLayout) view.findViewById(R.id.ll_sign);
                rl_player = (RelativeLayout) view.findViewById(R.id.rl_player);
                tv_voicetime = (TextView) view.findViewById(R.id.tv_t);
                mAnimView = view.findViewById(R.id.id_recorder_anim);
            }
        }
    }


    // 设置回调接口
    public interface CallBackValue {
        /**
         * Receives the tapped date as year, month and day joined by hyphens.
         */
        public void SendMessageValue(String strValue);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement CallBackValue; otherwise this cast throws
        // ClassCastException when the fragment attaches.
        callBackValue = (CallBackValue) getActivity();
    }

    /**
     * Lists the events of one day. Month and day are padded to two digits, so month 3 and day 5
     * give a key ending in -03-05, which must equal start_day exactly. getData reloads ls for the
     * month first, and the adapter is reattached at the end so the list redraws from daylist.
     */
    private void searcheves(int year, int month, int day) {

        String Month = month + "";
        String Day = day + "";
        if (month < 10) {
            Month = "0" + month;
        }
        if (day < 10) {
            Day = "0" + day;
        }
        String showTitle = year + "年" + Month + "月";
        String qdate = year + "-" + Month + "-" + Day;

        getData(year, month);
        daylist.clear();
        // ls already holds per-day copies of multi-day events, so an event spanning several days
        // matches on each of those days.
        for (int l = 0; l < ls.size(); l++) {
            if (ls.get(l).getStart_day().equals(qdate)) {
                daylist.add(ls.get(l));
            }
        }
        // Sorted ascending by getStart() read as a Long. Collections.sort is stable, so events
        // with equal starts keep their order from ls.
        Collections.sort(daylist, new Comparator<Events>() {
            @Override
            public int compare(Events o1, Events o2) {
                return Long.valueOf(o1.getStart()) > Long.valueOf(o2.getStart()) ? 1 : (Long.valueOf(o1.getStart()).equals(Long
                        .valueOf(o2.getStart())) ? 0 : -1);
            }
        });
        rvToDoList.setAdapter(recyclerAdapter);
    }

    /**
     * Rebuilds ls for one month and empties daylist. Rows match when start_day contains year-month
     * with the month padded, so month 7 gives the pattern %year-07%, and rows with delFlg 1 are
     * skipped. Events whose start and end days are equal are added as stored; all others are split
     * into per-day copies.
     */
    private void getData(int year, int month) {
        String Month = month + "";
        if (month < 10) {
            Month = "0" + month;
        }
        try {
            // ls is replaced before the query, so on SQLException it stays empty and the month
            // shows no events.
            ls = new ArrayList<>();
            daylist.clear();
            String yearMonth = year + "-" + Month;
            // The preference is read at the start of onResume, before the grid is built. When it
            // is 0, only rows with done_flg 0 are loaded, so finished events are hidden; any other
            // value also loads finished ones.
            if (eventendflag == 0) {
                List<Events> dbEvents = eventsDao.queryBuilder().where()
                        .like("start_day", "%" + yearMonth + "%").and()
                        .eq("done_flg", 0).and().ne("delFlg", 1).query();
                for (int i = 0; i < dbEvents.size(); i++) {
                    if (dbEvents.get(i).getStart_day().equals(dbEvents.get(i).getEnd_day())) {
                        ls.add(dbEvents.get(i));
                    } else {
                        try {
                            // A multi-day event is expanded into one copy per day, from start to
                            // end inclusive. For example, a start 2 days before the end gives
                            // daysBetween 2, so days is 3 and there are 3 copies. Each copy keeps
                            // the event's id, end day and time, repeat and done flags and voice
                            // name, so a tap on a later day opens the event itself.
                            int days = CommonUtil.daysBetween(
                                    dbEvents.get(i).getStart_day(),
                                    dbEvents.get(i).getEnd_day()) + 1;
                            String day = dbEvents.get(i).getStart_day();
                            for (int k = 0; k < days; k++) {
                                Events events = new Events();
                                events.setAllDay(dbEvents.get(i).getAllDay());
                                events.setStart_day(day);
                                events.setTitle(dbEvents.get(i).getTitle());
                                events.setStart_time(dbEvents.get(i)
                                        .getStart_time());
                                events.setEvent_type(dbEvents.get(i)
                                        .getEvent_type());
                                events.setVoice_flg(dbEvents.get(i).getVoice_flg());
                                events.setID(dbEvents.get(i).getID());
                                events.setEnd_day(dbEvents.get(i).getEnd_day());
                                events.setEnd_time(dbEvents.get(i).getEnd_time());
                                events.setRepeat_flg(dbEvents.get(i).getRepeat_flg());
                                events.setDone_flg(dbEvents.get(i).getDone_flg());
                                events.setVoice_name(dbEvents.get(i).getVoice_name());
                                ls.add(events);
                                day = CommonUtil.addOneday(day, 1);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // Same as the branch above but without the done_flg filter, so finished events are
                // loaded too.
                List<Events> dbEvents = eventsDao.queryBuilder().where()
                        .like("start_day", "%" + yearMonth + "%").and().ne("delFlg",1).query();
                for (int i = 0; i < dbEvents.size(); i++) {
                    if (dbEvents.get(i).getStart_day()
                            .equals(dbEvents.get(i).getEnd_day())) {
                        ls.add(dbEvents.get(i));
                    } else {
                        try {
                            // Split into daily copies exactly as in the branch above.
                            int days = CommonUtil.daysBetween(
                                    dbEvents.get(i).getStart_day(),
                                    dbEvents.get(i).getEnd_day()) + 1;
                            String day = dbEvents.get(i).getStart_day();
                            for (int k = 0; k < days; k++) {
                                Events events = new Events();
                                events.setAllDay(dbEvents.get(i).getAllDay());
                                events.setStart_day(day);
                                events.setStart_time(dbEvents.get(i)
                                        .getStart_time());
                                events.setTitle(dbEvents.get(i).getTitle());
                                events.setEvent_type(dbEvents.get(i)
                                        .getEvent_type());
                                events.setVoice_flg(dbEvents.get(i).getVoice_flg());
                                events.setID(dbEvents.get(i).getID());
                                events.setEnd_day(dbEvents.get(i).getEnd_day());
                                events.setEnd_time(dbEvents.get(i).getEnd_time());
                                events.setRepeat_flg(dbEvents.get(i).getRepeat_flg());
                                events.setDone_flg(dbEvents.get(i).getDone_flg());
                                events.setVoice_name(dbEvents.get(i).getVoice_name());
                                ls.add(events);
                                day = CommonUtil.addOneday(day, 1);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads today's date as year-month-day without padding, so month 3 stays 3. It splits that
     * into year_c, month_c and day_c and starts nian and yue at that month. These values are fixed
     * when the fragment object is created.
     */
    public FragmentCalendar() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date); // 当期日期
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
        nian = year_c;
        yue = month_c;

    }

    /**
     * Returns a recording's length in whole seconds, using MediaPlayer only to read the duration
     * and releasing it right after. Integer division means 2500 ms gives 2.
     */
    private int voiceTime(Context context,String filepath) {
        MediaPlayer player = MediaPlayer.create(context, Uri.fromFile(new File(filepath)));
        // 语音文件不存在或无法读取
        if (player == null) {
            return 0;
        }
        int duration = player.getDuration()/1000;
        player.release();
        return duration;
    }
}
