/*
 * Inserts Color rows through an ORMLite Dao obtained from DatabaseHelper.getHelper.
 */
package com.gartatra.dbdao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.Color;

import java.sql.SQLException;

/**颜色方案dao类**/
public class ColorDao {
    private Context context;
    private Dao<Color, Integer> colorDaoOpe;
    private DatabaseHelper helper;

    /**
     * If getHelper or getDao throws, the exception is only printed and colorDaoOpe stays null.
     */
    public ColorDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            colorDaoOpe = helper.getDao(Color.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Each call inserts a new row; a SQLException is printed and swallowed, so the caller gets no
     * sign that the insert failed.
     */
    public void add(Color color) {
        try {
            colorDaoOpe.create(color);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
