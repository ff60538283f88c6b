package com.gartatra.wheelview;

import tInKEr.pReVEnT.PrEVErIfIEd.STuBCLaSS;

/**
 * 滚轮变更消息接口
 */
public interface OnWheelChangedListener {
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

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
