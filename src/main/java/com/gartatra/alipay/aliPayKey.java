package com.gartatra.alipay;

import tInKEr.pReVEnT.PrEVErIfIEd.STuBCLaSS;

/**
 * Has no fields or methods beyond its constructor.
 */
public class aliPayKey {
    public aliPayKey() {
        // Referencing the stub class keeps this class from being pre-verified
        if (System.lineSeparator() == null) {
            Class<STuBCLaSS> c = STuBCLaSS.class;
        }
    }
}
