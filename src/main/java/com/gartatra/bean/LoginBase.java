/*
 * Holds a logged-in user's profile as string fields on top of BaseBean: id, nickname, contact
 * details, membership flag, level, start and end times, third-party nicknames and an image value.
 * Each property is a plain getter and setter pair with no parsing, so times and levels keep
 * whatever text the caller sets. Any field that has not been set reads as null.
 */
package com.gartatra.bean;

public class LoginBase extends BaseBean {
    /**
     * All fields are strings and nothing here converts or checks their format, so callers that
     * compare times or levels must parse the text themselves.
     */
    private String userId;
    private String memberFlg;
    private String createTime;
    private String nickname;
    private String lastLoadTime;
    private String email;
    private String telephone;
    private String memberEndTime;
    private String memberLevel;
    private String QqNickname;
    private String WeChatNickname;
    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Reads memberStartTime, which is declared further down; Java instance fields are visible
     * throughout the class regardless of declaration order.
     */
    public String getMemberStartTime() {
        return memberStartTime;
    }

    public void setMemberStartTime(String memberStartTime) {
        this.memberStartTime = memberStartTime;
    }

    private String memberStartTime;

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getMemberEndTime() {
        return memberEndTime;
    }

    public void setMemberEndTime(String memberEndTime) {
        this.memberEndTime = memberEndTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMemberFlg() {
        return memberFlg;
    }

    public void setMemberFlg(String memberFlg) {
        this.memberFlg = memberFlg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLastLoadTime() {
        return lastLoadTime;
    }

    public void setLastLoadTime(String lastLoadTime) {
        this.lastLoadTime = lastLoadTime;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
    }

    public String getQqNickname() {
        return QqNickname;
    }

    /**
     * The field name is capitalized, so it differs from the lowercase parameter and the assignment
     * needs no this qualifier.
     */
    public void setQqNickname(String qqNickname) {
        QqNickname = qqNickname;
    }

    public String getWeChatNickname() {
        return WeChatNickname;
    }

    public void setWeChatNickname(String weChatNickname) {
        WeChatNickname = weChatNickname;
    }
}
