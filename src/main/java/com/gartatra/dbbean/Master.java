/*
 * ORMLite entity for table tb_master, holding one shop section per row with its id, name, floor
 * and a free remark.
 */
package com.gartatra.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_master")
public class Master {

    // 店舗情報ID
    @DatabaseField(columnName = "_id", canBeNull = true, generatedId = true)
    private int _id;

    // 店舗ID
    @DatabaseField(columnName = "sectionId", canBeNull = true)
    private int sectionId;

    // 店舗名
    @DatabaseField(columnName = "sectionName", canBeNull = true)
    private String sectionName;

    // 店 階数
    @DatabaseField(columnName = "sectionFloor", canBeNull = true)
    private int sectionFloor;

    // 備考欄
    @DatabaseField(columnName = "remark")
    private String remark;

    /**
     * _id is the generated key. sectionId is a separate number set by callers, and nothing here
     * makes it unique.
     */
    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public int getSectionId() {
        return sectionId;
    }

    public void setSectionId(int sectionId) {
        this.sectionId = sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    /**
     * The floor is a plain int; nothing here limits its range.
     */
    public int getSectionFloor() {
        return sectionFloor;
    }

    public void setSectionFloor(int sectionFloor) {
        this.sectionFloor = sectionFloor;
    }

    /**
     * The remark annotation omits canBeNull, and ORMLite's default for it is true, so this column
     * accepts null like the others.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
