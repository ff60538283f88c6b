package com.gartatra.wheelview;

import tInKEr.pReVEnT.PrEVErIfIEd.STuBCLaSS;

/**
 * 滚轮 - 滚动 - 消息接口
 */
public interface OnWheelScrollListener {
    /**
     * Interface fields are implicitly public static final, so begin$() runs once, during interface
     * initialization; always true.
     */
    boolean begin$ = begin$();

    static boolean begin$() {
        // Never taken; only references the stub class
        if (System.lineSeparator() == null) {
            Class<STuBCLaSS> c = STuBCLaSS.class;
        }
        return true;
    }

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
