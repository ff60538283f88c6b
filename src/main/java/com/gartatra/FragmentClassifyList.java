/*
 * Builds a three-group expandable list of events from the local database, one group per event_type
 * 0, 1 and 2, and rebuilds it every time the fragment resumes. onCreateView finds the list and
 * opens the ORMLite DAO through db(); onResume then reads the language and colour settings, fills
 * groupList and childList through getList, and attaches a fresh ExlistAdapter. The adapter reads
 * both lists by position, so group i and child list i must describe the same event type, and it
 * also reads the fragment's typeColor, languageFlag and dir fields while drawing. Voice entries
 * show their length through voiceTime and play through MediaManager, which onPause pauses.
 */
package com.gartatra;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.gartatra.audio.MediaManager;
import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.Events;
import com.gartatra.utils.CalendarProvider;
import com.gartatra.utils.ColorUtil;
import com.gartatra.utils.CommonUtil;
import com.gartatra.utils.SharedPreferencesUtils;

import java.io.File;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 分类列表界面
 */
public class FragmentClassifyList extends Fragment implements View.OnTouchListener, ExpandableListView.OnGroupClickListener {

        /**
         * Found in onCreateView and given a new adapter in each onResume; the Fragment lifecycle
         * runs onCreateView before onResume, so it is set by the time onResume uses it.
         */
        private ExpandableListView typeList;
        // 分组数据
        private List<Map<String, Object>> groupList;
        // 子元素
        private List<List<Map<String, Object>>> childList;
        // group属性
        private String[] groupFrom = { "typeId", "typeName" };
        // child属性
        private String[] childFrom = { "child" };
        // group布局
        private int[] groupTo = { R.id.linear_type_group, R.id.type_group };
        // type 背景色
        private HashMap typeColor;
        /**
         * Obtained in db() only to create eventsDao; not used after that.
         */
        private DatabaseHelper helper;
        /**
         * ORMLite DAO for Events rows keyed by Integer; getList runs one query on it for each of
         * the three event types. If getDao throws, the exception is only printed and this field
         * stays null.
         */
        private Dao<Events, Integer> eventsDao;
        /**
         * Replaced on every onResume with an adapter over the newly built lists, rather than
         * reused and refreshed.
         */
        private ExlistAdapter exAdapter;
        private TypeAdapter adapter;
        private ImageView imageTuBiao;
        private Events events;
        /**
         * Read from preferences in onResume with a default of -1 when unset, then passed to
         * CommonUtil.getWeekOfDate to choose how weekday names are written. It is read before
         * setAdapter, so every row drawn by the new adapter sees the current value.
         */
        private int languageFlag;
        // 重新更新状态
        private static int[] groupState = { 0, 0, 0 };

        private boolean calendarFlg = true;

        /**
         * Folder on external storage where voice clips are looked up; ExlistAdapter appends an
         * event's vioce_name to it, giving a path of the form external root + "/gartatra/" +
         * vioce_name.
         */
        private final String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "gartatra" + "/";

