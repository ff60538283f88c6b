/*
 * Wraps a list of membership package entries; each entry is a set of string fields holding an id,
 * a level, money, a duration and a Japanese name.
 */
package com.gartatra.bean;

import java.util.List;

public class MemeberTypeBase extends BaseBean {

    /**
     * Null until setPackageList is called; the list passed in is kept by reference, so later
     * changes the caller makes to it show through getPackageList.
     */
    private List<packageEntity> packageList;

    public List<packageEntity> getPackageList() {
        return packageList;
    }

    public void setPackageList(List<packageEntity> packageList) {
        this.packageList = packageList;
    }

    /**
     * Declared static, so entries can be built without an enclosing MemeberTypeBase instance.
     */
    public static class packageEntity {
        private String id;
        private String memberLevel;
        /**
         * Money and duration are kept as text, so any arithmetic requires the caller to parse them
         * first.
         */
        private String money;
        private String durationTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMemberLevel() {
            return memberLevel;
        }

        public void setMemberLevel(String memberLevel) {
            this.memberLevel = memberLevel;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getDurationTime() {
            return durationTime;
        }

        public void setDurationTime(String durationTime) {
            this.durationTime = durationTime;
        }

        public String getJapaneseName() {
            return japaneseName;
        }

        public void setJapaneseName(String japaneseName) {
            this.japaneseName = japaneseName;
        }

        private String japaneseName;
    }
}
