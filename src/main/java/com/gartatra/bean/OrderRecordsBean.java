/*
 * Holds a list of order records on top of BaseBean; each record carries level, total, update time
 * and Japanese name strings.
 */
package com.gartatra.bean;

import java.util.LinkedList;
import java.util.List;

public class OrderRecordsBean extends BaseBean {
    private List<OrderRecordsEnity> recordList;

    /**
     * Starting with an empty LinkedList means getRecordList returns a usable list right away.
     * Callers can add records without a null check unless setRecordList has been given null.
     */
    public OrderRecordsBean() {
        recordList = new LinkedList<>();
    }

    public List<OrderRecordsEnity> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<OrderRecordsEnity> recordList) {
        this.recordList = recordList;
    }

    /**
     * Static nested record type; its underscore-style property names are kept as they stand in the
     * getters and setters.
     */
    public static class OrderRecordsEnity{
        private String member_level;
        private String total;
        private String update_time;
        private String japaneseName;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getMember_level() {
            return member_level;
        }

        public void setMember_level(String member_level) {
            this.member_level = member_level;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }

        public String getJapaneseName() {
            return japaneseName;
        }

        public void setJapaneseName(String japaneseName) {
            this.japaneseName = japaneseName;
        }
    }
}
