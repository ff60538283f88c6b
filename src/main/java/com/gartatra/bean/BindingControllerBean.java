/*
 * Carries an old user id, a nickname and a membership end time as plain strings on top of
 * BaseBean, with no parsing or validation. Each getter returns null until its setter runs.
 */
package com.gartatra.bean;

public class BindingControllerBean extends BaseBean {

    private String oldUserId;
    private String nickname;
    private String MemberEndTime;

    public String getOldUserId() {
        return oldUserId;
    }

    public void setOldUserId(String oldUserId) {
        this.oldUserId = oldUserId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMemberEndTime() {
        return MemberEndTime;
    }

    public void setMemberEndTime(String memberEndTime) {
        MemberEndTime = memberEndTime;
    }
}
