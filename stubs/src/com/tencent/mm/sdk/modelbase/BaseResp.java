/*
 * Stand-in for com.tencent.mm.sdk.modelbase.BaseResp of the old WeChat SDK (not served here):
 * the base of the answers the WeChat app sends back; errCode 0 is success, -2 cancelled,
 * -4 denied.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;
}
