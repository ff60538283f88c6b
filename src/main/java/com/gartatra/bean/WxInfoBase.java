package com.gartatra.bean;

/**
 * The WeChat sign-in of this session: openid and access token from the token answer, nickname
 * and avatar from the user-info answer.
 */
public class WxInfoBase {

    private String openid;
    private String access_token;
    private String nickName;
    private String img;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
