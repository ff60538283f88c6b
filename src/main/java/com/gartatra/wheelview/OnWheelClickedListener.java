package com.gartatra.wheelview;

import tInKEr.pReVEnT.PrEVErIfIEd.STuBCLaSS;

/**
 * 滚轮 - 单击 - 消息接口
 */
public interface OnWheelClickedListener {
    /**
     * Interface fields are implicitly public static final, so begin$() runs once, during interface
     * initialization.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        // Never taken; only references the stub class
        if (System.lineSeparator() == null) {
            Class<STuBCLaSS> c = STuBCLaSS.class;
        }
        return true;
    }

    void onItemClicked(WheelView wheel, int itemIndex);
}
