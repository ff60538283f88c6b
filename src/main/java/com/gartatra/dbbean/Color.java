/*
 * ORMLite entity for table tb_color, holding one color per row with its text value and an ordering
 * index.
 */
package com.gartatra.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_color")
public class Color {

    // カラーID
    @DatabaseField(columnName = "color_id", canBeNull = true, generatedId = true)
    private int color_id;

    // カラーのテキスト
    @DatabaseField(columnName = "color_rgb", canBeNull = true)
    private String color_rgb;

    // カラーの順序タグ
    @DatabaseField(columnName = "color_index", canBeNull = true)
    private int color_index;


    /**
     * Reads 0 on a new object until an ORMLite create writes back the key the database generated.
     */
    public int getColor_id() {
        return color_id;
    }

    public void setColor_id(int color_id) {
        this.color_id = color_id;
    }

    /**
     * The color is kept as free text; nothing here checks its format.
     */
    public String getColor_rgb() {
        return color_rgb;
    }

    public void setColor_rgb(String color_rgb) {
        this.color_rgb = color_rgb;
    }

    public int getColor_index() {
        return color_index;
    }

    public void setColor_index(int color_index) {
        this.color_index = color_index;
    }
}
