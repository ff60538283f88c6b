/*
 * Inserts Events rows through an ORMLite Dao and hands back the id under which a matching row is
 * stored.
 */
package com.gartatra.dbdao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.gartatra.db.DatabaseHelper;
import com.gartatra.dbbean.Events;

import java.sql.SQLException;
import java.util.List;

/**事项表dao类**/
public class EventsDao {

    private Context context;
    private Dao<Events, Integer> eventsDaoOpe;
    private DatabaseHelper helper;

    /**
     * A SQLException here is only printed, which leaves eventsDaoOpe null.
     */
    public EventsDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            eventsDaoOpe = helper.getDao(Events.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * createIfNotExists skips the insert when a row with the object's id already exists. The id is
     * then found by matching start and end_time, and the last row in the returned list wins. Two
     * rows sharing both values give the id of the later list entry, and -1 means no row matched or
     * a SQLException was caught.
     */
    public int add(Events events){
        int event_id = -1;List<Events> ls;
        try {
            eventsDaoOpe.createIfNotExists(events);
            ls = eventsDaoOpe.queryBuilder()
                    .where().eq("start",events.getStart())
                    .and().eq("end_time",events.getEnd_time())
                    .query();
            if(ls.size() > 0){
                //如当前最新一条记录
                event_id = ls.get(ls.size() - 1).getID();
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return event_id;
    }

}
