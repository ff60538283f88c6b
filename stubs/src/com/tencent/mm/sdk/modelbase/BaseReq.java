/*
 * Stand-in for com.tencent.mm.sdk.modelbase.BaseReq of the old WeChat SDK (not served here):
 * the base of the requests the app sends to the WeChat app.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
