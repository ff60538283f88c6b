/*
 * ORMLite entity for table tb_linkcolor, which pairs a type id kept as text with a color value.
 */
package com.gartatra.dbbean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_linkcolor")
public class LinkColor {

    // 色とタイプの対応ID
    @DatabaseField(columnName = "link_color_id", canBeNull = true, generatedId = true)
    private int link_color_id;

    // タイプID
    @DatabaseField(columnName = "link_color_type_id", canBeNull = true)
    private String link_color_type_id;

    // タイプに紐づいている色値
    @DatabaseField(columnName = "color_rgb", canBeNull = true)
    private int color_rgb;

    /**
     * Reads 0 on a new object until an ORMLite create writes back the generated key.
     */
    public int getLink_color_id() {
        return link_color_id;
    }

    public void setLink_color_id(int link_color_id) {
        this.link_color_id = link_color_id;
    }

    public String getLink_color_type_id() {
        return link_color_type_id;
    }

    public void setLink_color_type_id(String link_color_type_id) {
        this.link_color_type_id = link_color_type_id;
    }

    /**
     * This color_rgb column is an int, while Color's column of the same name is a String, so
     * values need converting between the two.
     */
    public int getColor_rgb() {
        return color_rgb;
    }

    public void setColor_rgb(int color_rgb) {
        this.color_rgb = color_rgb;
    }
}
