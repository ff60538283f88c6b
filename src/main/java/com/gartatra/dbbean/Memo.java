/*
 * ORMLite entity for table tb_memo, keyed by a generated ID. It holds a memo's title, owning user
 * id, done flag, last update time, server flag and server id, and delete flag.
 */
package com.gartatra.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_memo")
public class Memo {

    // MemoインナーID 主キー
    @DatabaseField(columnName = "ID", canBeNull = true, generatedId = true)
    private int ID;

    /**
     * Holds the owner's user id as text; canBeNull is left at ORMLite's default.
     */
    @DatabaseField(columnName = "userId")
    private String userId;

    // メモID
    @DatabaseField(columnName = "memo_id", canBeNull = true)
    private int memo_id;

    // メモ名
    @DatabaseField(columnName = "memo_title", canBeNull = true)
    private String memo_title;

    // 完成フラグ
    @DatabaseField(columnName = "memo_done_flg", canBeNull = true)
    private int memo_done_flg;

    // 最終アップデート時間
    @DatabaseField(columnName = "memo_update_time", canBeNull = true)
    private String memo_update_time;

    // サーバーフラグ
    @DatabaseField(columnName = "memo_sever_flg", canBeNull = true)
    private int memo_sever_flg;

    // サーバーのid
    @DatabaseField(columnName = "memo_sever_id", canBeNull = true)
    private int memo_sever_id;

    // 削除フラグ
    @DatabaseField(columnName = "delFlg", canBeNull = true)
    private int delFlg;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * memo_id is set by callers and is separate from both the generated ID and memo_sever_id.
     */
    public int getMemo_id() {
        return memo_id;
    }

    public void setMemo_id(int memo_id) {
        this.memo_id = memo_id;
    }

    public String getMemo_title() {
        return memo_title;
    }

    public void setMemo_title(String memo_title) {
        this.memo_title = memo_title;
    }

    /**
     * The flags in this class are ints, not booleans; the values they take are set by callers.
     */
    public int getMemo_done_flg() {
        return memo_done_flg;
    }

    public void setMemo_done_flg(int memo_done_flg) {
        this.memo_done_flg = memo_done_flg;
    }

    /**
     * The update time is stored as text, so ordering or comparing it in a query compares strings.
     */
    public String getMemo_update_time() {
        return memo_update_time;
    }

    public void setMemo_update_time(String memo_update_time) {
        this.memo_update_time = memo_update_time;
    }

    public int getMemo_sever_flg() {
        return memo_sever_flg;
    }

    public void setMemo_sever_flg(int memo_sever_flg) {
        this.memo_sever_flg = memo_sever_flg;
    }

    public int getMemo_sever_id() {
        return memo_sever_id;
    }

    public void setMemo_sever_id(int memo_sever_id) {
        this.memo_sever_id = memo_sever_id;
    }

    /**
     * Setting delFlg changes only this column; the row stays in the table until it is deleted
     * through ORMLite.
     */
    public int getDelFlg() {
        return delFlg;
    }

    public void setDelFlg(int delFlg) {
        this.delFlg = delFlg;
    }

    /**
     * Stays 0 on a new memo until an ORMLite create writes back the generated key.
     */
    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }
}
