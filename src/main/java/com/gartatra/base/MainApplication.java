package com.gartatra.base;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The Application named in the manifest: Tinker loads patches, then hands on to MainApplicationLike.
 */
public class MainApplication extends TinkerApplication {
    public MainApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.gartatra.base.MainApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
