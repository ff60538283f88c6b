package com.gartatra.bean;

/**
 * Answer of checkUser: status 1 for a member, endTime "yyyy-MM-dd HH:mm:ss" or empty.
 */
public class VipBean extends BaseBean {

    private String endTime;

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
