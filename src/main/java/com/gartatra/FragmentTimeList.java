/*
 * Shows calendar events as a day-grouped expandable timeline, with a memo panel that can be shown
 * under it. onResume calls initData to wire listeners, fetch the ORMLite DAOs and load memos, then
 * calls getList. getList queries events, expands repeating ones into one copy per occurrence,
 * filters by day and keyword, pads placeholder rows, sorts by start time, and rebuilds groupList
 * and chailist for ExlistAdapter. Tapping a row opens a dialog placed near it, which soft-deletes
 * by setting delFlg, opens an editor, or toggles done, and then reloads through onResume. The memo
 * list is driven by a spinner filter and by ViewBottomAdapter checkboxes that write memo_done_flg
 * straight to the database.
 */
package com.gartatra;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.gartatra.activity.SearchActivity;
import com.gartatra.audio.MediaManager;
import com.gartatra.base.BaseVollyFragment;
import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.Events;
import com.gartatra.dbbean.Memo;
import com.gartatra.dbbean.Remind;
import com.gartatra.dialog.CustomDialog;
import com.gartatra.dialog.EventChoseDialog;
import com.gartatra.dialog.MemoChooseDialog;
import com.gartatra.receiver.AlarmReceiver;
import com.gartatra.ui.CheatActivity;
import com.gartatra.utils.ColorUtil;
import com.gartatra.utils.CommonUtil;
import com.gartatra.utils.SharedPreferencesUtils;

import java.io.File;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the header buttons, as the item-click listener for the memo
 * list, and as the long-click listener for that list. The long-click handler returns false, so
 * long presses are not consumed.
 */
public class FragmentTimeList extends BaseVollyFragment implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnLongClickListener {
    /**
     * Holds the distinct start-day strings in the same order as the sorted events. Index n here
     * matches index n in chailist, and ExlistAdapter and the delete handlers depend on that
     * pairing.
     */
    private List<String> groupList;
    /**
     * Holds one list of row maps per group. Each map has the keys id, startday, starttime,
     * endtime, done, title, event_type, ampm, voice_flg, voice_name, allday, remind and endday.
     * Placeholder rows carry id -1, and "remind" holds the event's repeat flag.
     */
    private List<List<Map<String, Object>>> chailist;
    private LinearLayout linearCheat;
    private ExlistAdapter exlistAdapter;
    private TextView btnBeiWang;
    /**
     * True while the memo panel is hidden. onClick toggles it, and onResume sets it to false when
     * the fragment has arguments.
     */
    private boolean cheatFlg = true;
    /**
     * Formats the updateTime and memo_update_time values written by the raw UPDATE statements.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private Dao<Memo, Integer> memoDao;
    private Dao<Events, Integer> eventsDao;
    private DatabaseHelper helper;
    private Dao<Remind, Integer> remindDao;
    private ImageView searchImageView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Memo memo;
    private ExpandableListView time_listView;
    private Spinner spinnerCheat;
    private ImageView iv_today;
    /**
     * Root folder for recorded voice files. A row's voice file path is this string followed by its
     * voice_name value.
     */
    private final String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/gartatra/";
    private Dialog memodialog;
    private ViewBottomAdapter memoAdapter;
    private List<Map<String, Object>> showMemoList;
    private ListView listViewMemo;
    /**
     * Assigned as the memo ListView's id in initData. onItemClick identifies that list by object
     * identity, not by this id.
     */
    private static int listMemoId = 2;
    private DisplayMetrics dm;
    /**
     * Set to true by onActivityResult after a search. Nothing in this class resets it, so every
     * later resume reloads with the last keyword and all days.
     */
    private boolean searchflag = false;
    /**
     * The last search keyword. onResume passes it to getList while searchflag is true.
     */
    private String serachstr;
    /**
     * Read in onResume from the "language" preference, defaulting to -1. It is passed to
     * CommonUtil.getday to build the weekday part of each group title.
     */
    private int languageFlag;
    /**
     * Filled by ColorUtil.setTypeColor. Keys "1", "2" and "3" hold int colours as strings, used to
     * tint rows whose event_type is 0, 1 or 2.
     */
    private HashMap typeColor;
    private View mAnimView;

