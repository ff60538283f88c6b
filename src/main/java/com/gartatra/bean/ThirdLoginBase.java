/*
 * Holds a user profile as string fields on top of BaseBean. It carries the member flag, level and
 * end time like LoginBase, and adds an old user id and a set of associator fields: code, flag, and
 * start and end times. Each property is an independent getter and setter pair. Nothing ties
 * associator values to member values or parses the times, and any field that has not been set
 * reads as null.
 */
package com.gartatra.bean;

public class ThirdLoginBase extends BaseBean {
    /**
     * The explicit super() call runs BaseBean's no-argument constructor, which Java would invoke
     * implicitly anyway; no fields are set here.
     */
    public ThirdLoginBase() {
        super();
    }

    /**
     * oldUserId and userId are separate fields, so setting one leaves the other unchanged.
     */
    private String oldUserId;
    private String associatorCD;
    private String memberFlg;
    private String associatorStartTime;
    private String createTime;
    private String nickname;
    private String lastLoadTime;
    private String email;
    private String telephone;
    /**
     * memberEndTime and associatorEndTime are distinct values; updating one does not touch the
     * other.
     */
    private String memberEndTime;
    private String associatorEndTime;
    private String associatorFlg;
    private String memberLevel;
    private String QqNickname;
    private String WeChatNickname;
    private String img;

    public String getOldUserId() {
        return oldUserId;
    }

    public void setOldUserId(String oldUserId) {
        this.oldUserId = oldUserId;
    }

    public String getAssociatorCD() {
        return associatorCD;
    }

    public void setAssociatorCD(String associatorCD) {
        this.associatorCD = associatorCD;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getAssociatorStartTime() {
        return associatorStartTime;
    }

    public void setAssociatorStartTime(String associatorStartTime) {
        this.associatorStartTime = associatorStartTime;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getAssociatorEndTime() {
        return associatorEndTime;
    }

    public void setAssociatorEndTime(String associatorEndTime) {
        this.associatorEndTime = associatorEndTime;
    }

    /**
     * userId is declared just below its accessors; Java instance fields are in scope across the
     * whole class, so this order has no effect.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String userId;

    public String getAssociatorFlg() {
        return associatorFlg;
    }

    public void setAssociatorFlg(String associatorFlg) {
        this.associatorFlg = associatorFlg;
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

    public String getMemberEndTime() {
        return memberEndTime;
    }

    public void setMemberEndTime(String memberEndTime) {
        this.memberEndTime = memberEndTime;
    }

    public String getMemberFlg() {
        return memberFlg;
    }

    public void setMemberFlg(String memberFlg) {
        this.memberFlg = memberFlg;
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
     * The capitalized field name differs from the lowercase parameter, so the assignment reaches
     * the field without a this qualifier.
     */
    public void setQqNickname(String qqNickname) {
        QqNickname = qqNickname;
    }

    public String getWeChatNickname() {
        return WeChatNickname;
    }

    /**
     * Follows the same pattern as QqNickname: the capitalized WeChatNickname field is assigned
     * directly from the lowercase parameter.
     */
    public void setWeChatNickname(String weChatNickname) {
        WeChatNickname = weChatNickname;
    }
}
