/*
 * Sync answer carrying the server's events, memo and remind rows, plus the inherited status and
 * message. Gson fills each list from the JSON field of the same name, so a field absent from the
 * answer leaves that list null.
 */
package com.gartatra.bean;

import com.gartatra.dbbean.Events;
import com.gartatra.dbbean.Memo;
import com.gartatra.dbbean.Remind;

import java.util.List;

/**
 * Answer of sync and downLoad: the server's rows of tb_events, tb_memo and tb_remind.
 */
public class Synchronize extends BaseBean {

    private List<Events> events;
    private List<Memo> memo;
    private List<Remind> remind;

    public List<Events> getEvents() {
        return events;
    }

    public void setEvents(List<Events> events) {
        this.events = events;
    }

    public List<Memo> getMemo() {
        return memo;
    }

    public void setMemo(List<Memo> memo) {
        this.memo = memo;
    }

    public List<Remind> getRemind() {
        return remind;
    }

    public void setRemind(List<Remind> remind) {
        this.remind = remind;
    }
}
