package com.gartatra.wheelview;

import tInKEr.pReVEnT.PrEVErIfIEd.STuBCLaSS;

public interface WheelAdapter {
    boolean begin$ = begin$();

    public String getItem(int index);

    public int getItemsCount();

    public int getMaximumLength();
    static boolean begin$() {
        // Never true; only keeps a reference to the stub class.
        if(System.lineSeparator() == null) {
            Class<STuBCLaSS> c = STuBCLaSS.class;
        }

        return true;
    }
}
