/*
 * Holds one membership end time string on top of BaseBean; the value is stored and returned
 * unchanged.
 */
package com.gartatra.bean;

public class BindBean extends BaseBean {

    private String MemberEndTime;

    public String getMemberEndTime() {
        return MemberEndTime;
    }

    public void setMemberEndTime(String memberEndTime) {
        MemberEndTime = memberEndTime;
    }
}
