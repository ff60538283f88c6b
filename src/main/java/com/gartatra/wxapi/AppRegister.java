package com.gartatra.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

    public void onReceive(Context context, Intent intent) {
        IWXAPI api1 = WXAPIFactory.createWXAPI(context, (String)null);
        api1.registerApp("YOUR_WX_APP_ID");
    }
}
