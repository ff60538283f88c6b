/*
 * Version-check answer holding the version number, app name, text, link and upd flag, on top of
 * BaseBean's status and message. Gson fills the fields by name from the JSON, and Serializable
 * lets the object travel in an Intent extra.
 */
package com.gartatra.bean;

import java.io.Serializable;

/**
 * Answer of appState. Passed to UpdateActivity as a Serializable extra.
 */
public class UpdateBean extends BaseBean implements Serializable {

    private int appVersions;
    private String appName;
    private String text;
    private String link;
    // 1 = forced update
    private int upd;

    public int getAppVersions() {
        return appVersions;
    }

    public void setAppVersions(int appVersions) {
        this.appVersions = appVersions;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getUpd() {
        return upd;
    }

    public void setUpd(int upd) {
        this.upd = upd;
    }
}