    /**
     * Inflates the layout and caches its views, stops group clicks from collapsing groups, loads
     * the type colours, and sets pull-to-refresh to reload every event regardless of date.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frame_timelist, container, false);
        searchImageView = (ImageView) view.findViewById(R.id.image_search);
        btnBeiWang = (TextView) view.findViewById(R.id.beiwang);
        iv_today = (ImageView) view.findViewById(R.id.imageView11);
        linearCheat = (LinearLayout) view.findViewById(R.id.linear_Cheat);
        spinnerCheat = (Spinner) view.findViewById(R.id.spinner2);
        listViewMemo = (ListView) view.findViewById(R.id.listViewMemo);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        time_listView = (ExpandableListView) view.findViewById(R.id.time_list);
        // onGroupClick returns true, so the click is consumed and groups stay expanded as getList
        // leaves them.
        time_listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // The map is built once per view creation. getChildView reads it on every bind.
        typeColor = new HashMap();
        ColorUtil.setTypeColor(typeColor, getContext());
        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing day 1 keeps past events, unlike the day 0 load in onResume. The keyword
                // is empty, so the search filter is cleared on screen, though searchflag stays
                // set.
                getList("", 1);
                // getList runs synchronously, so the spinner can be stopped as soon as it returns.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-runs initData, which re-registers listeners, re-fetches the DAOs and
        // rebuilds the memo adapter before the event list reloads.
        Log.i("TimeList", "onResume");
        initData();
        Bundle bundle = getArguments();
        languageFlag = (int) SharedPreferencesUtils.getParam(getActivity(), "language", -1);
        // An "expire" preference of 0 turns off pull-to-refresh. The user then cannot reach the
        // all-days load from this screen except through search.
        int expire = (int) SharedPreferencesUtils.getParam(getActivity(), "expire", 0);
        if (expire == 0) {
            swipeRefreshLayout.setEnabled(false);
        }
        // Arguments mean the fragment was opened to show memos. The panel is made visible and the
        // list's bottom margin is raised to 400 so the panel does not cover it.
        if (bundle != null) {
            bundle.getInt("cheatflag");
            linearCheat.setVisibility(View.VISIBLE);
            cheatFlg = false;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
            layoutParams.bottomMargin = 400;
            swipeRefreshLayout.setLayoutParams(layoutParams);
            //滚动到底部
            time_listView.setSelection(time_listView.getBottom());
        }
        // The normal load (day 0) keeps only occurrences from today's midnight onward. A search
        // uses the stored keyword with day 1, which keeps all dates.
        if (!searchflag) {
            getList("", 0);
        } else {
            getList(serachstr, 1);
        }
        //子类元素单击响应
        time_listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view,
                                        final int groupPosition, final int childPosition, long id) {
                // Placeholder rows for empty days have id -1 and ignore taps.
                if ((int) chailist.get(groupPosition).get(childPosition).get("id") != -1) {
                    if (time_listView == parent) {
                        // The row's values are copied into finals here. The dialog callbacks run
                        // later, after chailist may have been rebuilt.
                        final int Id = (int) chailist.get(groupPosition).get(childPosition).get("id");
                        final String Title = chailist.get(groupPosition).get(childPosition).get("title").toString();
                        int doneFlg = (int) chailist.get(groupPosition).get(childPosition).get("done");
                        final String startDay = chailist.get(groupPosition).get(childPosition).get("startday").toString();
                        final String startTime = chailist.get(groupPosition).get(childPosition).get("starttime").toString();
                        final String endTime = chailist.get(groupPosition).get(childPosition).get("endtime").toString();
                        final String eventType = chailist.get(groupPosition).get(childPosition).get("event_type").toString();
                        final int remind = (int) chailist.get(groupPosition).get(childPosition).get("remind");
                        final String endDay = chailist.get(groupPosition).get(childPosition).get("endday").toString();
                        //确定点击的是否为语音笔记
                        final int vioce = (int) chailist.get(groupPosition).get(childPosition).get("voice_flg");
                        // An empty title also skips the dialog.
                        if (!"".equals(Title)) {
                            // The tapped row's on-screen Y position is used below to place the
                            // dialog just under the row.
                            int[] Pos = {-1, -1};
                            view.getLocationOnScreen(Pos);
                            final int listY = Pos[1];
                            // voice_flg 0 means a text event and opens EventChoseDialog with
                            // delete, edit and done controls. Voice events open MemoChooseDialog
                            // with the event id as a string.
                            if (vioce == 0) {
                                final Dialog dialog = new EventChoseDialog(getActivity(), Id, doneFlg, new EventChoseDialog.EventChoseListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (v.getId() == R.id.delete_img) {
                                            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                                            builder.setTitle(getString(R.string.tishi)).setMessage(getString(R.string.del))
                                                    .setNegativeButton(getString(R.string.cancel), null)
                                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // The row is soft-deleted and its alarm cancelled
                                                            // first. The in-memory lists are then trimmed,
                                                            // dropping the group when this was its only child,
                                                            // and onResume re-queries so the list matches the
                                                            // database.
                                                            delEvent(Id);
                                                            //判断删除的子项，如果只剩唯一子项，则删除对应组项
                                                            List<Map<String, Object>> cl = chailist.get(groupPosition);
                                                            if (cl.size() == 1) {
                                                                groupList.remove(groupPosition);
                                                                cl.remove(childPosition);
                                                            } else {
                                                                cl.remove(childPosition);
                                                            }
                                                            dialog.dismiss();
                                                            onResume();
                                                        }
                                                    }).create().show();
                                        } else if (v.getId() == R.id.edit_img) {
                                            // Packs the row into an "event" bundle for
                                            // CalendarActivity. The "remind" entry carries the
                                            // repeat flag copied from the row map.
                                            Intent intent = new Intent();
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("id", Id);
                                            bundle.putString("title", Title);
                                            bundle.putString("startday", startDay);
                                            bundle.putString("starttime", startTime);
                                            bundle.putString("endtime", endTime);
                                            bundle.putString("event_type", eventType);
                                            bundle.putInt("remind", remind);
                                            bundle.putString("endday", endDay);
                                            intent.putExtra("event", bundle);
                                            intent.setClass(getActivity(), CalendarActivity.class);
                                            getActivity().startActivity(intent);
                                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
                                        } else if (v.getId() == R.id.down_img) {
                                            // The done checkbox is the dialog's control. line is
                                            // the overlay inside the tapped list row, shown when
                                            // the row is marked done.
                                            CheckBox checkBox = (CheckBox) v.findViewById(R.id.down_img);
                                            LinearLayout line = (LinearLayout) view.findViewById(R.id.line);
                                            Date now = new Date();
                                            String date = format.format(now);
                                            // A checked box writes done_flg 1 with the current
                                            // time. The row map is updated too, so the adapter
                                            // shows the new state before any reload.
                                            if (checkBox.isChecked()) {
                                                line.setVisibility(View.VISIBLE);
                                                //更改数据库状态
                                                try {
                                                    String sql = "UPDATE " + "tb_events" + " SET " + "done_flg=" + "'" + 1 + "'" + ", updateTime=" + "'" + date + "'" + "where ID=" + "'" + Id + "'";
                                                    eventsDao.updateRaw(sql);
                                                    //修改对应数据的完成状态
                                                    chailist.get(groupPosition).get(childPosition).put("done", 1);
                                                    //判断设置里是否勾选已完成或者进行任务为已完成，若勾选则刷新，否则否则刷新list
                                                    int eventEnd = (int) SharedPreferencesUtils.getParam(getActivity(), "eventend", -1);
                                                    if (eventEnd == 0) {
                                                        //重新加载listview
                                                        onResume();
                                                        time_listView.setSelectedGroup(groupPosition);
                                                        return;
                                                    }
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                line.setVisibility(View.GONE);
                                                //更改数据库状态
                                                try {
                                                    String sql = "UPDATE " + "tb_events" + " SET " + "done_flg=" + "'" + 0 + "'" + ", updateTime=" + "'" + date + "'" + "where ID=" + "'" + Id + "'";
                                                    eventsDao.updateRaw(sql);
                                                    //修改对应数据的完成状态
                                                    chailist.get(groupPosition).get(childPosition).put("done", 0);
                                                } catch (SQLException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            // Reloads after either toggle, so the row's overlay
                                            // and any filtering by done state follow the database.
                                            onResume();
                                        }
                                    }
                                });
                                dialog.setTitle("Custom Dialog");
                                dialog.setCanceledOnTouchOutside(true);
                                Window dialogWindow = dialog.getWindow();
                                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                                // Positions the dialog from the top-left corner. For example, on a
                                // 1080 x 1920 screen a row at screen Y 600 and height 120 gives x
                                // = row X + 320 and y = 120 + 600 - 270 = 450. The size is fixed
                                // at 250 x 300 pixels.
                                dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
                                WindowManager wm = getActivity().getWindowManager();
                                int width = wm.getDefaultDisplay().getWidth();
                                int height = wm.getDefaultDisplay().getHeight();
                                lp.x = (int) (view.getX() + height / 6);
                                lp.y = view.getHeight() + listY - width / 4;
                                lp.width = 250;
                                lp.height = 300;
                                dialogWindow.setAttributes(lp);
                                dialog.show();
                            } else {
                                // Kept in a field so onItemClick and this path share the same
                                // dialog reference.
                                memodialog = new MemoChooseDialog(getActivity(), Id + "", new MemoChooseDialog.MemoChooseListener() {
                                    //confirm按钮监听
                                    @Override
                                    public void onClick(View view) {
                                        int id = view.getId();
                                        if (id == R.id.deleteImg) {
                                            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                                            builder.setTitle(getString(R.string.tishi)).setMessage(getString(R.string.del))
                                                    .setNegativeButton(getString(R.string.cancel), null)
                                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Unlike the text-event path, reloading only happens
                                                            // when the group becomes empty. Otherwise the child
                                                            // is removed locally and the adapter is notified,
                                                            // which keeps the scroll position.
                                                            delEvent(Id);
                                                            //判断删除的子项，如果只剩唯一子项，则删除对应组项
                                                            List<Map<String, Object>> cl = chailist.get(groupPosition);
                                                            if (cl.size() == 1) {
                                                                groupList.remove(groupPosition);
                                                                cl.remove(childPosition);
                                                                onResume();
                                                            } else {
                                                                cl.remove(childPosition);
                                                            }
                                                            exlistAdapter.notifyDataSetChanged();
                                                            dialog.dismiss();
                                                        }
                                                    }).create().show();
                                        } else if (id == R.id.editImg) {
                                            // Builds the same "event" bundle as the text-event
                                            // edit path, so CalendarActivity receives voice events
                                            // in the same shape.
                                            Intent intent = new Intent();
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("id", Id);
                                            bundle.putString("title", Title);
                                            bundle.putString("startday", startDay);
                                            bundle.putString("starttime", startTime);
                                            bundle.putString("endtime", endTime);
                                            bundle.putString("event_type", eventType);
                                            bundle.putInt("remind", remind);
                                            bundle.putString("endday", endDay);
                                            intent.putExtra("event", bundle);
                                            intent.setClass(getActivity(), CalendarActivity.class);
                                            getActivity().startActivity(intent);
                                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
                                        }
                                    }
                                });
                                memodialog.setTitle("Custom Dialog");
                                memodialog.setCanceledOnTouchOutside(true);
                                //设置位置
                                Window dialogWindow = memodialog.getWindow();
                                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                                dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
                                WindowManager wm = getActivity().getWindowManager();
                                int width = wm.getDefaultDisplay().getWidth();
                                int height = wm.getDefaultDisplay().getHeight();
                                lp.x = (int) (view.getX() + height / 6);
                                lp.y = view.getHeight() + listY - width / 4;
                                lp.width = 250;
                                lp.height = 300;
                                dialogWindow.setAttributes(lp);
                                memodialog.show();
                            }
                        }

                    }
                }
                // Returning false reports the click as not handled by this listener.
                return false;
            }
        });
    }

    //初始化数据
    private void initData() {
        //点击事件
        searchImageView.setOnClickListener(this);
        // All four views route to this fragment's onClick, which branches on the view id.
        btnBeiWang.setOnClickListener(this);
        iv_today.setOnClickListener(this);
        linearCheat.setOnClickListener(this);
        try {
            // If any DAO lookup throws, the exception is only logged. The DAO fields then keep
            // their previous values, which are null on the first resume.
            helper = DatabaseHelper.getHelper(getActivity());
            memoDao = helper.getDao(Memo.class);
            eventsDao = helper.getDao(Events.class);
            remindDao = helper.getDao(Remind.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        try {
            // Loads every memo not marked deleted, newest insertion first. The result list object
            // is shared by showMemoList and the adapter built below.
            showMemoList = getMemoData("", 0, null);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Sets the memo list's view id to listMemoId.
        listViewMemo.setId(listMemoId);
        // ViewBottomAdapter keeps a reference to showMemoList, so removing entries from
        // showMemoList in onItemClick changes what the adapter shows.
        memoAdapter = new ViewBottomAdapter(this.getActivity(), showMemoList);
        listViewMemo.setAdapter(memoAdapter);
        listViewMemo.setOnItemClickListener(this);
        listViewMemo.setOnLongClickListener(this);
        List<Title> person = new ArrayList<Title>();
        person.add(new Title(getString(R.string.spinner1)));
        person.add(new Title(getString(R.string.spinner2)));
        person.add(new Title(getString(R.string.spinner3)));
        // The spinner shows the three labels spinner1 to spinner3. In the listener below, position
        // 0 lists all memos, position 1 only done ones and position 2 only open ones.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.show_spinner_item);
        adapter.setDropDownViewResource(R.layout.spinner_item);
        adapter.add(getString(R.string.spinner1));
        adapter.add(getString(R.string.spinner2));
        adapter.add(getString(R.string.spinner3));
        new SelfAdapter(getActivity(), person);
        spinnerCheat.setAdapter(adapter);
        spinnerCheat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each case swaps in a new list and a new adapter, so the adapter's checks array
                // is sized to the new list.
                switch (position) {
                    case 0:
                        try {
                            showMemoList = getMemoData("", 0, null);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        memoAdapter = new ViewBottomAdapter(getActivity(), showMemoList);
                        listViewMemo.setAdapter(memoAdapter);
                        memoAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        try {
                            showMemoList = selectMemo(1);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        memoAdapter = new ViewBottomAdapter(getActivity(), showMemoList);
                        listViewMemo.setAdapter(memoAdapter);
                        memoAdapter.notifyDataSetChanged();
                        break;
                    case 2:
                        try {
                            showMemoList = selectMemo(0);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        memoAdapter = new ViewBottomAdapter(getActivity(), showMemoList);
                        listViewMemo.setAdapter(memoAdapter);
                        memoAdapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * listView信息数据获取
     */
    private void getList(String keyword, int day) {
        // Formats the current time as yyyy-MM-dd and parses it back to get today's local midnight
        // in milliseconds. Occurrences whose start is at or after this value pass the day 0
        // filter.
        Date nowTime = new Date(System.currentTimeMillis());
        SimpleDateFormat sdFormatter = new SimpleDateFormat("yyyy-MM-dd");
        String string = null;
        Date dt = null;
        try {
            string = sdFormatter.format(nowTime);
            dt = sdFormatter.parse(string);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        long time = dt.getTime();
        // New list objects are created on each call. Adapters built earlier keep the old ones, so
        // any code holding a previous reference sees stale data.
        groupList = new ArrayList<String>();
        chailist = new ArrayList<List<Map<String, Object>>>();
        int i;
        // Defaults to 0 when unset, and 0 hides events whose done_flg is not 0.
        int eventendflag = (int) SharedPreferencesUtils.getParam(getActivity(), "eventend", 0);
        List<Events> eventsList;
        try {
            // All four queries order by the start column ascending and exclude delFlg 1. They
            // differ only in whether done_flg must be 0 and whether the title must contain the
            // keyword through LIKE.
            if (keyword.equals("")) {
                //是否显示已完成或进行任务
                if (eventendflag == 0) {//不显示
                    eventsList = eventsDao.queryBuilder().orderBy("start", true).where().eq("done_flg", 0).and().ne("delFlg", 1).query();
                } else {
                    eventsList = eventsDao.queryBuilder().orderBy("start", true).where().ne("delFlg", 1).query();
                }
            } else {
                if (eventendflag == 0) {
                    // The keyword is placed between % signs without escaping, so % or _ typed in a
                    // search act as wildcards.
                    eventsList = eventsDao.queryBuilder().orderBy("start", true).where().eq("done_flg", 0).and().ne("delFlg", 1).and().like("title", "%" + keyword + "%").query();
                } else {
                    eventsList = eventsDao.queryBuilder().orderBy("start", true).where().ne("delFlg", 1).and().like("title", "%" + keyword + "%").query();
                }
            }
            // Each stored event is either copied once per occurrence into listevents or passed
            // through unchanged. The per-occurrence copies keep the original ID.
            if (eventsList.size() > 0) {
                List<Events> listevents = new ArrayList<Events>();
                // For each event, d is the inclusive day count, jg the day gap, yue the month
                // count plus one, and year the whole years in the month count. For example, a
                // 40-day span with one month between the endpoints gives d = 41, jg = 40, yue = 2
                // and year = 0.
                int d = 0;
                int jg = 0;
                int yue = 0;
                int year = 0;
                for (i = 0; i < eventsList.size(); i++) {
                    try {
                        //计算start_day和end_day之间天数
                        d = CommonUtil.daysBetween(eventsList.get(i).getStart_day(), eventsList.get(i).getEnd_day()) + 1;
                        jg = CommonUtil.daysBetween(eventsList.get(i).getStart_day(), eventsList.get(i).getEnd_day());//计算月份差
                        yue = CommonUtil.countMonths(eventsList.get(i).getStart_day(), eventsList.get(i).getEnd_day()) + 1;
                        year = CommonUtil.countMonths(eventsList.get(i).getStart_day(), eventsList.get(i).getEnd_day()) / 12;
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                    // Repeat flag 1 over several days gives one copy per day. A two-day gap gives
                    // d = 3 copies, with start_day advanced by addOneday and start recomputed from
                    // that day plus start_time.
                    if (eventsList.get(i).getRepeat_flg() == 1 && !eventsList.get(i).getStart_day().equals(eventsList.get(i).getEnd_day())) {
                        try {
                            String sd = eventsList.get(i).getStart_day();
                            for (int x = 0; x < d; x++) {
                                long star = Long.parseLong(CommonUtil.timeInMillis(sd + " " + eventsList.get(i).getStart_time()));
                                // Each copy gets its own start and start_day but keeps the
                                // parent's ID, end and end_day. Editing or deleting any occurrence
                                // therefore targets the single stored row.
                                Events events = eventsList.get(i);
                                Events events1 = new Events();
                                events1.setID(events.getID());
                                events1.setStart_day(sd);
                                events1.setStart(star);
                                events1.setStart_time(events.getStart_time());
                                events1.setTitle(events.getTitle());
                                events1.setRepeat_flg(events.getRepeat_flg());
                                events1.setAllDay(events.getAllDay());
                                events1.setDone_flg(events.getDone_flg());
                                events1.setEnd_day(events.getEnd_day());
                                events1.setEnd(events.getEnd());
                                events1.setEnd_time(events.getEnd_time());
                                events1.setVoice_flg(events.getVoice_flg());
                                events1.setVoice_name(events.getVoice_name());
                                events1.setEvent_type(events.getEvent_type());
                                listevents.add(events1);
                                sd = CommonUtil.addOneday(sd, 1);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } else if (eventsList.get(i).getRepeat_flg() == 2 && jg >= 7) {
                        try {
                            int d1 = jg / 7 + 1;
                            String sd = eventsList.get(i).getStart_day();
                            for (int x = 0; x < d1; x++) {
                                long star = Long.parseLong(CommonUtil.timeInMillis(sd + " " + eventsList.get(i).getStart_time()));
                                Events events = eventsList.get(i);
                                Events events1 = new Events();
                                events1.setID(events.getID());
                                events1.setStart_day(sd);
                                events1.setStart(star);
                                events1.setStart_time(events.getStart_time());
                                events1.setTitle(events.getTitle());
                                events1.setRepeat_flg(events.getRepeat_flg());
                                events1.setAllDay(events.getAllDay());
                                events1.setDone_flg(events.getDone_flg());
                                events1.setEnd_day(events.getEnd_day());
                                events1.setEnd(events.getEnd());
                                events1.setEnd_time(events.getEnd_time());
                                events1.setVoice_flg(events.getVoice_flg());
                                events1.setVoice_name(events.getVoice_name());
                                events1.setEvent_type(events.getEvent_type());
                                listevents.add(events1);

                                sd = CommonUtil.addOneday(sd, 7);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    } else if (eventsList.get(i).getRepeat_flg() == 3 && yue >= 1 && jg >= 30) {
                        try {
                            String sd = eventsList.get(i).getStart_day();
                            for (int x = 0; x < yue; x++) {
                                long star = Long.parseLong(CommonUtil.timeInMillis(sd + " " + eventsList.get(i).getStart_time()));
                                Events events = eventsList.get(i);
                                Events events1 = new Events();
                                events1.setID(events.getID());
                                events1.setStart_day(sd);
                                events1.setStart(star);
                                events1.setStart_time(events.getStart_time());
                                events1.setTitle(events.getTitle());
                                events1.setRepeat_flg(events.getRepeat_flg());
                                events1.setAllDay(events.getAllDay());
                                events1.setDone_flg(events.getDone_flg());
                                events1.setEnd_day(events.getEnd_day());
                                events1.setEnd(events.getEnd());
                                events1.setEnd_time(events.getEnd_time());
                                events1.setVoice_flg(events.getVoice_flg());
                                events1.setVoice_name(events.getVoice_name());
                                events1.setEvent_type(events.getEvent_type());
                                listevents.add(events1);
                                sd = CommonUtil.addMonth(sd);
                            }
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }
                    } else if (eventsList.get(i).getRepeat_flg() == 4 && year >= 1 && jg >= 365) {
                        try {
                            String sd = eventsList.get(i).getStart_day();
                            year++;
                            for (int x = 0; x < year; x++) {
                                long star = Long.parseLong(CommonUtil.timeInMillis(sd + " " + eventsList.get(i).getStart_time()));
                                Events events = eventsList.get(i);
                                Events events1 = new Events();
                                events1.setID(events.getID());
                                events1.setStart_day(sd);
                                events1.setStart(star);
                                events1.setStart_time(events.getStart_time());
                                events1.setTitle(events.getTitle());
                                events1.setRepeat_flg(events.getRepeat_flg());
                                events1.setAllDay(events.getAllDay());
                                events1.setDone_flg(events.getDone_flg());
                                events1.setEnd_day(events.getEnd_day());
                                events1.setEnd(events.getEnd());
                                events1.setEnd_time(events.getEnd_time());
                                events1.setVoice_flg(events.getVoice_flg());
                                events1.setVoice_name(events.getVoice_name());
                                events1.setEvent_type(events.getEvent_type());
                                listevents.add(events1);
                                sd = CommonUtil.addYear(sd);
                            }
                        } catch (ParseException e1) {
                            e1.printStackTrace();
                        }
                    } else {
                        //重复状态为0，或不是连续多天的，不做处理
                        listevents.add(eventsList.get(i));
                    }
                }
                //list清空,重新添加数据
                eventsList.clear();
                if (listevents.size() > 0) {
                    for (i = 0; i < listevents.size(); i++) {
                        //只显示今天及以后的任务
                        if (day == 0) {
                            if (listevents.get(i).getStart() >= time) {
                                eventsList.add(listevents.get(i));
                            }
                        } else {//显示所有数据
                            eventsList.add(listevents.get(i));
                        }
                    }
                }
            }
            // When nothing survived filtering, a placeholder for today is added. It has id -1, the
            // R.string.no title and allDay 1, so the row shows the whole-day label.
            String tdate = CommonUtil.getToday();
            if (eventsList.size() == 0) {
                Events events1 = new Events();
                events1.setID(-1);
                events1.setStart_day(tdate);
                events1.setStart(Long.parseLong(CommonUtil.timeInMillis(tdate + " 00:00")));
                events1.setStart_time("00");
                events1.setTitle(getResources().getString(R.string.no));
                events1.setRepeat_flg(0);
                events1.setAllDay(1);
                events1.setDone_flg(0);
                events1.setEnd_day(tdate);
                events1.setEnd(CommonUtil.timeInMillis(tdate + " 00:00"));
                events1.setEnd_time("00");
                events1.setVoice_flg(0);
                events1.setVoice_name("");
                eventsList.add(events1);
            }
            // Scans for an occurrence starting today. If the scan reaches the last element without
            // one, a today placeholder with start_time "00" is appended. Appending grows the list,
            // so the next pass sees the new entry, matches the date and breaks.
            int x = 0;
            for (x = 0; x < eventsList.size(); x++) {
                if (!eventsList.get(x).getStart_day().equals(tdate)) {
                    if (x == eventsList.size() - 1 && !eventsList.get(x).getStart_day().equals(tdate)) {
                        Events events1 = new Events();
                        events1.setID(-1);
                        events1.setStart_day(tdate);
                        events1.setStart(Long.parseLong(CommonUtil.timeInMillis(tdate + " 00:00")));
                        events1.setStart_time("00");//starttime为00,显示am
                        events1.setTitle(getResources().getString(R.string.no));
                        events1.setRepeat_flg(0);
                        events1.setAllDay(0);
                        events1.setDone_flg(0);
                        events1.setEnd_day(tdate);
                        events1.setEnd(CommonUtil.timeInMillis(tdate + " 00:00"));
                        events1.setEnd_time("00");
                        events1.setVoice_flg(0);
                        events1.setVoice_name("");
                        eventsList.add(events1);
                    }
                } else {
                    break;
                }
            }
            // Repeats the same pad-if-missing scan for the date returned by
            // CommonUtil.getTomorrow.
            tdate = CommonUtil.getTomorrow();
            for (x = 0; x < eventsList.size(); x++) {
                if (!eventsList.get(x).getStart_day().equals(tdate)) {
                    if (x == eventsList.size() - 1 && !eventsList.get(x).getStart_day().equals(tdate)) {
                        Events events1 = new Events();
                        events1.setID(-1);
                        events1.setStart_day(tdate);
                        events1.setStart(Long.parseLong(CommonUtil.timeInMillis(tdate + " 00:00")));
                        events1.setStart_time("00");
                        events1.setTitle(getResources().getString(R.string.no));
                        events1.setRepeat_flg(0);
                        events1.setAllDay(0);
                        events1.setDone_flg(0);
                        events1.setEnd_day(tdate);
                        events1.setEnd(CommonUtil.timeInMillis(tdate + " 00:00"));
                        events1.setEnd_time("00");
                        events1.setVoice_flg(0);
                        events1.setVoice_name("");
                        eventsList.add(events1);
                    }
                } else {
                    break;
                }
            }
            // Repeats the same scan for the date returned by CommonUtil.getTomorrowTom. All three
            // padded dates therefore get a group even without events.
            tdate = CommonUtil.getTomorrowTom();
            for (x = 0; x < eventsList.size(); x++) {
                if (!eventsList.get(x).getStart_day().equals(tdate)) {
                    if (x == eventsList.size() - 1 && !eventsList.get(x).getStart_day().equals(tdate)) {
                        Events events1 = new Events();
                        events1.setID(-1);
                        events1.setStart_day(tdate);
                        events1.setStart(Long.parseLong(CommonUtil.timeInMillis(tdate + " 00:00")));
                        events1.setStart_time("00");
                        events1.setTitle(getResources().getString(R.string.no));
                        events1.setRepeat_flg(0);
                        events1.setAllDay(0);
                        events1.setDone_flg(0);
                        events1.setEnd_day(tdate);
                        events1.setEnd(CommonUtil.timeInMillis(tdate + " 00:00"));
                        events1.setEnd_time("00");
                        events1.setVoice_flg(0);
                        events1.setVoice_name("");
                        eventsList.add(events1);
                    }
                } else {
                    break;
                }
            }
            // Sorting is needed because placeholders were appended at the end. Placeholders start
            // at 00:00, so they sort ahead of same-day events. The comparator returns 1, 0 or -1
            // by start, the same ordering as Long.compare.
            Collections.sort(eventsList, new Comparator<Events>() {
                @Override
                public int compare(Events o1, Events o2) {
                    return Long.valueOf(o1.getStart()) > Long.valueOf(o2.getStart()) ? 1 : (Long.valueOf(o1.getStart()).longValue() == Long.valueOf(o2.getStart()).longValue() ? 0 : -1);
                }
            });
            // Collects distinct start days in sorted order, which fixes group order by date. The
            // contains check is a linear scan per event.
            if (eventsList.size() > 0) {
                for (i = 0; i < eventsList.size(); i++) {
                    if (i == 0) {
                        //groupList添加数据
                        groupList.add(eventsList.get(i).getStart_day());
                    } else {
                        if (!groupList.contains(eventsList.get(i).getStart_day())) {
                            groupList.add(eventsList.get(i).getStart_day());
                        }
                    }
                }
            }
            // For each group, gathers the events with that start day and turns each into a row
            // map. The row order inside a group follows the sorted start times.
            for (int n = 0; n < groupList.size(); n++) {
                List<Map<String, Object>> cachelist = new ArrayList<Map<String, Object>>();
                List<Events> list = new ArrayList<Events>();
                for (int j = 0; j < eventsList.size(); j++) {
                    if (groupList.get(n).equals(eventsList.get(j).getStart_day())) {
                        list.add(eventsList.get(j));
                    }
                }
                for (i = 0; i < list.size(); i++) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("id", list.get(i).getID());
                    map.put("startday", list.get(i).getStart_day());
                    map.put("starttime", list.get(i).getStart_time());
                    map.put("endtime", list.get(i).getEnd_time());
                    map.put("done", list.get(i).getDone_flg());
                    map.put("title", list.get(i).getTitle());
                    map.put("event_type", list.get(i).getEvent_type());
                    map.put("ampm", CommonUtil.timeAMPM(list.get(i).getStart_time()));
                    map.put("voice_flg", list.get(i).getVoice_flg());
                    map.put("voice_name", list.get(i).getVoice_name());
                    map.put("allday", list.get(i).getAllDay());
                    // The "remind" key carries the repeat flag. The edit paths forward it to
                    // CalendarActivity under that name.
                    map.put("remind", list.get(i).getRepeat_flg());
                    map.put("endday", list.get(i).getEnd_day());
                    cachelist.add(map);
                }
                //chailist添加数据
                chailist.add(cachelist);
            }
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        // A new adapter is created on every load. Every group is then expanded, because group
        // clicks are consumed and could not expand them.
        exlistAdapter = new ExlistAdapter(getActivity(), groupList, chailist);
        time_listView.setAdapter(exlistAdapter);
        for (i = 0; i < groupList.size(); i++) {
            time_listView.expandGroup(i);
        }
    }

    @Override
    public void onClick(View v) {
        // Starts the search screen with request code 1. The keyword comes back through
        // onActivityResult, and the onResume that follows applies it.
        if (v.getId() == R.id.image_search) {//搜索
            Intent intent = new Intent();
            intent.setClass(getActivity(), SearchActivity.class);
            startActivityForResult(intent, 1);
        } else if (v.getId() == R.id.beiwang) {//备忘
            // Shows or hides the memo panel. When shown, the list gets a 400 bottom margin and 80
            // bottom padding so its last rows can scroll above the panel. Both are reset to 0 when
            // hidden.
            if (cheatFlg == true) {
                linearCheat.setVisibility(View.VISIBLE);
                cheatFlg = false;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
                layoutParams.bottomMargin = 400;
                time_listView.setPadding(0, 0, 0, 80);
                swipeRefreshLayout.setLayoutParams(layoutParams);
            } else {
                linearCheat.setVisibility(View.GONE);
                cheatFlg = true;
                time_listView.setPadding(0, 0, 0, 0);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
                layoutParams.bottomMargin = 0;
                swipeRefreshLayout.setLayoutParams(layoutParams);
            }
            btnBeiWang.setSelected(true);
        } else if (v.getId() == R.id.imageView11) {
            // Scrolls to today's group by matching the yyyy-MM-dd string. getList pads a today
            // placeholder, so a match normally exists after a successful load.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate = new Date(System.currentTimeMillis());
            String today = formatter.format(curDate);
            for (int i = 0; i < groupList.size(); i++) {
                if (groupList.get(i).equals(today)) {
                    time_listView.setSelectedGroup(i);
                }
            }
        }
    }

    Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
    /**
     * Handles taps on memo rows. It opens MemoChooseDialog near the row, whose delete soft-deletes
     * the memo and whose edit opens CheatActivity with a "memo" bundle.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int index, long rowId) {
        if (parent == listViewMemo) {
            // Row data is read from showMemoList at the tapped index, and the values are captured
            // as finals for the dialog callbacks.
            final String memoId = showMemoList.get(index).get("memoId").toString();
            final String memoTitle = showMemoList.get(index).get("memoTitle").toString();
            final int doneflag = (int) showMemoList.get(index).get("memoDoneFlg");
            if (!"".equals(memoId) && memoId != null) {
                int[] Pos = {-1, -1};
                view.getLocationOnScreen(Pos);
                final int listY = Pos[1];
                memodialog = new MemoChooseDialog(getActivity(), memoId, new MemoChooseDialog.MemoChooseListener() {
                    //confirm按钮监听
                    @Override
                    public void onClick(View view) {
                        int id = view.getId();
                        if (id == R.id.deleteImg) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                            builder.setTitle(getString(R.string.tishi)).setMessage(getString(R.string.del))
                                    .setNegativeButton(getString(R.string.cancel), null)
                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // showMemoList is the adapter's own list object, so
                                            // removing the entry at the captured index and
                                            // notifying refreshes the panel without a reload.
                                            delMemo(memoId);
                                            //移除listview选项，及时更新listview数据
                                            showMemoList.remove(index);
                                            memoAdapter.notifyDataSetChanged();
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        } else if (id == R.id.editImg) {
                            // CheatActivity receives the memo's id, title and done flag in a
                            // bundle under the "memo" extra.
                            Intent in = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("memoId", memoId);
                            bundle.putString("memoTitle", memoTitle);
                            bundle.putInt("doneflag", doneflag);
                            in.putExtra("memo", bundle);
                            in.setClass(getActivity(), CheatActivity.class);
                            getActivity().startActivity(in);
                            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_in);
                        }
                    }
                });
                memodialog.setTitle("Custom Dialog");
                memodialog.setCanceledOnTouchOutside(true);
                //设置位置
                Window dialogWindow = memodialog.getWindow();
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
                WindowManager wm = getActivity().getWindowManager();
                int width = wm.getDefaultDisplay().getWidth();
                int height = wm.getDefaultDisplay().getHeight();
                // Uses the same placement formula as the event dialogs: row X plus a sixth of the
                // screen height, and row height plus row screen Y minus a quarter of the screen
                // width.
                lp.x = (int) (view.getX() + height / 6);
                lp.y = view.getHeight() + listY - width / 4;
                lp.width = 250;
                lp.height = 300;
                dialogWindow.setAttributes(lp);
                memodialog.show();
                // The row's tag is the ViewHolder set by ViewBottomAdapter.getView, so its title
                // can be restyled directly.
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.title.setTextSize(14);
            }
        }
    }
    @Override
    public boolean onLongClick(View v) {
        return false;
    }
    //设置为完成
    private void finishMemo(String memoId, String name) {
        // Marks the memo done by setting memo_done_flg to 1 and stamping memo_update_time. The
        // name argument is not used.
        try {
            Date now = new Date();
            String date = format.format(now);
            String sql = "UPDATE " + "tb_memo" + " SET " + "memo_done_flg=" + "'" + 1 + "'" + ", memo_update_time=" + "'" + date + "'" + "where ID=" + "'" + memoId + "'";
            memoDao.updateRaw(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    //设置为未完成
    private void reBackMemo(String memoId, String name) {
        // Reverses finishMemo by setting memo_done_flg back to 0 with a new memo_update_time.
        try {
            Date now = new Date();
            String date = format.format(now);
            String sql = "UPDATE " + "tb_memo" + " SET " + "memo_done_flg=" + "'" + 0 + "'" + ", memo_update_time=" + "'" + date + "'" + "where ID=" + "'" + memoId + "'";
            memoDao.updateRaw(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    //查询数据库数据，获取memo
    private List<Map<String, Object>> getMemoData(String memoContent, int listCount, Cursor curBefore) throws ParseException {
        // Only listCount 0 queries the database; any other value returns an empty list. Each memo
        // not flagged deleted is inserted at index 0, so a query order of A, B, C becomes C, B, A.
        List<Map<String, Object>> memoList = new ArrayList<Map<String, Object>>();
        if (listCount == 0) {
            try {
                List<Memo> listmemo = memoDao.queryBuilder().where().ne("delFlg", 1).query();
                if (listmemo.size() > 0) {
                    for (int i = 0; i < listmemo.size(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("memoId", listmemo.get(i).getID());
                        map.put("memoTitle", listmemo.get(i).getMemo_title());
                        map.put("memoDoneFlg", listmemo.get(i).getMemo_done_flg());
                        map.put("memoSeverId", listmemo.get(i).getMemo_sever_id());
                        map.put("memoSeverFlg", listmemo.get(i).getMemo_sever_flg());
                        map.put("memoDelFlg", listmemo.get(i).getDelFlg());
                        //倒序
                        memoList.add(0, map);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return memoList;
    }

    private void delMemo(String memoId) {
        // Soft-deletes by setting delFlg to 1. getMemoData excludes delFlg 1 and selectMemo
        // requires delFlg 0, so the memo disappears from every view.
        try {
            Date now = new Date();
            String date = format.format(now);
            //设置为删除
            String sql = "UPDATE " + "tb_memo" + " SET " + "delFlg=" + "'" + 1 + "'" + ", memo_update_time=" + "'" + date + "'" + "where ID=" + "'" + memoId + "'";
            memoDao.updateRaw(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //删除日历后，删除关联数据，状态为删除
    private void delEvent(int id) {
        // Soft-deletes the event, cancels its alarm, then soft-deletes the tb_remind row with the
        // same ID. If the event update throws, the later steps are skipped.
        try {
            Date now = new Date();
            String date = format.format(now);
            String sql = "UPDATE " + "tb_events" + " SET " + "delFlg=" + "'" + 1 + "'" + ", updateTime=" + "'" + date + "'" + "where ID=" + "'" + id + "'";
            eventsDao.updateRaw(sql);
            //删除通知关联信息
            Intent cancelIntent = new Intent(getActivity(), AlarmReceiver.class);
            cancelIntent.setAction(id + "");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), id, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent);
            //同步数据修改状态
            String rsql = "UPDATE " + "tb_remind" + " SET " + "delFlg=" + "'" + 1 + "'" + ",updateTime=" + "'" + date + "'" + "where ID=" + "'" + id + "'";
            remindDao.updateRaw(rsql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    //根据条件查询备忘录
    private List<Map<String, Object>> selectMemo(int doneFlg) throws ParseException {
        // Returns memos with the given done flag and delFlg exactly 0, newest insertion first.
        // Only 1 and 0 are handled; other values return an empty list. The maps carry only id,
        // title and done flag.
        List<Map<String, Object>> memoList = new ArrayList<Map<String, Object>>();
        if (doneFlg == 1) {
            try {
                List<Memo> listmemo = memoDao.queryBuilder().where().eq("memo_done_flg", 1).and().eq("delFlg", 0).query();
                if (listmemo.size() > 0) {
                    for (int i = 0; i < listmemo.size(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("memoId", listmemo.get(i).getID());
                        map.put("memoTitle", listmemo.get(i).getMemo_title());
                        map.put("memoDoneFlg", listmemo.get(i).getMemo_done_flg());
                        //倒序
                        memoList.add(0, map);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else if (doneFlg == 0) {
            try {
                List<Memo> listmemo = memoDao.queryBuilder().where().eq("memo_done_flg", 0).and().eq("delFlg", 0).query();
                if (listmemo.size() > 0) {
                    for (int i = 0; i < listmemo.size(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("memoId", listmemo.get(i).getID());
                        map.put("memoTitle", listmemo.get(i).getMemo_title());
                        map.put("memoDoneFlg", listmemo.get(i).getMemo_done_flg());
                        //倒序
                        memoList.add(0, map);
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return memoList;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("TG", "onPause");
        // Pauses any voice playback started from a timeline row when the fragment leaves the
        // foreground.
        MediaManager.pause();
    }

    //Expandablelist适配器
    public class ExlistAdapter extends BaseExpandableListAdapter {
        /**
         * Parses and formats yyyy-MM-dd dates for compare_date, which decides the today, future
         * and past branches in both views.
         */
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        /**
         * The Calendar is captured when the adapter is built, so the day, month and year used for
         * badges are those of the last getList, not of each bind.
         */
        Calendar cal = Calendar.getInstance();
        private boolean mflag = true;
        //今日年月
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
        //获取当前时间
        long lt = System.currentTimeMillis();
        Date date = new Date(lt);
        Context context;
        private List<String> group;
        private List<List<Map<String, Object>>> children;
        String thisMonth;

        /**
         * group and children are the groupList and chailist passed by getList, held by reference.
         */
        public ExlistAdapter(Context context, List<String> group, List<List<Map<String, Object>>> children) {
            this.context = context;
            this.group = group;
            this.children = children;
            // thisMonth is the current year and month in "yyyy-MM" form. It is compared against
            // full dates to grey out past groups and rows.
            thisMonth = simpleDateFormat.format(date);
        }
        //获取group的个数；
        @Override
        public int getGroupCount() {
            return group.size();
        }
        //获取指定组中的子元素的个数
        @Override
        public int getChildrenCount(int groupPosition) {
            // Child counts come from the children list passed in, one inner list per group.
            return children.get(groupPosition).size();
        }
        //获取指定的组数据
        @Override
        public Object getGroup(int groupPosition) {
            return group.get(groupPosition);
        }
        //获取指定组中的指定子元素数据。
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Reads the fragment's chailist field rather than children. getList passes that same
            // object, so the two agree until the next load replaces the field.
            return chailist.get(groupPosition).get(childPosition);
        }
        //获取指定组的ID，这个组ID必须是唯一的
        @Override
        public long getGroupId(int groupPosition) {
            // Positions double as ids. hasStableIds returns false, so the list does not rely on
            // them across data changes.
            return groupPosition;
        }
        //获取子元素ID
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }
        //代表该子new属性是否是稳定的，也就是判断数据是否发生变化。
        @Override
        public boolean hasStableIds() {
            return false;
        }
        //获取视图类
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Chooses which header parts to show, such as the year, month label and today,
            // tomorrow or day-after badge, by comparing the group's date with today and with the
            // previous group's date.
            MyViewHolder myViewHolder;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                //layout是布局文件，需要自己定义加载
                inflater.inflate(R.layout.timelist_group_item, null);
                //ViewHolder作用，是快速定位要绑定的控件。
                myViewHolder = new MyViewHolder();
                convertView = inflater.inflate(R.layout.timelist_group_item, parent, false);
                myViewHolder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
                myViewHolder.tv_year = (TextView) convertView.findViewById(R.id.tv_year);
                myViewHolder.tv_month = (TextView) convertView.findViewById(R.id.tv_month);
                myViewHolder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
                myViewHolder.tv_today = (TextView) convertView.findViewById(R.id.tv_today);
                myViewHolder.tv_title = (TextView) convertView.findViewById(R.id.one_status_name);
                myViewHolder.rl_day=(RelativeLayout)convertView.findViewById(R.id.linearLayout1);
                myViewHolder.ll_group = (LinearLayout) convertView.findViewById(R.id.layout_group);
                //ViewHolder的作用，是在返回新视图时，避免重复加载刚刚已经加载过的视图。
                convertView.setTag(myViewHolder);
            } else {
                myViewHolder = (MyViewHolder) convertView.getTag();
            }
            // Calendar.MONTH is zero-based, hence the +1, so m can be compared with the month part
            // of a yyyy-MM-dd string.
            int d = cal.get(Calendar.DATE);
            int m = cal.get(Calendar.MONTH) + 1;
            int y = cal.get(Calendar.YEAR);
            String ymd = group.get(groupPosition).toString();
            // Splitting gives year, month and day strings. The month and day keep leading zeros,
            // which Integer.parseInt drops before comparison.
            String[] str = ymd.split("-");
            String aboveday = "";
            String abovestr[];
            //当前位置为第一个,标题月份可以显示
            if (groupPosition == 0) {
                myViewHolder.tv_year.setText(str[0]);
                // For today, the month label adds the tomonth suffix and a tinted month shape, and
                // the today badge replaces the day number.
                if (compare_date(ymd) == 0) {//今天
                    myViewHolder.tv_month.setVisibility(View.VISIBLE);
                    myViewHolder.tv_month.setText(Integer.toString(Integer.parseInt(str[1])) + getResources().getString(R.string.month)+"("+getResources().getString(R.string.tomonth)+")");
                    myViewHolder.tv_month.setBackgroundDrawable(FragmentTimeList.this.getResources().getDrawable(R.drawable.shape_time_month));
                    GradientDrawable myGrad = (GradientDrawable) myViewHolder.tv_month.getBackground();
                    myGrad.setColor(getResources().getColor(R.color.month));
                    myViewHolder.rl_day.setVisibility(View.VISIBLE);
                    myViewHolder.tv_today.setVisibility(View.VISIBLE);
                    myViewHolder.tv_today.setText(R.string.today_date);
                    myViewHolder.tv_today.setBackgroundDrawable(FragmentTimeList.this.getResources().getDrawable(R.drawable.shape_time_day));
                    myViewHolder.tv_day.setVisibility(View.GONE);
                    myViewHolder.tv_title.setText(str[1] + "-" + str[2] + " " + CommonUtil.getday(ymd, languageFlag));
                } else if (compare_date(ymd) == 1) {
                    // Future dates in the current month get a tomorrow badge when the day is d + 1
                    // and a day-after badge when it is d + 2. For example, with d = 14 a group
                    // dated the 16th gives 16 - 2 = 14 and the day-after badge. Dates crossing
                    // into the next month fall to the other-month branch.
                    if (Integer.parseInt(str[0]) == y && Integer.parseInt(str[1]) == m) {
                        //判断是否为本月的明天或后天
                        if (Integer.parseInt(str[2]) - 1 == d) {//明天
                            myViewHolder.tv_month.setVisibility(View.GONE);
                            myViewHolder.tv_today.setVisibility(View.VISIBLE);
                            if (Integer.parseInt(str[1]) == m) {
                                myViewHolder.tv_today.setText(R.string.tomorrowcn);
                            } else {
                                myViewHolder.tv_today.setVisibility(View.GONE);
                            }
                            myViewHolder.tv_today.setBackgroundDrawable(FragmentTimeList.this.getResources().getDrawable(R.drawable.shape_time_tommerow));
                            myViewHolder.tv_day.setVisibility(View.GONE);
                            myViewHolder.rl_day.setVisibility(View.VISIBLE);
                            myViewHolder.tv_title.setText(str[1] + "-" + str[2] + " " + CommonUtil.getday(ymd, languageFlag));
                        } else if (Integer.parseInt(str[2]) - 2 == d) {//后天
                            myViewHolder.tv_month.setVisibility(View.GONE);
                            myViewHolder.tv_today.setVisibility(View.VISIBLE);
                            if (Integer.parseInt(str[1]) == m) {
                                myViewHolder.tv_today.setText(R.string.acquired);
                            } else {
                                myViewHolder.tv_today.setVisibility(View.GONE);
                            }
                            myViewHolder.tv_today.setBackgroundDrawable(FragmentTimeList.this.getResources().getDrawable(R.drawable.shape_time_acquired));
                            myViewHolder.tv_day.setVisibility(View.GONE);
                            myViewHolder.rl_day.setVisibility(View.VISIBLE);
                            myViewHolder.tv_title.setText(str[1] + "-" + str[2] + " " + CommonUtil.getday(ymd, languageFlag));
                        } else {
                            // Other future days of this month show only the tomonth text on the
                            // after-month shape.
                            myViewHolder.tv_month.setVisibility(View.VISIBLE);
                            myViewHolder.tv_month.setText(R.string.tomonth);
                            myViewHolder.tv_month.setBackgroundDrawable(FragmentTimeList.this.getResources().getDrawable(R.drawable.shape_time_aftermonth));
                            myViewHolder.tv_today.setVisibility(View.GONE);
                            myViewHolder.rl_day.setVisibility(View.VISIBLE);
                            myViewHolder.tv_title.setText(str[1] + "-" + str[2] + " " + CommonUtil.getday(ymd, languageFlag));
                        }
                    } else {
                        myViewHolder.tv_month.setVisibility(View.VISIBLE);
                        myViewHolder.tv_month.setText(Integer.toString(Integer.parseInt(str[1])) + getResources().getString(R.string.month));
                        myViewHolder.tv_month.setBackgroundDrawable(FragmentTimeList.this.getResources().getDrawable(R.drawable.shape_time_aftermonth));
                        myViewHolder.tv_today.setVisibility(View.GONE);
                        myViewHolder.rl_day.setVisibility(View.VISIBLE);
                        myViewHolder.tv_title.setText(str[1] + "-" + str[2] + " " + CommonUtil.getday(ymd, languageFlag));
                    }
                } else if (compare_date(ymd) == -1) {
                    // Past dates show the month label, with the tomonth suffix when in the current
                    // year and month, and never a badge.
                    if (Integer.parseInt(str[0]) == y && Integer.parseInt(str[1]) == m) {
                        myViewHolder.tv_month.setVisibility(View.VISIBLE);
                        myViewHolder.tv_month.setText(Integer.toString(Integer.parseInt(str[1])) + getResources().getString(R.string.month) + "(" + getResources().getString(R.string.tomonth) + ")");
                        myViewHolder.tv_month.setBackgroundDrawable(FragmentTimeList.this.getResources().getDrawable(R.drawable.shape_time_month));
                    } else {
                        myViewHolder.tv_month.setVisibility(View.VISIBLE);
                        myViewHolder.tv_month.setText(Integer.toString(Integer.parseInt(str[1])) + getResources().getString(R.string.month));
                        myViewHolder.tv_month.setBackgroundDrawable(FragmentTimeList.this.getResources().getDrawable(R.drawable.shape_time_month));
                    }
                    myViewHolder.rl_day.setVisibility(View.VISIBLE);
                    myViewHolder.tv_today.setVisibility(View.GONE);
                    myViewHolder.tv_title.setText(str[1] + "-" + str[2] + " " + CommonUtil.getday(ymd, languageFlag));
                }
            } else {
                //当前位置不为第一个
                aboveday = group.get(groupPosition - 1).toString();
                abovestr = aboveday.split("-");
                if (ymd.equals(aboveday)) {
                    myViewHolder.tv_year.setVisibility(View.GONE);
                    myViewHolder.tv_month.setVisibility(View.GONE);
                    myViewHolder.tv_today.setVisibility(View.GONE);
                    myViewHolder.rl_day.setVisibility(View.GONE);
                    myViewHolder.tv_day.setVisibility(View.GONE);
                } else if (str[0].equals(abovestr[0])) {
                    //当前位置与上一年一样时，标题年不显示
                    myViewHolder.tv_year.setVisibility(View.GONE);
                    if (str[1].equals(abovestr[1])) {//月一样，不显示
                        myViewHolder.tv_month.setVisibility(View.GONE);
                        // The badge checks compare only day numbers. The inner month test then
                        // hides the badge when this group is not in the current month, so the same
                        // day number in another month shows no badge.
                        if (Integer.parseInt(str[2]) - 1 == d) {//明天
                            myViewHolder.tv_today.setVisibility(View.VISIBLE);
                            if (Integer.parseInt(str[1]) == m) {
                                myViewHolder.tv_today.setText(R.string.tomorrowcn);
                            } else {
                                myViewHolder.tv_today.setVisibility(View.GONE);
                            }
                            myViewHolder.tv_today.setBackgroundDrawable(FragmentTimeList.this.getResources().getDrawable(R.drawable.shape_time_tommerow));
                            myViewHolder.tv_title.setText(str[1] + "-" + str[2] + " " + CommonUtil.getday(ymd, languageFlag));
                            myViewHolder.tv_day.setVisibility(View.GONE);
                            myViewHolder.rl_day.setVisibility(View.VISIBLE);
                        } else if (Integer.parseInt(str[2]) - 2 == d) {//后天
                            myViewHolder.tv_today.setVisibility(View.VISIBLE);
                            if (Integer.parseInt(str[1]) == m) {
                                myViewHolder.tv_today.setText(R.string.acquired);
                            } else {
                                myViewHolder.tv_today.setVisibility(View.GONE);
                            }
                            myViewHolder.tv_today.setBackgroundDrawable(FragmentTimeList.this.getResources().getDrawable(R.drawable.shape_time_acquired));
                            myViewHolder.tv_day.setVisibility(View.GONE);
                            myViewHolder.rl_day.setVisibility(View.VISIBLE);
                            myViewHolder.tv_title.setText(str[1] + "-" + str[2] + " " + CommonUtil.getday(ymd, languageFlag));
                        } else if (Integer.parseInt(str[2]) == d) {//今天
                            myViewHolder.tv_today.setVisibility(View.VISIBLE);
                            if (Integer.parseInt(str[1]) == m) {
                                myViewHolder.tv_today.setText(R.string.today_date);
                            } else {
                                myViewHolder.tv_today.setVisibility(View.GONE);
                            }
                            myViewHolder.tv_day.setVisibility(View.GONE);
                            myViewHolder.rl_day.setVisibility(View.VISIBLE);
                            myViewHolder.tv_title.setText(str[1] + "-" + str[2] + " " + CommonUtil.getday(ymd, languageFlag));
                        } else {//其他日子
                            // The inner tests only set visibility or flags. The month label is
                            // already hidden for same-month groups, and the shared visibility and
                            // title steps follow.
                            if (compare_date(ymd) == 1 && Integer.parseInt(str[2]) - 1 != d && Integer.parseInt(str[2]) - 2 != d) {
                                if (Integer.parseInt(abovestr[2]) > d && Integer.parseInt(abovestr[2]) > d + 1 && Integer.parseInt(abovestr[2]) > d + 2) {
                                    myViewHolder.tv_month.setVisibility(View.GONE);
                                } else {
                                    if (mflag) {
                                        mflag = false;
                                    }
                                }
                            }
                            myViewHolder.tv_today.setVisibility(View.GONE);
                            myViewHolder.tv_day.setVisibility(View.GONE);
                            myViewHolder.rl_day.setVisibility(View.VISIBLE);
                            myViewHolder.tv_title.setText(str[1] + "-" + str[2] + " " + CommonUtil.getday(ymd, languageFlag));
                        }
                    } else {
                        //月不一样
                        myViewHolder.tv_month.setVisibility(View.VISIBLE);
                        if (Integer.parseInt(str[1]) == m) {//本月
                            myViewHolder.tv_month.setVisibility(View.VISIBLE);
                            myViewHolder.tv_month.setText(Integer.toString(Integer.parseInt(str[1])) + getResources().getString(R.string.month) + "(" + getResources().getString(R.string.tomonth) + ")");
                            myViewHolder.tv_month.setBackgroundDrawable(FragmentTimeList.this.getResources().getDrawable(R.drawable.shape_time_month));
                            //判断是否为本月的为明天
                            if (Integer.parseInt(str[2]) - 1 == d) {//明天
                                myViewHolder.tv_today.setVisibility(View.VISIBLE);
                                myViewHolder.tv_today.setText(R.string.tomorrowcn);
                                myViewHolder.tv_today.setBackgroundDrawable(FragmentTimeList.this.getResources().getDrawable(R.drawable.shape_time_tommerow));
                                myViewHolder.tv_day.setVisibility(View.GONE);
                                myViewHolder.rl_day.setVisibility(View.VISIBLE);
                                myViewHolder.tv_title.setText(str[1] + "-" + str[2] + " " + CommonUtil.getday(ymd, languageFlag));
                            } else if (Integer.parseInt(str[2]) - 2 == d) {//后天
                                myViewHolder.tv_today.setVisibility(View.VISIBLE);
                                myViewHolder.tv_today.setText(R.string.acquired);
                                myViewHolder.tv_today.setBackgroundDrawable(FragmentTimeList.this.getResources().getDrawable(R.drawable.shape_time_acquired));
                                myViewHolder.tv_day.setVisibility(View.GONE);
                                myViewHolder.rl_day.setVisibility(View.VISIBLE);
                                myViewHolder.tv_title.setText(str[1] + "-" + str[2] + " " + CommonUtil.getday(ymd, languageFlag));
                            } else if (Integer.parseInt(str[2]) == d) {//今天
                                myViewHolder.tv_today.setVisibility(View.VISIBLE);
                                myViewHolder.tv_today.setText(R.string.today_date);
                                myViewHolder.tv_today.setBackgroundDrawable(FragmentTimeList.this.getResources().getDrawable(R.drawable.shape_time_day));
                                myViewHolder.tv_day.setVisibility(View.GONE);
                                myViewHolder.rl_day.setVisibility(View.VISIBLE);
                                myViewHolder.tv_title.setText(str[1] + "-" + str[2] + " " + CommonUtil.getday(ymd, languageFlag));
                            } else {
                                myViewHolder.tv_today.setVisibility(View.GONE);
                                myViewHolder.tv_day.setVisibility(View.GONE);
                                myViewHolder.rl_day.setVisibility(View.VISIBLE);
                                myViewHolder.tv_title.setText(str[1] + "-" + str[2] + " " + CommonUtil.getday(ymd, languageFlag));
                            }
                        } else if (Integer.parseInt(str[1]) < m) {
                            //本月之前的月份
                            myViewHolder.tv_month.setVisibility(View.VISIBLE);
                            myViewHolder.tv_month.setText(Integer.toString(Integer.parseInt(str[1])) + getResources().getString(R.string.month));
                            myViewHolder.tv_month.setBackgroundDrawable(FragmentTimeList.this.getResources().getDrawable(R.drawable.shape_time_month));
                            myViewHolder.tv_today.setVisibility(View.GONE);
                            myViewHolder.tv_day.setVisibility(View.GONE);
                            myViewHolder.rl_day.setVisibility(View.VISIBLE);
                            myViewHolder.tv_title.setText(str[1] + "-" + str[2] + " " + CommonUtil.getday(ymd, languageFlag));
                        } else if (Integer.parseInt(str[1]) > m) {
                            //本月之后的月份，背景不一样
                            myViewHolder.tv_month.setVisibility(View.VISIBLE);
                            myViewHolder.tv_month.setText(Integer.toString(Integer.parseInt(str[1])) + getResources().getString(R.string.month));
                            myViewHolder.tv_month.setBackgroundDrawable(FragmentTimeList.this.getResources().getDrawable(R.drawable.shape_time_aftermonth));
                            myViewHolder.tv_today.setVisibility(View.GONE);
                            myViewHolder.tv_day.setVisibility(View.GONE);
                            myViewHolder.rl_day.setVisibility(View.VISIBLE);
                            myViewHolder.tv_title.setText(str[1] + "-" + str[2] + " " + CommonUtil.getday(ymd, languageFlag));
                        }
                    }
                } else if (Integer.parseInt(str[0]) < y) {
                    myViewHolder.tv_day.setVisibility(View.GONE);
                    myViewHolder.tv_today.setVisibility(View.GONE);
                    myViewHolder.tv_year.setVisibility(View.VISIBLE);
                    myViewHolder.tv_year.setText(str[0]);
                    myViewHolder.tv_month.setVisibility(View.VISIBLE);
                    myViewHolder.tv_month.setBackgroundDrawable(FragmentTimeList.this.getResources().getDrawable(R.drawable.shape_time_month));
                    myViewHolder.tv_month.setText(Integer.toString(Integer.parseInt(str[1])) + getResources().getString(R.string.month));
                    myViewHolder.rl_day.setVisibility(View.VISIBLE);
                    myViewHolder.tv_title.setText(str[1] + "-" + str[2] + " " + CommonUtil.getday(ymd, languageFlag));
                } else {
                    myViewHolder.tv_day.setVisibility(View.GONE);
                    myViewHolder.tv_today.setVisibility(View.GONE);
                    myViewHolder.tv_year.setVisibility(View.VISIBLE);
                    myViewHolder.tv_year.setText(str[0]);
                    myViewHolder.tv_month.setVisibility(View.VISIBLE);
                    myViewHolder.tv_month.setBackgroundDrawable(FragmentTimeList.this.getResources().getDrawable(R.drawable.shape_time_aftermonth));
                    myViewHolder.tv_month.setText(Integer.toString(Integer.parseInt(str[1])) + getResources().getString(R.string.month));
                    myViewHolder.rl_day.setVisibility(View.VISIBLE);
                    myViewHolder.tv_title.setText(str[1] + "-" + str[2] + " " + CommonUtil.getday(ymd, languageFlag));
                }
            }
            //第一组显示年份
            if (groupPosition == 0) {
                myViewHolder.tv_year.setVisibility(View.VISIBLE);
            }
            if (myViewHolder.rl_day.getVisibility() == View.VISIBLE) {
                myViewHolder.tv_day.setVisibility(View.GONE);
            }
            //过期任务组
            if (CommonUtil.compare_date(thisMonth, group.get(groupPosition).toString()) == 1) {
                myViewHolder.ll_group.setBackgroundColor(getResources().getColor(R.color.month_week_num_color));
            } else {
                myViewHolder.ll_group.setBackgroundColor(getResources().getColor(R.color.white));
            }
            return convertView;
        }
        //获取显示指定组中的指定子元素数据的视图类。
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // No holder is used for child rows, so each bind looks up its views again. A recycled
            // view keeps any state the branches below do not reset.
            if (convertView == null) {
                LayoutInflater flater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = flater.inflate(R.layout.timelist_chaild_item, parent, false);
            }
            RelativeLayout rl_player = (RelativeLayout) convertView.findViewById(R.id.rl_player);
            final View mAnimView = convertView.findViewById(R.id.id_recorder_anim);
            TextView tv_voicetime = (TextView) convertView.findViewById(R.id.tv_time);
            TextView tv_am = (TextView) convertView.findViewById(R.id.tv_am);
            TextView tv_time = (TextView) convertView.findViewById(R.id.action_time);
            TextView tv_content = (TextView) convertView.findViewById(R.id.action_name);
            LinearLayout ll_img = (LinearLayout) convertView.findViewById(R.id.imageView1);
            LinearLayout ll_img1 = (LinearLayout) convertView.findViewById(R.id.imageView2);
            final LinearLayout line = (LinearLayout) convertView.findViewById(R.id.line);
            RelativeLayout ll_chaild = (RelativeLayout) convertView.findViewById(R.id.layout_chaild);
            ImageView iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
            // The time range is shown as starttime-endtime. Later steps may replace it with the
            // whole-day label or clear it for placeholders.
            String time = chailist.get(groupPosition).get(childPosition).get("starttime").toString() + "-" + chailist.get(groupPosition).get(childPosition).get("endtime");
            String am = chailist.get(groupPosition).get(childPosition).get("ampm").toString();
            String day = chailist.get(groupPosition).get(childPosition).get("startday").toString();
            tv_time.setText(time);
            tv_am.setText(am);
            if ((int) chailist.get(groupPosition).get(childPosition).get("voice_flg") == 1) {
                rl_player.setVisibility(View.VISIBLE);
                tv_content.setVisibility(View.GONE);
                // The voice file is looked up under dir by its stored name. voiceTime returns -1
                // when the file is missing or cannot be opened, and the row then falls back to a
                // text label.
                final String filepath = dir + chailist.get(groupPosition).get(childPosition).get("voice_name");
                int t = voiceTime(context, filepath);
                if (t != -1) {
                    // Shows the whole-second duration from voiceTime followed by a suffix
                    // character. Tapping the player is only wired when the file was readable.
                    tv_voicetime.setText(t + "" + "\u2033");
                    //单元项中录音点击事件
                    rl_player.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts the frame animation from play_anim on the row's animation
                            // view, then plays the file through MediaManager. The completion
                            // callback swaps the static icon back in.
                            mAnimView.setBackgroundResource(R.drawable.play_anim);
                            AnimationDrawable anim = (AnimationDrawable) mAnimView.getBackground();
                            anim.start();
                            // 播放录音
                            MediaManager.playSound(filepath, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {//播放完毕回调
                                    mAnimView.setBackgroundResource(R.mipmap.home_icon_voice03);
                                }
                            });
                        }
                    });
                } else {
                    rl_player.setVisibility(View.GONE);
                    tv_content.setVisibility(View.VISIBLE);
                    tv_content.setText(getResources().getString(R.string.event_viove) + "  ");
                }
            } else {
                rl_player.setVisibility(View.GONE);
                tv_content.setVisibility(View.VISIBLE);
                String content = chailist.get(groupPosition).get(childPosition).get("title").toString();
                tv_content.setText(content + "  ");
                // Placeholder rows are recognised by their R.string.no title, and their time text
                // is cleared so the row shows only that label.
                if (content.equals(getResources().getString(R.string.no))) {
                    tv_time.setText("");
                }
            }
            //设置日程类型背景
            //今日事物背景显示
            if (compare_date(day) == 0) {//今天
                ll_img1.setVisibility(View.GONE);
                ll_img.setVisibility(View.VISIBLE);
                if (Integer.parseInt(chailist.get(groupPosition).get(childPosition).get("event_type").toString()) == 0) {
                    ll_img.getBackground().setColorFilter(Integer.parseInt(typeColor.get("1").toString()), PorterDuff.Mode.MULTIPLY);
                } else if (Integer.parseInt(chailist.get(groupPosition).get(childPosition).get("event_type").toString()) == 1) {
                    ll_img.getBackground().setColorFilter(Integer.parseInt(typeColor.get("2").toString()), PorterDuff.Mode.MULTIPLY);
                } else if (Integer.parseInt(chailist.get(groupPosition).get(childPosition).get("event_type").toString()) == 2) {
                    ll_img.getBackground().setColorFilter(Integer.parseInt(typeColor.get("3").toString()), PorterDuff.Mode.MULTIPLY);
                }
            } else {//不是今天背景显示
                ll_img1.setVisibility(View.VISIBLE);
                ll_img.setVisibility(View.INVISIBLE);
                GradientDrawable background = (GradientDrawable) ll_img1.getBackground();
                if (Integer.parseInt(chailist.get(groupPosition).get(childPosition).get("event_type").toString()) == 0) {
                    ll_img1.getBackground().setColorFilter(Integer.parseInt(typeColor.get("1").toString()), PorterDuff.Mode.MULTIPLY);
                    iv_type.setImageResource(R.mipmap.icon0);
                } else if (Integer.parseInt(chailist.get(groupPosition).get(childPosition).get("event_type").toString()) == 1) {
                    ll_img1.getBackground().setColorFilter(Integer.parseInt(typeColor.get("2").toString()), PorterDuff.Mode.MULTIPLY);
                    iv_type.setImageResource(R.mipmap.icon1);
                } else if (Integer.parseInt(chailist.get(groupPosition).get(childPosition).get("event_type").toString()) == 2) {
                    ll_img1.getBackground().setColorFilter(Integer.parseInt(typeColor.get("3").toString()), PorterDuff.Mode.MULTIPLY);
                    iv_type.setImageResource(R.mipmap.icon2);
                }
            }
            //判断done状态
            if ((int) chailist.get(groupPosition).get(childPosition).get("done") == 1) {
                line.setVisibility(View.VISIBLE);
            } else {
                line.setVisibility(View.GONE);
            }
            // All-day rows hide the am/pm text and show the wholeDay label in place of the time
            // range. The today placeholder created for an empty result has allDay 1.
            if ((int) children.get(groupPosition).get(childPosition).get("allday") == 1) {
                tv_am.setVisibility(View.GONE);
                tv_time.setText(R.string.wholeDay);
            } else {
                tv_am.setVisibility(View.VISIBLE);
            }
            // A start time of exactly "00", as set on placeholders, forces the am text regardless
            // of what timeAMPM produced.
            if (children.get(groupPosition).get(childPosition).get("starttime").equals("00")) {
                tv_am.setText("am");
            }
            //过期
            if (CommonUtil.compare_date(thisMonth, children.get(groupPosition).get(childPosition).get("startday").toString()) == 1) {
                ll_chaild.setBackgroundColor(getResources().getColor(R.color.month_week_num_color));
            } else {
                ll_chaild.setBackgroundColor(getResources().getColor(R.color.white));
            }
            return convertView;
        }
        //指定位置上的子元素是否可选中
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the OnChildClickListener set in onResume to receive
            // taps.
            return true;
        }
        /**
         * Returns 1 when the date is after today, -1 when before, and 0 when it is the same day. A
         * parse failure also returns 0, so a malformed date is treated as today. Both sides go
         * through df, so only the calendar day counts.
         */
        public int compare_date(String DATE1) {
            int i = 0;
            try {
                Date dt1 = df.parse(DATE1);
                Date dt2 = df.parse(df.format(new Date()));
                if (dt1.getTime() > dt2.getTime()) {
                    System.out.println("dt1 在当前日期后");
                    i = 1;
                } else if (dt1.getTime() < dt2.getTime()) {
                    System.out.println("dt1在当前日期前");
                    i = -1;
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return i;
        }
        /*
         *存储group数据
         */
        private final class MyViewHolder extends ViewHolder {
            /**
             * getGroupView fills the header fields here, from tv_year to ll_group. The rest come
             * from the shared ViewHolder or sit unused by the header code.
             */
            public TextView tv_year;
            public TextView tv_title;
            public TextView tv_month;
            public TextView tv_day;
            public TextView tv_today;
            public RelativeLayout rl_day;
            public LinearLayout ll_group;
            TextView tv_time;
            TextView tv_content;
            TextView tv_am;
            public LinearLayout ll_img;
            public LinearLayout ll_img1;
            public View view;

        }
    }

    /**
     * Returns the file's length in whole seconds, truncated, so 4500 ms gives 4. It is called from
     * getChildView for each voice row bound, so each bind creates and releases a MediaPlayer.
     */
    private int voiceTime(Context context, String filepath) {
        File f = new File(filepath);
        if (!f.exists()) {
            return -1;
        }
        MediaPlayer player = MediaPlayer.create(context, Uri.fromFile(new File(filepath)));
        if (player == null) {
            return -1;
        }
        int duration = player.getDuration() / 1000;
        player.release();
        return duration;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return stores the keyword. The activity result is delivered before the
        // fragment resumes, so the onResume that follows loads the search results.
        if (resultCode == Activity.RESULT_OK) {
            serachstr = data.getStringExtra("content").toString();
            searchflag = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Holds a memo row's checkbox, title and overlay line. MyViewHolder extends it, and
     * onItemClick reads it from a memo row's tag to restyle the title.
     */
    class ViewHolder {
        public CheckBox select;
        public TextView title;
        public LinearLayout line;

    }

    /**
     * Binds memo maps to rows whose checkbox writes the done flag straight to the database. checks
     * mirrors each row's state and is sized when the adapter is created, which is why every
     * spinner change builds a new adapter.
     */
    private class ViewBottomAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<Map<String, Object>> list;
        int count = 0;
        boolean flag = true;
        private boolean[] checks;
        public ViewBottomAdapter(Context context, List<Map<String, Object>> items) {
            super();
            this.context = context;
            list = items;
            checks = new boolean[items.size()];
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the map. Callers here read showMemoList directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // Views are inflated once per recycled row and kept in a ViewHolder tag. Listeners and
            // checked state are reassigned on every bind.
            if (convertView == null) {//第一次
                inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.group_item, null);
                viewHolder = new ViewHolder();
                viewHolder.title = (TextView) convertView.findViewById(R.id.memo_title);
                viewHolder.select = (CheckBox) convertView.findViewById(R.id.memo_check);
                viewHolder.line = (LinearLayout) convertView.findViewById(R.id.memo_line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final String memoId = list.get(position).get("memoId").toString();
            final String memotitle = list.get(position).get("memoTitle").toString();
            String doneFlg;
            final int pos = position;
            // The done flag is compared as a string: "1" is done, "0" is open, and "3" hides the
            // row's title and checkbox.
            doneFlg = list.get(position).get("memoDoneFlg").toString();
            String bodyStr = list.get(position).get("memoTitle").toString();
            viewHolder.title.setText(bodyStr + "  ");
            if ("1".equals(doneFlg)) {
                checks[pos] = true;
                viewHolder.select.setChecked(true);
                viewHolder.line.setVisibility(View.VISIBLE);
                viewHolder.title.setTextColor(getActivity().getResources().getColor(R.color.txt_search));
            } else {
                checks[pos] = false;
                viewHolder.select.setChecked(false);
                viewHolder.line.setVisibility(View.GONE);
                viewHolder.title.setTextColor(getActivity().getResources().getColor(R.color.black1));
            }
            final ViewHolder holder = viewHolder;
            viewHolder.select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Branches on checks[pos], the row's current state, then writes the
                    // database, updates the row map and restyles the row. When the spinner is on a
                    // filter (position not 0), the row no longer matches it and is removed from
                    // the list.
                    if (checks[pos] == false) {
                        // finish
                        finishMemo(memoId, memotitle);
                        checks[pos] = true;
                        flag = true;
                        holder.select.setChecked(flag);
                        //修改本地状态等于完成,更改数据展示
                        list.get(position).put("memoDoneFlg", 1);
                        holder.line.setVisibility(View.VISIBLE);
                        holder.title.setTextColor(getActivity().getResources().getColor(R.color.txt_search));
                        if (spinnerCheat.getSelectedItemPosition() != 0) {
                            //操作筛选后的列表，点击直接去除该项
                            list.remove(position);
                            memoAdapter.notifyDataSetChanged();
                        }
                    } else {
                        //reback
                        reBackMemo(memoId, memotitle);
                        checks[pos] = false;
                        flag = false;
                        holder.select.setChecked(flag);
                        //修改本地状态等于未完成,更改数据展示
                        list.get(position).put("memoDoneFlg", 0);
                        holder.line.setVisibility(View.GONE);
                        holder.title.setTextColor(getActivity().getResources().getColor(R.color.black1));
                        if (spinnerCheat.getSelectedItemPosition() != 0) {
                            //操作筛选后的列表，点击直接去除该项
                            list.remove(position);
                            memoAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            // Re-applies the stored state after the listener is attached. A recycled row may have
            // shown another memo's checkbox state.
            viewHolder.select.setChecked(checks[pos]);

            if ("3".equals(doneFlg)) {
                viewHolder.title.setVisibility(View.GONE);
                viewHolder.select.setVisibility(View.GONE);
            } else {
                viewHolder.title.setVisibility(View.VISIBLE);
                viewHolder.select.setVisibility(View.VISIBLE);
                if ("1".equals(doneFlg)) {
                    viewHolder.select.setChecked(true);
                    viewHolder.title.setTextColor(getResources().getColor(R.color.txt_search));
                } else if ("0".equals(doneFlg)) {
                    viewHolder.select.setChecked(false);
                    viewHolder.title.setTextColor(getResources().getColor(R.color.black1));
                }
            }
            return convertView;
        }
    }
    /**
     * Adapter over Title items that inflates spinner_item for every call and shows each item's
     * info text. No view is recycled.
     */
    public class SelfAdapter extends BaseAdapter {
        private Context mContext;
        private List<Title> list;
        public SelfAdapter(Context pContext, List<Title> pList) {
            this.mContext = pContext;
            this.list = pList;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.spinner_item, null);
            if (null != view) {
                TextView one = (TextView) view.findViewById(R.id.one);
                one.setText(list.get(position).getInfo());
            }
            return view;
        }

    }
    /**
     * 数据源
     *
     */
    public class Title {
        /**
         * The single-argument constructor leaves title null. SelfAdapter shows only info.
         */
        public String title;
        private String info;

        public Title(String title, String info) {
            this.title = title;
            this.info = info;
        }

        public Title(String info) {
            this.info = info;
        }

        public String getTitle() {
            return title;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
