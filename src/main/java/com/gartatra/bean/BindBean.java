package com.gartatra.bean;

import tInKEr.pReVEnT.PrEVErIfIEd.STuBCLaSS;

public class BindBean extends BaseBean {

    public BindBean() {
        // Never true; only keeps a reference to the stub class
        if (System.lineSeparator() == null) {
            Class<STuBCLaSS> c = STuBCLaSS.class;
        }
    }

    /**
     * The field name is capitalised but the accessors use memberEndTime, so field-based and
     * accessor-based mapping see different keys.
     */
    private String MemberEndTime;

    public String getMemberEndTime() {
        return MemberEndTime;
    }

    public void setMemberEndTime(String memberEndTime) {
        MemberEndTime = memberEndTime;
    }
}
