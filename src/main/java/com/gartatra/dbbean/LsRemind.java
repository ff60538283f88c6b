/*
 * ORMLite entity for table ls_remind, holding a reminder's title and time under its own generated
 * key.
 */
package com.gartatra.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ls_remind")
public class LsRemind {

    // インナーID
    @DatabaseField(columnName = "ID", canBeNull = true, generatedId = true)
    private int ID;
    // リマインドID
    @DatabaseField(columnName = "remind_id", canBeNull = true)
    private int remind_id;
    // イベント名
    @DatabaseField(columnName = "title")
    private String title;
    // 時間
    @DatabaseField(columnName = "time")
    private long time;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    /**
     * remind_id is a separate, caller-set column; it is distinct from the generated ID.
     */
    public int getRemind_id() {
        return remind_id;
    }

    public void setRemind_id(int remind_id) {
        this.remind_id = remind_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The time is one long here, whereas Remind keeps its date and time as two separate strings.
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
