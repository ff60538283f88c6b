/*
 * Stand-in for com.tencent.mm.sdk.modelmsg.SendAuth of the old WeChat SDK (not served here):
 * the sign-in request (scope, state) and its answer (auth code, errCode), which travels back to
 * the app's WXEntryActivity in the extras of an Intent.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        static final String KEY_CODE = "_wxapi_sendauth_resp_token";
        static final String KEY_STATE = "_wxapi_sendauth_resp_state";
        static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";

        public String code;
        public String state;

        public Resp() {
        }

        public Resp(Bundle bundle) {
            code = bundle.getString(KEY_CODE);
            state = bundle.getString(KEY_STATE);
            errCode = bundle.getInt(KEY_ERR_CODE);
        }

        public void toBundle(Bundle bundle) {
            bundle.putString(KEY_CODE, code);
            bundle.putString(KEY_STATE, state);
            bundle.putInt(KEY_ERR_CODE, errCode);
        }
    }
}