        /**
         * Only builds the view and prepares data access; the rows are loaded in onResume, so the
         * list reflects the database again each time the user returns to this screen.
         */
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater,
                @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {
                // attachToRoot is false because the fragment manager adds the returned view to the
                // container itself.
                View view = inflater.inflate(R.layout.frame_classifylist, container, false);

                Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                                if (msg.what == 0) {
                                        for (int i = 0; i < groupState.length; i++) {
                                                if (groupState[i] == 1) {
                                                        typeList.expandGroup(i);
                                                }
                                        }
                                }
                        }
                };

                // Must be set here because onResume calls setAdapter, setDivider and
                // setGroupIndicator on it.
                typeList = (ExpandableListView) view.findViewById(R.id.type_list);
                // Opens the DAO now, so it exists before onResume calls getList, which queries it.
                db();
                // Registers onGroupClick, which returns false, so tapping a header still expands
                // or collapses it.
                typeList.setOnGroupClickListener(this);
                return view;
        }

        /**
         * Rebuilds all list state: new group and child lists, the language flag, the colour table,
         * then a new adapter. The steps run in this order because the adapter reads the lists,
         * typeColor and languageFlag while it draws.
         */
        @Override
        public void onResume() {
                super.onResume();
                // 层的数据 分组数据
                groupList = new ArrayList<Map<String, Object>>();
                // 子元素
                childList = new ArrayList<List<Map<String, Object>>>();
                // The value is cast to int, so the stored preference must be an Integer; -1 is
                // returned when none was saved.
                languageFlag = (int) SharedPreferencesUtils
                        .getParam(getActivity(), "language", -1);
                // typeColor is filled before getList and before the adapter exists, because every
                // header and row looks up its colour by the keys "1", "2" and "3".
                try {
                        // ColorUtil.setTypeColor fills this map. The adapter reads each value with
                        // Integer.parseInt(value.toString()), so each value must print as a
                        // decimal int colour.
                        typeColor = new HashMap();
                        //获取颜色
                        ColorUtil.setTypeColor(typeColor, getContext());
                        // 获取list
                        getList();
                } catch (ParseException e) {
                        // If getList throws ParseException, the trace is printed and the adapter
                        // is still built from whatever groups and child lists were added before
                        // the failure.
                        e.printStackTrace();
                }
                // The application context is kept by the adapter for MediaPlayer.create in
                // voiceTime; the adapter inflates rows with the activity's inflater instead.
                exAdapter = new ExlistAdapter(getActivity().getApplicationContext(), groupList,
                        childList);
                typeList.setAdapter(exAdapter);
                // No divider and no built-in indicator; ExlistAdapter draws its own "+" and "-" in
                // each header's tv_sign view.
                typeList.setDivider(null);
                typeList.setGroupIndicator(null);
        }

        /**
         * Pauses MediaManager, so a voice clip started from a row stops when the fragment leaves
         * the foreground.
         */
        @Override
        public void onPause() {
                super.onPause();
                //暂停播放声音
                MediaManager.pause();
        }

        /**
         * Called once from onCreateView. A SQLException is printed rather than rethrown, so the
         * fragment still opens with no DAO.
         */
        private void db() {
                try {
                        // 获取helper
                        helper = DatabaseHelper.getHelper(getActivity());
                        // 获取日程表对应dao
                        eventsDao = helper.getDao(Events.class);
                } catch (SQLException e1) {
                        e1.printStackTrace();
                }
        }

        /**
         * Appends three groups to groupList in the fixed order type 0, 1, 2, and after each one
         * its child list to childList, so index i in both lists and typeId i all match. With the
         * "eventend" preference at 0 (the default) only rows with done_flg 0 are shown; any other
         * value also includes finished ones. Rows with delFlg 1 are always excluded. Each query
         * sorts by start ascending, so rows with the same start day sit next to each other, which
         * the adapter's per-day date and separator logic needs.
         */
        private void getList() throws ParseException {
                // 结束日程显示/隐藏记录标志
                int eventendflag = (int) SharedPreferencesUtils
                        .getParam(getActivity(), "eventend", 0);

                // 待办日数据
                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                // 日程数据
                List<Map<String, Object>> listReplay = new ArrayList<Map<String, Object>>();
                // 生活记录数据
                List<Map<String, Object>> listLive = new ArrayList<Map<String, Object>>();
                try {
                        List<Events> lEvent;
                        //待办日list
                        List<Map<String, Object>> lmap = new ArrayList<Map<String, Object>>();
                        // Both branches differ only in the done_flg = 0 condition; the second
                        // returns finished and unfinished rows alike.
                        if (eventendflag == 0) {
                                //待办日
                                lEvent = eventsDao.queryBuilder()
                                        .orderBy("start", true)
                                        .where()
                                        .eq("event_type", 0)
                                        .and()
                                        .eq("done_flg", 0)
                                        .and()
                                        .ne("delFlg", 1)
                                        .query();
                        } else {
                                //待办日
                                lEvent = eventsDao.queryBuilder()
                                        .orderBy("start", true)
                                        .where()
                                        .eq("event_type", 0)
                                        .and()
                                        .ne("delFlg", 1)
                                        .query();
                        }
                        Map<String, Object> sum = new HashMap<String, Object>();
                        Map<String, Object> map = new HashMap<String, Object>();
                        // typeId 0 picks colour key "1" in the adapter; each key is the typeId
                        // plus one.
                        map.put("typeId", 0);
                        // The header shows the label and the number of rows the query returned.
                        // For example, five matching rows give the label followed by "(5件)". The
                        // count follows the "eventend" filter, so it drops when finished rows are
                        // hidden.
                        map.put("typeName", getString(R.string.all_working)
                                + "(" + lEvent.size() + "件)");
                        groupList.add(map);

                        // Turns each Events row into a map with the keys ExlistAdapter reads:
                        // typeId, startdate, starttime, content, doneFlg, ampm, vioce_flg,
                        // vioce_name and allday. The adapter casts typeId, doneFlg and vioce_flg
                        // straight to int, so those getters must box to Integer or a
                        // ClassCastException is thrown while drawing.
                        for (int j = 0; j < lEvent.size(); j++) {
                                HashMap para = new HashMap();
                                para.put("typeId", lEvent.get(j).getEvent_type());
                                para.put("startdate", lEvent.get(j).getStart_day());
                                para.put("starttime", lEvent.get(j).getStart_time());
                                para.put("content", lEvent.get(j).getTitle());
                                para.put("doneFlg", lEvent.get(j).getDone_flg());
                                // The AM/PM label is worked out here from the start time through
                                // CommonUtil.timeAMPM, not while the row is drawn.
                                para.put("ampm", CommonUtil.timeAMPM(lEvent.get(j).getStart_time()));
                                para.put("vioce_flg", lEvent.get(j).getVoice_flg());
                                para.put("vioce_name", lEvent.get(j).getVoice_name());
                                para.put("allday", lEvent.get(j).getAllDay());
                                //当前数据与上一数据比较，相同隐藏列表中的日期显示
                                if (j > 0) {
                                        int d = 0;
                                        // equal calls equals on the current row's start day, so a
                                        // null start day here throws NullPointerException.
                                        d = equal(lEvent.get(j).getStart_day(),
                                                lEvent.get(j - 1).getStart_day());
                                        para.put("hdnFlg", d);
                                        if (d == 0) {
                                                para.put("firstData", 1);
                                        } else {
                                                para.put("firstData", 0);
                                        }
                                } else {
                                        para.put("hdnFlg", 0);
                                        para.put("firstData", 0);
                                }
                                sum.put(childFrom[0], para);
                                lmap.add(para);
                        }
                        // Added right after its header so that group index 0 and child-list index
                        // 0 refer to the same event type.
                        childList.add(lmap);

                        List<Map<String, Object>> listTwo = new ArrayList<Map<String, Object>>();
                        // Second group, for event_type 1, with the same "eventend" filter as the
                        // first.
                        if (eventendflag == 0) {
                                //日程
                                lEvent = eventsDao.queryBuilder()
                                        .orderBy("start", true)
                                        .where()
                                        .eq("event_type", 1)
                                        .and()
                                        .eq("done_flg", 0)
                                        .and()
                                        .ne("delFlg", 1)
                                        .query();
                        } else {
                                //日程
                                lEvent = eventsDao.queryBuilder()
                                        .orderBy("start", true)
                                        .where()
                                        .eq("event_type", 1)
                                        .and()
                                        .ne("delFlg", 1)
                                        .query();
                        }
                        Map<String, Object> mapTwo = new HashMap<String, Object>();
                        Map<String, Object> sumTwo = new HashMap<String, Object>();
                        // typeId 1 selects colour key "2" in the adapter.
                        mapTwo.put("typeId", 1);
                        // The count in this header is the size of the event_type 1 result.
                        mapTwo.put("typeName", getString(R.string.all_schedule)
                                + "(" + lEvent.size() + "件)");
                        groupList.add(mapTwo);
                        // Builds rows and the day flags exactly as for the first group, so all
                        // three groups are drawn by the same adapter code.
                        for (int j = 0; j < lEvent.size(); j++) {
                                HashMap para = new HashMap();
                                para.put("typeId", lEvent.get(j).getEvent_type());
                                para.put("startdate", lEvent.get(j).getStart_day());
                                para.put("starttime", lEvent.get(j).getStart_time());
                                para.put("content", lEvent.get(j).getTitle());
                                para.put("doneFlg", lEvent.get(j).getDone_flg());
                                para.put("ampm", CommonUtil.timeAMPM(lEvent.get(j).getStart_time()));
                                para.put("vioce_flg", lEvent.get(j).getVoice_flg());
                                para.put("vioce_name", lEvent.get(j).getVoice_name());
                                para.put("allday", lEvent.get(j).getAllDay());
                                if (j > 0) {
                                        int d = 0;
                                        d = equal(lEvent.get(j).getStart_day(),
                                                lEvent.get(j - 1).getStart_day());
                                        para.put("hdnFlg", d);
                                        if (d == 0) {
                                                para.put("firstData", 1);
                                        } else {
                                                para.put("firstData", 0);
                                        }
                                } else {
                                        para.put("hdnFlg", 0);
                                        para.put("firstData", 0);
                                }
                                sumTwo.put(childFrom[0], para);
                                listTwo.add(para);
                        }
                        // Keeps childList index 1 aligned with the second header.
                        childList.add(listTwo);
                        List<Map<String, Object>> listThree = new ArrayList<Map<String, Object>>();
                        // Third group, for event_type 2, again filtered by the "eventend" setting.
                        if (eventendflag == 0) {
                                //生活记录数据
                                lEvent = eventsDao.queryBuilder()
                                        .orderBy("start", true)
                                        .where()
                                        .eq("event_type", 2)
                                        .and()
                                        .eq("done_flg", 0)
                                        .and()
                                        .ne("delFlg", 1)
                                        .query();
                        } else {
                                //生活记录数据
                                lEvent = eventsDao.queryBuilder()
                                        .orderBy("start", true)
                                        .where()
                                        .eq("event_type", 2)
                                        .and()
                                        .ne("delFlg", 1)
                                        .query();
                        }
                        Map<String, Object> mapThree = new HashMap<String, Object>();
                        Map<String, Object> sumThree = new HashMap<String, Object>();
                        // typeId 2 selects colour key "3" in the adapter.
                        mapThree.put("typeId", 2);
                        mapThree.put("typeName", getString(R.string.all_live)
                                + "(" + lEvent.size() + "件)");
                        // After this, groupList holds three headers in type order, unless an
                        // earlier query failed.
                        groupList.add(mapThree);
                        for (int j = 0; j < lEvent.size(); j++) {
                                HashMap para = new HashMap();
                                para.put("typeId", lEvent.get(j).getEvent_type());
                                para.put("startdate", lEvent.get(j).getStart_day());
                                para.put("starttime", lEvent.get(j).getStart_time());
                                para.put("content", lEvent.get(j).getTitle());
                                para.put("doneFlg", lEvent.get(j).getDone_flg());
                                para.put("ampm", CommonUtil.timeAMPM(lEvent.get(j).getStart_time()));
                                para.put("vioce_flg", lEvent.get(j).getVoice_flg());
                                para.put("vioce_name", lEvent.get(j).getVoice_name());
                                para.put("allday", lEvent.get(j).getAllDay());
                                if (j > 0) {
                                        int d = 0;
                                        d = equal(lEvent.get(j).getStart_day(),
                                                lEvent.get(j - 1).getStart_day());
                                        para.put("hdnFlg", d);
                                        if (d == 0) {
                                                para.put("firstData", 1);
                                        } else {
                                                para.put("firstData", 0);
                                        }
                                } else {
                                        para.put("hdnFlg", 0);
                                        para.put("firstData", 0);
                                }
                                sumThree.put(childFrom[0], para);
                                listThree.add(para);
                        }
                        // After a full run, childList also holds three lists, one per header.
                        childList.add(listThree);
                } catch (SQLException e) {
                        // A SQLException from any query ends getList early. Groups already added
                        // stay, and a header may be present without its child list;
                        // ExlistAdapter.getChildrenCount reports 0 children in that case.
                        e.printStackTrace();
                }
        }

        @SuppressLint("SimpleDateFormat")
        private List<Map<String, Object>> getChildListDataByTypeId(String typeId) throws ParseException {
                Map<String, Object> map;
                Map<String, Object> childMap;
                List<Map<String, Object>> lmap = new ArrayList<Map<String, Object>>();
                Cursor cursor;
                Context context = getActivity().getApplicationContext();
                cursor = context.getContentResolver()
                        .query(
                                CalendarProvider.CONTENT_URI,
                                new String[]{"_id",
                                        "event", "location",
                                        "description",
                                        "start",
                                        "end",
                                        "calendar_id",
                                        "start_day",
                                        "end_day",
                                        "start_time",
                                        "end_time",
                                        "event_id", "title",
                                        "allDay", "event_type",
                                        "done_flg"},
                                "event_type = ?",
                                new String[]{
                                        typeId}, null);
                String bookDate = "";
                if (cursor != null) {
                        while (cursor.moveToNext()) {
                                map = new HashMap<String, Object>();
                                childMap = new HashMap<String, Object>();
                                // 日程开始日期
                                if ("".equals(bookDate)) {
                                        childMap.put("firstData", "1");
                                } else {
                                        childMap.put("firstData", "0");
                                }
                                if (bookDate.equals(CommonUtil.GetDateTimeByMJD(cursor.getString(7)))) {
                                        childMap.put("hdnFlg", "1");
                                } else {
                                        childMap.put("hdnFlg", "0");
                                }
                                bookDate = CommonUtil.GetDateTimeByMJD(cursor.getString(7));
                                childMap.put(
                                        "startdate",
                                        "  "
                                                + bookDate
                                                + "  "
                                                + CommonUtil.getWeekOfDate(bookDate, languageFlag));
                                // 日程开始时间
                                childMap.put("starttime",
                                        CommonUtil.getHourMinute(cursor.getString(9)));
                                // 日程内容
                                childMap.put("content",
                                        cursor.getString(12) == null ? "" : cursor.getString(12));
                                //日程事件ID
                                childMap.put("eventId", cursor.getString(0));
                                //完成/未完成标志
                                childMap.put("doneFlg", cursor.getString(15));
                                childMap.put("typeId", typeId);

                                map.put(childFrom[0], childMap);
                                lmap.add(map);
                        }
                        if (!cursor.isClosed()) {
                                cursor.close();
                                cursor = null;
                        }
                }
                return lmap;
        }

        private void finishEvent(Context context, String eventId) {
                ContentValues values = new ContentValues();
                values.put("done_flg", 1);
                context.getContentResolver()
                        .update(CalendarProvider.CONTENT_URI, values, "_id = ?",
                                new String[]{eventId});
        }

        private void unFinishEvent(Context context, String eventId) {
                ContentValues values = new ContentValues();
                values.put("done_flg", 0);
                context.getContentResolver()
                        .update(CalendarProvider.CONTENT_URI, values, "_id = ?",
                                new String[]{eventId});
        }

        private void delEvent(Context context, String eventId) {
                context.getContentResolver()
                        .delete(CalendarProvider.CONTENT_URI, "_id = ? ",
                                new String[]{eventId});
        }

        /**
         * Returning false lets ExpandableListView run its default expand or collapse on header
         * taps.
         */
        @Override
        public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
                return false;
        }

        /**
         * Returning false does not consume the touch, so other handlers still receive it.
         */
        @Override
        public boolean onTouch(View v, MotionEvent event) {
                return false;
        }

        public class TypeAdapter extends BaseExpandableListAdapter {
                private int[] groupTo;
                private String[] groupFrom;
                private String[] childFrom;
                private int[] childTo;
                private int glayout;
                private int clayout;
                private List<Map<String, Object>> group;
                private List<List<Map<String, Object>>> children;
                private LayoutInflater inflater;

                public TypeAdapter(Context context, List<Map<String, Object>> group,
                        int glayout, String[] groupFrom, int[] groupTo,
                        List<List<Map<String, Object>>> children,
                        int clayout, String[] childFrom, int[] childTo) {
                        inflater = LayoutInflater.from(context);
                        this.group = group;
                        this.glayout = glayout;
                        this.groupFrom = groupFrom;
                        this.groupTo = groupTo;
                        this.children = children;
                        this.clayout = clayout;
                        this.childTo = childTo;
                        this.childFrom = childFrom;
                }

                @Override
                public int getGroupCount() {
                        return group.size();
                }

                @Override
                public int getChildrenCount(int groupPosition) {
                        int size = 0;
                        if (children == null || groupPosition >= children.size()) {

                        } else {
                                size = children.get(groupPosition).size();
                        }
                        return size;
                }

                @Override
                public Object getGroup(int groupPosition) {

                        return group.get(groupPosition);
                }

                @Override
                public Object getChild(int groupPosition, int childPosition) {
                        Object child;
                        if (children == null || groupPosition >= children.size()) {
                                child = 0;
                        } else {
                                child = children.get(groupPosition).get(childPosition);
                        }
                        return child;
                }

                @Override
                public long getGroupId(int groupPosition) {
                        return groupPosition;
                }

                @Override
                public long getChildId(int groupPosition, int childPosition) {
                        return childPosition;
                }

                @Override
                public boolean hasStableIds() {
                        return true;
                }

                @Override
                public View getGroupView(int groupPosition, boolean isExpanded,
                        View convertView, ViewGroup parent) {
                        View gv;
                        if (convertView == null) {
                                gv = newGroupView(parent);
                        } else {
                                gv = convertView;
                        }
                        TextView parentImage = (TextView) gv.findViewById(R.id.tv_sign);
                        if (isExpanded) {
                                parentImage.setText("-");
                        } else {
                                parentImage.setText("+");
                        }
                        // 分组数据 属性 数据 分组布局
                        bindGroupView(gv, group.get(groupPosition), groupFrom, groupTo);
                        return gv;
                }

                private void bindGroupView(View gv, Map<String, Object> map,
                        String[] from, int[] to) {
                        LinearLayout linearTypeGroup = (LinearLayout) gv.findViewById(to[0]);
                        //类型id
                        int typeId = (int) map.get(from[0]);
                        if (typeId == 0) {
                                linearTypeGroup.getBackground().setColorFilter(
                                        Integer.parseInt(typeColor.get("1").toString()),
                                        PorterDuff.Mode.MULTIPLY);
                        } else if (typeId == 1) {
                                linearTypeGroup.getBackground().setColorFilter(
                                        Integer.parseInt(typeColor.get("2").toString()),
                                        PorterDuff.Mode.MULTIPLY);
                        } else if (typeId == 2) {
                                linearTypeGroup.getBackground().setColorFilter(
                                        Integer.parseInt(typeColor.get("3").toString()),
                                        PorterDuff.Mode.MULTIPLY);
                        }
                        TextView tvTypeGroup = (TextView) gv.findViewById(
                                to[1]);
                        tvTypeGroup.setText((String) map.get(from[1]));
                }

                private View newGroupView(ViewGroup parent) {
                        return inflater.inflate(glayout, parent, false);
                }

                @Override
                public View getChildView(int groupPosition, int childPosition,
                        boolean isLastChild, View convertView, ViewGroup parent) {
                        View cv;
                        if (convertView == null) {
                                cv = newChildView(parent);
                        } else {
                                cv = convertView;
                        }
                        // 日程数据 属性 数据 日程布局
                        bindChildView(cv, children.get(groupPosition).get(childPosition),
                                childFrom, childTo);

                        return cv;
                }

                private View newChildView(ViewGroup parent) {
                        return inflater.inflate(clayout, parent, false);
                }

                private void bindChildView(View cv, Map<String, Object> map,
                        String[] from, int[] to) {
                        Map<String, Object> childMap = map;
                        LinearLayout linearStartDate = (LinearLayout) cv.findViewById(to[0]);
                        LinearLayout linearTypeLine = (LinearLayout) cv
                                .findViewById(to[1]);
                        // 日期如果相等 子元素日期隐藏

                        if (1 == (int) childMap.get("hdnFlg")) {
                                linearStartDate.setVisibility(View.GONE);
                                linearTypeLine.setVisibility(View.GONE);
                        } else {
                                linearStartDate.setVisibility(View.VISIBLE);
                                linearTypeLine.setVisibility(View.VISIBLE);
                        }
                        if ((int) childMap.get("firstData") == 0) {
                                linearTypeLine.setVisibility(View.GONE);
                        }
                        RelativeLayout linearTypeGroup = (RelativeLayout) cv
                                .findViewById(to[2]);
                        int typeId = (int) childMap.get("typeId");
                        if (typeId == 0) {
                                linearTypeGroup.getBackground().setColorFilter(
                                        Integer.parseInt(typeColor.get("1").toString()),
                                        PorterDuff.Mode.MULTIPLY);
                        } else if (typeId == 1) {
                                linearTypeGroup.getBackground().setColorFilter(
                                        Integer.parseInt(typeColor.get("2").toString()),
                                        PorterDuff.Mode.MULTIPLY);
                        } else if (typeId == 2) {
                                linearTypeGroup.getBackground().setColorFilter(
                                        Integer.parseInt(typeColor.get("3").toString()),
                                        PorterDuff.Mode.MULTIPLY);
                        }

                        // 日程开始日期dd处理
                        TextView startDate = (TextView) cv.findViewById(to[3]);

                        if (childMap.get("allday").equals("1")) { //判断是否是全天事件
                                startDate.setText(getResources().getString(R.string.wholeDay)); //是全天事件的话startDate显示为全天
                        } else {
                                startDate.setText((String) childMap.get("startdate")); //不是全天事件显示日期（月日星期）
                                TextView startTime = (TextView) cv.findViewById(to[4]);
                                startTime.setText((String) childMap.get("starttime") + CommonUtil
                                        .getWeekOfDate(childMap.get("starttime").toString(), languageFlag));
                                TextView ampm = (TextView) cv.findViewById(to[5]);
                                ampm.setText((String) childMap.get("ampm"));
                        }
                        // 日程内容
                        TextView content = (TextView) cv.findViewById(to[5]);
                        content.setText((String) childMap.get("content"));
                        // 删除线
                        if (1 == (int) childMap.get("doneFlg")) {
                                // 中间横线
                                content.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                                // 取消设置的中间横线
                                content.getPaint().setFlags(0);
                        }
                        // 系统日期
                        String today = CommonUtil.getToday();
                        // 日程日期
                        String strStartDate = (String) childMap.get("startdate");
                        String strStartTime = (String) childMap.get("starttime");

                        SimpleDateFormat sdfStartDate = new SimpleDateFormat(
                                "yyyy-MM-dd");

                        SimpleDateFormat sdfD = new SimpleDateFormat("HH:mm", Locale.getDefault());
                        // 系统时间
                        String currentTime = sdfD.format(new Date());
                }

                @Override
                public boolean isChildSelectable(int groupPosition, int childPosition) {
                        return true;
                }
        }

        /**
         * Returns 1 when both day strings are equal and 0 otherwise; the first value of m is
         * always replaced. For example, equal("x", "x") returns 1 and equal("x", "y") returns 0. a
         * must not be null; b may be.
         */
        private int equal(String a, String b) {
                int m = 1;
                if (a.equals(b)) {
                        m = 1;
                } else {
                        m = 0;
                }
                return m;
        }

        /**
         * The adapter onResume attaches to the list. It keeps the lists passed in and reads them
         * by position; it also reads the fragment's typeColor, languageFlag and dir fields while
         * drawing, so those must be set before the list draws.
         */
        public class ExlistAdapter extends BaseExpandableListAdapter {
                private Context context;
                private LayoutInflater inflater;
                private List<Map<String, Object>> group;
                private List<List<Map<String, Object>>> children;

                /**
                 * context is kept for voiceTime. The inflater comes from getActivity(), so the
                 * adapter must be created while the fragment is attached to an activity.
                 */
                public ExlistAdapter(Context context, List<Map<String, Object>> group,
                        List<List<Map<String, Object>>> children) {

                        this.context = context;
                        inflater = getActivity().getLayoutInflater();
                        this.group = group;
                        this.children = children;

                }

                @Override
                public int getGroupCount() {
                        // Three after a full getList run: one header per event type.
                        return group.size();
                }

                @Override
                public int getChildrenCount(int groupPosition) {
                        // Returns 0 instead of failing when childList is shorter than groupList,
                        // which happens when getList stops after adding a header but before adding
                        // its child list.
                        int size = 0;
                        if (children == null || groupPosition >= children.size()) {

                        } else {
                                size = children.get(groupPosition).size();
                        }
                        return size;
                }

                @Override
                public Object getGroup(int groupPosition) {

                        return group.get(groupPosition);
                }

                @Override
                public Object getChild(int groupPosition, int childPosition) {
                        return children.get(groupPosition).get(childPosition);
                }

                @Override
                public long getGroupId(int groupPosition) {
                        // Ids are plain positions, so they change whenever the lists are rebuilt.
                        return groupPosition;
                }

                @Override
                public long getChildId(int groupPosition, int childPosition) {
                        return childPosition;
                }

                @Override
                public boolean hasStableIds() {
                        // Reports unstable ids because the ids are positions, which shift when
                        // onResume reloads the data.
                        return false;
                }

                /**
                 * Reuses convertView when given one, sets the header text, and sets the background
                 * colour from typeColor. Keys "1", "2" and "3" serve typeId 0, 1 and 2; any other
                 * typeId leaves whatever colour a reused view already had.
                 */
                @Override
                public View getGroupView(int groupPosition, boolean isExpanded,
                        View convertView, ViewGroup parent) {
                        if (convertView == null) {
                                convertView = inflater.inflate(R.layout.type_groups, parent, false);
                        }
                        TextView group_text = (TextView) convertView.findViewById(R.id.type_group);
                        LinearLayout group_img = (LinearLayout) convertView
                                .findViewById(R.id.linear_type_group);
                        LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.show_linear_up);
                        group_text.setText(group.get(groupPosition).get("typeName").toString());
                        int typeId = (int) group.get(groupPosition)
                                .get("typeId");
                        // The cast only works if the background of show_linear_up is a
                        // GradientDrawable; setColor then replaces its fill colour.
                        GradientDrawable myGrad = (GradientDrawable) ll.getBackground();
                        if (typeId == 0) {
                                myGrad.setColor(Integer.parseInt(typeColor.get("1").toString()));
                        } else if (typeId == 1) {
                                myGrad.setColor(Integer.parseInt(typeColor.get("2").toString()));
                        } else if (typeId == 2) {
                                myGrad.setColor(Integer.parseInt(typeColor.get("3").toString()));
                        }
                        TextView parentImage = (TextView) convertView.findViewById(R.id.tv_sign);
                        // When a group is expanded but has no children, the sign text is not set,
                        // so the view keeps whatever it showed before.
                        if (isExpanded) {
                                if (children.get(groupPosition).size() > 0) {
                                        parentImage.setText("-");
                                }
                        } else {
                                parentImage.setText("+");
                        }

                        return convertView;
                }

                /**
                 * Fills one event row. The date label appears only on the first row of each day,
                 * the separator line only under the last, and the row shows either a voice player
                 * or the text content. The background is tinted by type, and finished rows show an
                 * overlay. Because rows are sorted by start, equal days sit together and this
                 * comparison groups them.
                 */
                @Override
                public View getChildView(int groupPosition, final int childPosition,
                        boolean isLastChild, View convertView, ViewGroup parent) {

                        if (convertView == null) {
                                convertView = inflater.inflate(R.layout.type_children, parent,
                                        false);
                        }
                        TextView tv_date = (TextView) convertView
                                .findViewById(R.id.type_event_startdate);
                        TextView tv_content = (TextView) convertView
                                .findViewById(R.id.type_event_content);
                        TextView tv_time = (TextView) convertView
                                .findViewById(R.id.type_event_starttime);
                        TextView tv_ampm = (TextView) convertView
                                .findViewById(R.id.tv_subsection);
                        RelativeLayout rl_color = (RelativeLayout) convertView
                                .findViewById(R.id.linear_type_child);
                        RelativeLayout rl_player = (RelativeLayout) convertView
                                .findViewById(R.id.rl_player);
                        LinearLayout line = (LinearLayout) convertView.findViewById(R.id.linear_type_line);
                        TextView tv_voicetime = (TextView) convertView.findViewById(R.id.tv_time);
                        final View mAnimView = convertView.findViewById(R.id.id_recorder_anim);
                        RelativeLayout rl_line = (RelativeLayout) convertView.findViewById(R.id.rl_line);

                        // toString() throws NullPointerException if a key is missing or null;
                        // getList puts all three keys for every row.
                        String time = children.get(groupPosition).get(childPosition)
                                .get("starttime").toString();
                        String date = children.get(groupPosition).get(childPosition)
                                .get("startdate").toString();
                        String am = children.get(groupPosition).get(childPosition)
                                .get("ampm").toString();

                        // Compares this row's start day with the previous row's. For days X, X, Y
                        // the date labels are shown, hidden, shown.
                        if (childPosition > 0) {
                                if (children.get(groupPosition).get(childPosition)
                                        .get("startdate")
                                        .equals(children.get(groupPosition)
                                                .get(childPosition - 1).get("startdate"))) {
                                        tv_date.setVisibility(View.GONE);
                                } else {
                                        tv_date.setVisibility(View.VISIBLE);
                                }
                        }
                        // The first row always shows its date, because there is no previous row to
                        // compare with.
                        if (childPosition == 0) {
                                tv_date.setVisibility(View.VISIBLE);
                        }

                        // The text is set even when the label is hidden, so a reused view never
                        // keeps another row's date.
                        tv_date.setText(date + "  " + CommonUtil.getWeekOfDate(date, languageFlag));

                        // Compares through toString(), so the check matches whether allday holds
                        // the number 1 or the string "1". All-day rows show the whole-day label
                        // and clear the AM/PM text.
                        if ((children.get(groupPosition).get(childPosition).get("allday").toString()).equals("1")) {
                                tv_time.setText(getResources().getString(R.string.wholeDay));
                                tv_ampm.setText("");
                        } else {
                                tv_time.setText(time);
                                tv_ampm.setText(am);
                        }

                        // The separator line is hidden when the next child falls on the same day,
                        // so it appears only under the last child of each day. E.g. days A, A, B
                        // show it under the second A only. The last child always shows it.
                        if (childPosition < children.get(groupPosition).size() - 1) {
                                if (children.get(groupPosition).get(childPosition)
                                        .get("startdate")
                                        .equals(children.get(groupPosition)
                                                .get(childPosition + 1).get("startdate"))) {
                                        line.setVisibility(View.GONE);
                                } else {
                                        line.setVisibility(View.VISIBLE);
                                }
                        } else {
                                line.setVisibility(View.VISIBLE);
                        }
                        //判断是否是语音，flg=1,是,=0否
                        if ((int) children.get(groupPosition).get(childPosition).get("vioce_flg") == 1) {
                                rl_player.setVisibility(View.VISIBLE);
                                tv_content.setVisibility(View.GONE);
                                //读取语音
                                final String filepath = dir + children.get(groupPosition).get(childPosition).get("vioce_name");
                                // voiceTime opens the file each time the row is drawn. A 4,300 ms
                                // clip shows as "4″"; a missing or unreadable file shows "0″".
                                tv_voicetime.setText(voiceTime(context, filepath) + "″");

                                // Each bind sets a new listener, replacing the one from the row
                                // this view showed before. A click starts the play_anim frame
                                // animation and plays the file; on completion the background goes
                                // back to the static voice icon.
                                rl_player.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                                // The animation drawable is set again on every
                                                // click, since the completion callback replaces the
                                                // background with a static icon.
                                                mAnimView.setBackgroundResource(R.drawable.play_anim);
                                                AnimationDrawable animation = (AnimationDrawable) mAnimView.getBackground();
                                                animation.start();
                                                //播放录音
                                                MediaManager.playSound(filepath, new MediaPlayer.OnCompletionListener() {
                                                        @Override
                                                        public void onCompletion(MediaPlayer mp) {
                                                                //播放结束后静态
                                                                mAnimView.setBackgroundResource(R.mipmap.home_icon_voice03);
                                                        }
                                                });

                                        }
                                });


                        } else {
                                // Text rows hide the player, so a reused view that showed a voice
                                // row does not keep its player visible.
                                rl_player.setVisibility(View.GONE);
                                tv_content.setVisibility(View.VISIBLE);

                                //不是语音则内容显示
                                String strcontent = children.get(groupPosition).get(childPosition)
                                        .get("content").toString();
                                //中部显示
                                tv_content.setText(strcontent + "  ");
                        }
                        // MULTIPLY tints the row's background drawable with the type colour, using
                        // the same key mapping as the headers (typeId + 1).
                        int typeId = (int) children.get(groupPosition).get(childPosition)
                                .get("typeId");
                        if (typeId == 0) {
                                rl_color.getBackground().setColorFilter(
                                        Integer.parseInt(typeColor.get("1").toString()),
                                        PorterDuff.Mode.MULTIPLY);
                        } else if (typeId == 1) {
                                rl_color.getBackground().setColorFilter(
                                        Integer.parseInt(typeColor.get("2").toString()),
                                        PorterDuff.Mode.MULTIPLY);
                        } else if (typeId == 2) {
                                rl_color.getBackground().setColorFilter(
                                        Integer.parseInt(typeColor.get("3").toString()),
                                        PorterDuff.Mode.MULTIPLY);
                        }

                        //判断是否已完成，0否1是
                        int doneflg = (int) children.get(groupPosition).get(childPosition).get("doneFlg");
                        if (1 == doneflg) {
                                rl_line.setVisibility(View.VISIBLE);
                        } else {
                                rl_line.setVisibility(View.GONE);
                        }


                        return convertView;
                }

                @Override
                public boolean isChildSelectable(int groupPosition, int childPosition) {
                        return true;
                }

        }

        // 语音时长（秒）
        private int voiceTime(Context context, String filepath) {
                // Stays 0 when the file cannot be opened, so the row then shows 0 seconds.
                int t = 0;
                // MediaPlayer.create prepares the player at once, so this reads the file every
                // time it is called.
                MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.fromFile(new File(filepath)));
                // 文件不存在或无法解码时返回null
                if (mediaPlayer == null) {
                        return t;
                }
                // getDuration is in milliseconds, and integer division drops the remainder, so
                // 2,999 ms gives 2.
                t = mediaPlayer.getDuration() / 1000;
                // The player is used only to read the duration and is released right away to free
                // its resources.
                mediaPlayer.release();
                return t;
        }


}
