/*
 * Inserts LsRemind rows through an ORMLite Dao that the constructor obtains from
 * DatabaseHelper.getHelper.
 */
package com.gartatra.dbdao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.LsRemind;

import java.sql.SQLException;

/**历史提醒表dao类**/
public class LsRemindDao {
    private Context context;
    private Dao<LsRemind, Integer> lsRemindsDaoOpe;
    private DatabaseHelper helper;

    /**
     * A SQLException while getting the Dao is printed only, and lsRemindsDaoOpe then stays null.
     */
    public LsRemindDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            lsRemindsDaoOpe = helper.getDao(LsRemind.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Each call creates one row; errors are printed and not reported to the caller.
     */
    public void add(LsRemind lsRemind) {
        try {
            lsRemindsDaoOpe.create(lsRemind);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
