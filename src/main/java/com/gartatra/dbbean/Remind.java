/*
 * ORMLite entity for table tb_remind, keyed by a generated ID. It holds one reminder's date, time
 * and type, its owning user, its event references, a delete flag, a server flag and server id, and
 * its last update time. remind_id, eventID and event_id are separate numbers set by callers.
 */
package com.gartatra.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The table has two event columns, eventID and event_id, and each setter writes only its own
 * column. Code that links a reminder to an event must fill the column its queries read.
 */
@DatabaseTable(tableName = "tb_remind")
public class Remind {

    // Remind LocalKEY
    @DatabaseField(columnName = "ID", canBeNull = true, generatedId = true)
    private int ID;

    /**
     * Holds the owner's user id as text; canBeNull is left at ORMLite's default.
     */
    @DatabaseField(columnName = "userId")
    private String userId;

    // LOCAL Remind Id
    @DatabaseField(columnName = "remind_id", canBeNull = true)
    private int remind_id;

    // 紐づいているEVENTID
    @DatabaseField(columnName = "eventID", canBeNull = true)
    private int eventID;

    // EVENTID
    @DatabaseField(columnName = "event_id", canBeNull = true)
    private int event_id;

    // 該当日付
    @DatabaseField(columnName = "remind_date", canBeNull = true)
    private String remind_date;

    // 該当時刻
    @DatabaseField(columnName = "remind_time", canBeNull = true)
    private String remind_time;

    // REMINDタイプ
    @DatabaseField(columnName = "remind_type", canBeNull = true)
    private int remind_type;

    // 削除フラグ
    @DatabaseField(columnName = "delFlg", canBeNull = true)
    private int delFlg;

    // サーバーフラグ
    @DatabaseField(columnName = "remind_sever_flg", canBeNull = true)
    private int remind_sever_flg;

    // RemindサーバーID
    @DatabaseField(columnName = "remind_sever_id", canBeNull = true)
    private int remind_sever_id;

    // アップデート時刻
    @DatabaseField(columnName = "updateTime", canBeNull = true)
    private String updateTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Reads 0 on a new reminder until an ORMLite create writes back the generated key.
     */
    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getDelFlg() {
        return delFlg;
    }

    public void setDelFlg(int delFlg) {
        this.delFlg = delFlg;
    }

    public int getEventID() {
        return eventID;
    }

    public void setEventID(int eventID) {
        this.eventID = eventID;
    }

    public int getRemind_id() {
        return remind_id;
    }

    public void setRemind_id(int remind_id) {
        this.remind_id = remind_id;
    }

    public int getEvent_id() {
        return event_id;
    }

    public void setEvent_id(int event_id) {
        this.event_id = event_id;
    }

    /**
     * remind_date and remind_time are two separate strings, not one timestamp; nothing here checks
     * their format or that both are set.
     */
    public String getRemind_date() {
        return remind_date;
    }

    public void setRemind_date(String remind_date) {
        this.remind_date = remind_date;
    }

    public String getRemind_time() {
        return remind_time;
    }

    public void setRemind_time(String remind_time) {
        this.remind_time = remind_time;
    }

    /**
     * remind_type is a bare int, and this class gives it no fixed set of values.
     */
    public int getRemind_type() {
        return remind_type;
    }

    public void setRemind_type(int remind_type) {
        this.remind_type = remind_type;
    }


    public int getRemind_sever_flg() {
        return remind_sever_flg;
    }

    public void setRemind_sever_flg(int remind_sever_flg) {
        this.remind_sever_flg = remind_sever_flg;
    }

    /**
     * remind_sever_id is its own column, separate from ID and remind_id, so the local keys and the
     * server id of one row can differ.
     */
    public int getRemind_sever_id() {
        return remind_sever_id;
    }

    public void setRemind_sever_id(int remind_sever_id) {
        this.remind_sever_id = remind_sever_id;
    }

    /**
     * updateTime is also text, so ordering by it in a query compares strings.
     */
    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }


}
