package com.gartatra.dbdao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;
import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.History;

import java.sql.SQLException;
import java.util.List;

/**安排模板过滤表dao类**/
public class HistoryDao {
    private Context context;
    private Dao<History, Integer> historyDaoOpe;
    private DatabaseHelper helper;

    /**
     * A SQLException here is only printed, and historyDaoOpe then stays null.
     */
    public HistoryDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            historyDaoOpe = helper.getDao(History.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts unless a row with the same history_title is there, then returns the history_id of
     * the first row with the same history_title, or -1 when none matches or a SQLException occurs.
     */
    public int add(History history){
        int history_id = -1;List<History> ls;
        try {
            // 相同的搜索词不再重复插入
            if (historyDaoOpe.queryBuilder().where().eq("history_title", new SelectArg(history.getHistory_title())).countOf() == 0) {
                historyDaoOpe.create(history);
            }
            ls = historyDaoOpe.queryBuilder().where().eq("history_title",history.getHistory_title()).query();
            if( ls.size() > 0){
                //取第一条匹配的记录
                history_id = ls.get(0).getHistory_id();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return history_id;
    }


    /**
     * Returns null when no row has the id or queryForId throws a SQLException.
     */
    public History getHistory(int id){
        History history = null;
        try {
            history = historyDaoOpe.queryForId(id);
            helper.getDao(History.class).refresh(history);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return history;
    }
}
