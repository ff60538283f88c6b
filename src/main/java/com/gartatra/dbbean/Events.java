/*
 * ORMLite bean mapped to the tb_events table, with one column per field, all nullable at the
 * schema level. Numeric flags are stored as int rather than boolean. Start is held as milliseconds
 * in a long, while end is a string, so the two need different handling in comparisons or sorting.
 */
package com.gartatra.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite table tb_events. Field names are the column names and the JSON keys of the sync.
 */
@DatabaseTable(tableName = "tb_events")
public class Events {

    // Events LocalKEY
    @DatabaseField(columnName = "ID", canBeNull = true, generatedId = true)
    private int ID;

    // EVENTID
    @DatabaseField(columnName = "event_id", canBeNull = true)
    private int event_id;

    // タイトル
    @DatabaseField(columnName = "title", canBeNull = true)
    private String title;

    // 開始時刻(ミリ秒)
    @DatabaseField(columnName = "start", canBeNull = true)
    private long start;

    // 終了時刻(ミリ秒の文字列)
    @DatabaseField(columnName = "end", canBeNull = true)
    private String end;

    // 開始日 yyyy-MM-dd
    @DatabaseField(columnName = "start_day", canBeNull = true)
    private String start_day;

    // 終了日 yyyy-MM-dd
    @DatabaseField(columnName = "end_day", canBeNull = true)
    private String end_day;

    // 開始時刻 HH:mm
    @DatabaseField(columnName = "start_time", canBeNull = true)
    private String start_time;

    // 終了時刻 HH:mm
    @DatabaseField(columnName = "end_time", canBeNull = true)
    private String end_time;

    // 終日フラグ
    @DatabaseField(columnName = "allDay", canBeNull = true)
    private int allDay;

    // 繰り返しフラグ
    @DatabaseField(columnName = "repeat_flg", canBeNull = true)
    private int repeat_flg;

    // REMINDタイプ
    @DatabaseField(columnName = "remind_type", canBeNull = true)
    private int remind_type;

    // イベントタイプ 0 工作，1 行程，2 生活
    @DatabaseField(columnName = "event_type", canBeNull = true)
    private int event_type;

    // 完成フラグ
    @DatabaseField(columnName = "done_flg", canBeNull = true)
    private int done_flg;

    // 削除フラグ
    @DatabaseField(columnName = "delFlg", canBeNull = true)
    private int delFlg;

    // 音声フラグ
    @DatabaseField(columnName = "voice_flg", canBeNull = true)
    private int voice_flg;

    // 音声ファイル名
    @DatabaseField(columnName = "voice_name", canBeNull = true)
    private String voice_name;

    // カレンダーID
    @DatabaseField(columnName = "calendar_id", canBeNull = true)
    private int calendar_id;

    // サーバーフラグ
    @DatabaseField(columnName = "sever_flg", canBeNull = true)
    private int sever_flg;

    // サーバーID
    @DatabaseField(columnName = "sever_id", canBeNull = true)
    private int sever_id;

    // アップデート時刻
    @DatabaseField(columnName = "updateTime", canBeNull = true)
    private String updateTime;

    /**
     * ORMLite assigns this value on insert because the field is a generated id. It stays 0 on a
     * bean that has not been created yet.
     */
    public int getID() {
        return ID;
    }

    /**
     * Setting the id before an update selects which row is written, since it is the generated id
     * column.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    public int getEvent_id() {
        return event_id;
    }

    public void setEvent_id(int event_id) {
        this.event_id = event_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the raw millisecond value. GetTimeUtil can turn it into the day or month strings
     * that sit in start_day.
     */
    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    /**
     * This is a string, not a long, so it must be parsed before any arithmetic with getStart.
     */
    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    /**
     * The start_day, end_day, start_time and end_time strings are kept apart from start and end.
     * The code does not keep them in step, so any setter that changes a time should also update
     * the matching strings.
     */
    public String getStart_day() {
        return start_day;
    }

    public void setStart_day(String start_day) {
        this.start_day = start_day;
    }

    public String getEnd_day() {
        return end_day;
    }

    public void setEnd_day(String end_day) {
        this.end_day = end_day;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    /**
     * The value is an int flag, so callers compare it with a number rather than using it as a
     * boolean.
     */
    public int getAllDay() {
        return allDay;
    }

    public void setAllDay(int allDay) {
        this.allDay = allDay;
    }

    public int getRepeat_flg() {
        return repeat_flg;
    }

    public void setRepeat_flg(int repeat_flg) {
        this.repeat_flg = repeat_flg;
    }

    public int getRemind_type() {
        return remind_type;
    }

    public void setRemind_type(int remind_type) {
        this.remind_type = remind_type;
    }

    /**
     * Returns the raw type code (0, 1 or 2 per the field comment). No range check is made on set
     * or get.
     */
    public int getEvent_type() {
        return event_type;
    }

    public void setEvent_type(int event_type) {
        this.event_type = event_type;
    }

    public int getDone_flg() {
        return done_flg;
    }

    public void setDone_flg(int done_flg) {
        this.done_flg = done_flg;
    }

    /**
     * Deletion is recorded as this flag, so a row can remain in the table while marked deleted.
     */
    public int getDelFlg() {
        return delFlg;
    }

    public void setDelFlg(int delFlg) {
        this.delFlg = delFlg;
    }

    /**
     * voice_flg and voice_name are independent columns. Nothing here ensures a name exists when
     * the flag is set.
     */
    public int getVoice_flg() {
        return voice_flg;
    }

    public void setVoice_flg(int voice_flg) {
        this.voice_flg = voice_flg;
    }

    public String getVoice_name() {
        return voice_name;
    }

    public void setVoice_name(String voice_name) {
        this.voice_name = voice_name;
    }

    public int getCalendar_id() {
        return calendar_id;
    }

    public void setCalendar_id(int calendar_id) {
        this.calendar_id = calendar_id;
    }

    /**
     * The sever_flg and sever_id pair is stored as plain ints, and setting one does not change the
     * other.
     */
    public int getSever_flg() {
        return sever_flg;
    }

    public void setSever_flg(int sever_flg) {
        this.sever_flg = sever_flg;
    }

    public int getSever_id() {
        return sever_id;
    }

    public void setSever_id(int sever_id) {
        this.sever_id = sever_id;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * The update time is kept as a free-form string with no format enforced.
     */
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
