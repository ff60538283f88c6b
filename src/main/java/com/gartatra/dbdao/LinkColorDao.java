/*
 * Inserts LinkColor rows through an ORMLite Dao that the constructor fetches from
 * DatabaseHelper.getHelper.
 */
package com.gartatra.dbdao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.LinkColor;

import java.sql.SQLException;

public class LinkColorDao {
    private Context context;
    private Dao<LinkColor, Integer> linkColorDaoOpe;
    private DatabaseHelper helper;

    /**
     * Failure to get the helper or Dao is printed, not thrown, so linkColorDaoOpe can be left
     * null.
     */
    public LinkColorDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            linkColorDaoOpe = helper.getDao(LinkColor.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Adds one new row per call; a SQLException is printed and swallowed.
     */
    public void add(LinkColor linkColor) {
        try {
            linkColorDaoOpe.create(linkColor);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
