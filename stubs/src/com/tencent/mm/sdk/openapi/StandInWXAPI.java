/*
 * Stand-in for the WeChat app behind the old WeChat SDK's IWXAPI (not served here). registerApp
 * records the app id; sendReq(SendAuth.Req) answers as the WeChat app does after the user agrees:
 * it starts the app's own <package>.wxapi.WXEntryActivity with a SendAuth answer carrying a new
 * auth code for the stand-in's WeChat account (standin.SignInAccounts), errCode 0; handleIntent
 * hands that answer to the IWXAPIEventHandler (onResp).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import standin.SignInAccounts;

class StandInWXAPI implements IWXAPI {
    private static final String KEY_COMMAND = "_wxapi_command_type";
    private static final int COMMAND_SENDAUTH = 1;

    private final Context context;
    private String appId;

    StandInWXAPI(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (appId == null || !(req instanceof SendAuth.Req)) {
            return false;
        }
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = SignInAccounts.issueWeChatCode();
        resp.state = ((SendAuth.Req) req).state;
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putInt(KEY_COMMAND, COMMAND_SENDAUTH);
        Intent intent = new Intent();
        intent.setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity");
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || intent.getIntExtra(KEY_COMMAND, 0) != COMMAND_SENDAUTH) {
            return false;
        }
        handler.onResp(new SendAuth.Resp(intent.getExtras()));
        return true;
    }
}
