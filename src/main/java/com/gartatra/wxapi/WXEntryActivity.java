/*
 * Handles the result of a WeChat authorization and turns it into an app login or an account
 * binding. The SDK parses the intent and calls onResp, which on success passes the one-time code
 * to getToken; getToken exchanges it for a token and openid, getUserInfo then fetches the nickname
 * and avatar, and a global flag picks thirdPartyLogin or bindwx, which may go on to bindphonemail.
 * Each step runs inside the previous step's async callback and leaves its results in instance
 * fields that the next step reads, so the steps cannot be reordered. Each failure branch and each
 * completed login or binding finishes the activity.
 */
package com.gartatra.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.gartatra.LoginActivity;
import com.gartatra.R;
import com.gartatra.activity.IndividualCenterActivity;
import com.gartatra.base.BaseVolleyActivity;
import com.gartatra.base.MainApplicationLike;
import com.gartatra.bean.BindBean;
import com.gartatra.bean.ThirdLoginBase;
import com.gartatra.bean.WxInfoBase;
import com.gartatra.utils.CommonUtil;
import com.gartatra.utils.SharedPreferencesUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements the SDK event handler so that handleIntent can call onReq and onResp on this
 * activity; the server posts go through the inherited doPost with Volley success and error
 * listeners.
 */
public class WXEntryActivity extends BaseVolleyActivity implements IWXAPIEventHandler {
    private IWXAPI api;
    private String result = "";
    private Bundle bundle;
    /**
     * Static, so one async HTTP client is shared by every instance of this activity and outlives
     * any single one.
     */
    private static AsyncHttpClient httpbase = new AsyncHttpClient();
    /**
     * Set by getToken from the token response, and later sent by thirdPartyLogin and bindwx as the
     * access_token form field.
     */
    private String token;
    private String openid;
    private String unionid;
    /**
     * Holds the WeChat nickname from getUserInfo; after a successful login thirdPartyLogin
     * replaces it with the server's nickname before toMe reads it.
     */
    private String nickname;
    /**
     * Set only after a successful login and passed to the profile screen as the "id" extra.
     */
    private String uid;
    /**
     * Always reset to empty just before toMe, so the profile screen receives an empty "date"
     * extra.
     */
    private String enddate;
    private static WxInfoBase wxbean;
    /**
     * Base address for the login path in thirdPartyLogin; bindwx and bindphonemail write their
     * full addresses inline instead.
     */
    private String link = "https://www.app.example/";
    /**
     * WeChat avatar URL from getUserInfo; it is sent to the server and passed to the profile
     * screen, while the image the server returns only goes to preferences.
     */
    private String img;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // handleIntent parses the SDK payload carried by the launching intent and calls back onReq
        // or onResp on this handler.
        MainApplicationLike.api.handleIntent(this.getIntent(), this);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When an existing instance is reused for a new intent, onCreate does not run again, so
        // the same parsing must happen here or the second result would never reach onResp.
        MainApplicationLike.api.handleIntent(intent, this);
    }

    /**
     * Requests that come from WeChat are ignored; only responses are acted on.
     */
    public void onReq(BaseReq baseReq) {
    }

    public void onResp(BaseResp baseResp) {
        // Only a successful SendAuth response starts the async token chain; the activity stays
        // open here and is closed later by that chain's callbacks.
        if(baseResp instanceof SendAuth.Resp && baseResp.errCode == 0) {
            SendAuth.Resp authResp = (SendAuth.Resp)baseResp;
            String code = authResp.code;
            this.getToken(code);
        }

        String errorMessage = "";
        // Maps SDK result codes to messages: -4 uses the deny string, -2 the cancel string, 0
        // none, and any other code the unknown-error string.
        switch(baseResp.errCode) {
            case -4:
                errorMessage = this.getResources().getString(R.string.errcode_deny);
                break;
            case -2:
                errorMessage = this.getResources().getString(R.string.errcode_cancel);
                break;
            case 0:
                errorMessage = "";
                break;
            default:
                errorMessage = this.getResources().getString(R.string.errcode_unknown);
        }

        // A non-empty message means the authorization did not succeed, so it is shown and the
        // activity closes; on code 0 nothing is shown here.
        if(!errorMessage.equals("")) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            this.finish();
        }

    }

    private void getToken(String code) {
        // Exchanges the one-time auth code for an access token at the WeChat OAuth token endpoint,
        // with the app credentials and the code in the query string.
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + code + "&grant_type=authorization_code";
        httpbase.get(url, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                // A fresh WxInfoBase replaces the global one on each run; getUserInfo later sets
                // the nickname and image on this same object, so it must be created here first.
                MainApplicationLike.wxInfoBase = new WxInfoBase();
                MainApplicationLike.wxInfoBase.setOpenid(response.optString("openid"));
                MainApplicationLike.wxInfoBase.setAccess_token(response.optString("access_token"));
                // optString yields an empty string for a missing key, so a response without these
                // fields leaves token, openid and unionid empty rather than null, and the chain
                // still moves on to getUserInfo.
                WXEntryActivity.this.token = response.optString("access_token");
                WXEntryActivity.this.openid = response.optString("openid");
                WXEntryActivity.this.unionid = response.optString("unionid");
                WXEntryActivity.this.getUserInfo(response.optString("access_token"), response.optString("openid"));
            }

            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, e, errorResponse);
                // A failed token request closes the activity without showing a message.
                WXEntryActivity.this.finish();
            }
        });
    }

    private void getUserInfo(String token, String openID) {
        // Fetches the WeChat profile for the token and openid pair that getToken just received.
        String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + openID;
        httpbase.get(url, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, JSONObject response) {
                super.onSuccess(statusCode, response);
                MainApplicationLike.wxInfoBase.setNickName(response.optString("nickname"));
                MainApplicationLike.wxInfoBase.setImg(response.optString("headimgurl"));
                WXEntryActivity.this.nickname = response.optString("nickname");
                // The nickname is saved to preferences at once, so it is stored even if the later
                // server call fails.
                SharedPreferencesUtils.setParam(WXEntryActivity.this, "wxnickname", WXEntryActivity.this.nickname);
                WXEntryActivity.this.img = response.optString("headimgurl");
                // A wx_flag of 0 means a login; any other value binds WeChat to the account whose
                // uid is already stored in preferences.
                if(MainApplicationLike.wx_flag == 0) {
                    WXEntryActivity.this.thirdPartyLogin("weixin");
                } else {
                    String userID = SharedPreferencesUtils.getParam(WXEntryActivity.this, "uid", "").toString();
                    WXEntryActivity.this.bindwx("weixin", userID);
                }

            }

            public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
                super.onFailure(statusCode, e, errorResponse);
                WXEntryActivity.this.finish();
            }
        });
    }

    private void thirdPartyLogin(String oauthType) {
        // Sends the collected WeChat identity to the server's OAuth login; a status of 0 is
        // success and any other status is a rejected login.
        HashMap<String, String> map = new HashMap<>();
        map.put("openid", this.openid);
        map.put("access_token", this.token);
        map.put("oauth_type", oauthType);
        map.put("headimgurl", this.img);
        map.put("nickname", this.nickname);
        map.put("unionid", this.unionid);
        this.doPost(ThirdLoginBase.class, this.link + "loginInterface/doOauthLogin", map, new Response.Listener<ThirdLoginBase>() {
            public void onResponse(ThirdLoginBase thirdLoginBase) {
                if(thirdLoginBase.getStatus() == 0) {
                    Log.i("TAG", thirdLoginBase.getMessage());
                    // The login screen, if still open, is closed so that back navigation from the
                    // profile does not return to it.
                    if(LoginActivity.instance != null) LoginActivity.instance.finish();
                    SharedPreferencesUtils.setParam(WXEntryActivity.this, "name", thirdLoginBase.getNickname());
                    SharedPreferencesUtils.setParam(WXEntryActivity.this, "uid", thirdLoginBase.getUserId());
                    // An empty server image leaves the earlier headimgurl preference untouched.
                    if(!TextUtils.isEmpty(thirdLoginBase.getImg())) {
                        // A path without "://" is treated as relative and prefixed with the site
                        // base, so "a/b.png" becomes the base followed by "a/b.png"; an absolute
                        // URL is stored unchanged.
                        if(thirdLoginBase.getImg().indexOf("://") == -1) {
                            SharedPreferencesUtils.setParam(WXEntryActivity.this, "headimgurl", "http://www.app.example/" + thirdLoginBase.getImg());
                        } else {
                            SharedPreferencesUtils.setParam(WXEntryActivity.this, "headimgurl", thirdLoginBase.getImg());
                        }
                    }
                    if(TextUtils.isEmpty(thirdLoginBase.getAssociatorEndTime())) {
                        SharedPreferencesUtils.setParam(WXEntryActivity.this, "date", "");
                    } else {
                        SharedPreferencesUtils.setParam(WXEntryActivity.this, "date", thirdLoginBase.getAssociatorEndTime());
                    }
                    // String.valueOf turns a null field into "null", so both a missing value and
                    // the literal text "null" are stored as an empty string; the same rule applies
                    // to the fields below.
                    if("null".equals(String.valueOf(thirdLoginBase.getTelephone()))) {
                        SharedPreferencesUtils.setParam(WXEntryActivity.this, "telePhone", "");
                    } else {
                        SharedPreferencesUtils.setParam(WXEntryActivity.this, "telePhone", thirdLoginBase.getTelephone());
                    }
                    if("null".equals(String.valueOf(thirdLoginBase.getEmail()))) {
                        SharedPreferencesUtils.setParam(WXEntryActivity.this, "email", "");
                    } else {
                        SharedPreferencesUtils.setParam(WXEntryActivity.this, "email", thirdLoginBase.getEmail());
                    }
                    // When the server has no WeChat nickname, the nickname just fetched from
                    // WeChat is kept instead of an empty one.
                    if("null".equals(String.valueOf(thirdLoginBase.getWeChatNickname()))) {
                        SharedPreferencesUtils.setParam(WXEntryActivity.this, "wxnickname", WXEntryActivity.this.nickname);
                    } else {
                        SharedPreferencesUtils.setParam(WXEntryActivity.this, "wxnickname", thirdLoginBase.getWeChatNickname());
                    }
                    if("null".equals(String.valueOf(thirdLoginBase.getQqNickname()))) {
                        SharedPreferencesUtils.setParam(WXEntryActivity.this, "qqnickname", "");
                    } else {
                        SharedPreferencesUtils.setParam(WXEntryActivity.this, "qqnickname", thirdLoginBase.getQqNickname());
                    }

                    SharedPreferencesUtils.setParam(WXEntryActivity.this, "memberFlg", thirdLoginBase.getMemberFlg());
                    // Only the text before the first space is kept, so a date-time such as "D T"
                    // stores "D" as vipdate; text without a space is stored whole.
                    String[] temp = thirdLoginBase.getMemberEndTime().split(" ");
                    SharedPreferencesUtils.setParam(WXEntryActivity.this, "vipdate", temp[0]);
                    // After the preferences are written, the fields take the server's values, so
                    // toMe passes the server's nickname and user id.
                    WXEntryActivity.this.nickname = thirdLoginBase.getNickname();
                    WXEntryActivity.this.uid = thirdLoginBase.getUserId();
                    WXEntryActivity.this.enddate = "";
                    Toast.makeText(WXEntryActivity.this, WXEntryActivity.this.getString(R.string.login_ok), Toast.LENGTH_LONG).show();
                    WXEntryActivity.this.toMe();
                } else {
                    Log.i("TAG", thirdLoginBase.getMessage());
                    Toast.makeText(WXEntryActivity.this, WXEntryActivity.this.getString(R.string.login_fail), Toast.LENGTH_LONG).show();
                    WXEntryActivity.this.finish();
                }

            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                // A network or request error shows a generic message and closes without saving
                // anything.
                Toast.makeText(WXEntryActivity.this, WXEntryActivity.this.getString(R.string.net_err), Toast.LENGTH_LONG).show();
                WXEntryActivity.this.finish();
            }
        });
    }

    private void toMe() {
        // Opens the profile screen with the login fields as extras and finishes this activity, so
        // it does not stay on the back stack.
        Intent in = new Intent(this, IndividualCenterActivity.class);
        in.putExtra("id", this.uid);
        in.putExtra("name", this.nickname);
        in.putExtra("img", this.img);
        in.putExtra("date", this.enddate);
        this.startActivity(in);
        this.finish();
    }

    private void bindwx(String oauthType, String userId) {
        // Binds the WeChat identity to the signed-in user by posting to the same OAuth login path
        // as thirdPartyLogin, adding binding and userId, which in the shown call both hold the
        // stored uid.
        HashMap<String, String> map = new HashMap<>();
        map.put("openid", this.openid);
        map.put("access_token", this.token);
        map.put("oauth_type", oauthType);
        map.put("headimgurl", this.img);
        map.put("nickname", this.nickname);
        map.put("unionid", this.unionid);
        map.put("binding", userId);
        map.put("userId", SharedPreferencesUtils.getParam(this, "uid", "").toString());
        this.doPost(ThirdLoginBase.class, "https://www.app.example/loginInterface/doOauthLogin", map, new Response.Listener<ThirdLoginBase>() {
            public void onResponse(ThirdLoginBase thirdLoginBase) {
                // Status 0 means bound, 2 hands the server's old user id to bindphonemail with
                // flag "4", and any other status is a failed binding.
                if(thirdLoginBase.getStatus() == 0) {
                    Log.i("TAG", thirdLoginBase.getMessage());
                    if(LoginActivity.instance != null) LoginActivity.instance.finish();
                    Toast.makeText(WXEntryActivity.this, WXEntryActivity.this.getResources().getString(R.string.bind_ok), Toast.LENGTH_LONG).show();
                    SharedPreferencesUtils.setParam(WXEntryActivity.this, "wxnickname", WXEntryActivity.this.nickname);
                    // vipdate is updated only when the server returns a member end time; otherwise
                    // the earlier value stays.
                    if(!TextUtils.isEmpty(thirdLoginBase.getMemberEndTime())) {
                        String[] temp = thirdLoginBase.getMemberEndTime().split(" ");
                        SharedPreferencesUtils.setParam(WXEntryActivity.this, "vipdate", temp[0]);
                    }

                    WXEntryActivity.this.finish();
                } else if(thirdLoginBase.getStatus() == 2) {
                    // This branch does not finish the activity itself, because bindphonemail's
                    // callbacks close it.
                    WXEntryActivity.this.bindphonemail("4", thirdLoginBase.getOldUserId());
                } else {
                    Log.i("TAG", thirdLoginBase.getMessage());
                    Toast.makeText(WXEntryActivity.this, WXEntryActivity.this.getResources().getString(R.string.bind_fail), Toast.LENGTH_LONG).show();
                    WXEntryActivity.this.finish();
                }

            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("TAG", WXEntryActivity.this.getString(R.string.net_err));
                Toast.makeText(WXEntryActivity.this, WXEntryActivity.this.getString(R.string.net_err), Toast.LENGTH_LONG).show();
                WXEntryActivity.this.finish();
            }
        });
    }

    private void bindphonemail(String flag, String userid) {
        // Posts the flag, the stored uid as newUserId and the given old id to the bind-account
        // endpoint; every response and every error finishes the activity.
        HashMap<String, String> map = new HashMap<>();
        map.put("bindFlg", flag);
        map.put("newUserId", SharedPreferencesUtils.getParam(this, "uid", "").toString());
        map.put("oldUserId", userid);
        this.doPost(BindBean.class, "https://www.app.example/loginInterface/bindAccount", map, new Response.Listener<BindBean>() {
            public void onResponse(BindBean basebean) {
                if(basebean.getStatus() == 0) {
                    SharedPreferencesUtils.setParam(WXEntryActivity.this, "wxnickname", WXEntryActivity.this.nickname);
                    if(!TextUtils.isEmpty(basebean.getMemberEndTime())) {
                        String[] temp = basebean.getMemberEndTime().split(" ");
                        SharedPreferencesUtils.setParam(WXEntryActivity.this, "vipdate", temp[0]);
                    }
                    // The membership flag is computed on the device: the end time is turned into
                    // epoch milliseconds by CommonUtil.timeInMillis and compared with now, so with
                    // an end of 1000 and now at 2000 it stores "0", and an end at or after now
                    // stores "1".
                    long now = System.currentTimeMillis();
                    if(!TextUtils.isEmpty(basebean.getMemberEndTime())) {
                        long date = Long.parseLong(CommonUtil.timeInMillis(basebean.getMemberEndTime()));
                        if(now > date) {
                            SharedPreferencesUtils.setParam(WXEntryActivity.this, "memberFlg", "0");
                        } else {
                            SharedPreferencesUtils.setParam(WXEntryActivity.this, "memberFlg", "1");
                        }
                    } else {
                        // A missing end time counts as no membership.
                        SharedPreferencesUtils.setParam(WXEntryActivity.this, "memberFlg", "0");
                    }

                    Toast.makeText(WXEntryActivity.this, WXEntryActivity.this.getString(R.string.bind_ok), Toast.LENGTH_SHORT).show();
                } else if(basebean.getStatus() == 2) {
                    // Status 2 shows the same success message but writes no preferences.
                    Toast.makeText(WXEntryActivity.this, WXEntryActivity.this.getString(R.string.bind_ok), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(WXEntryActivity.this, WXEntryActivity.this.getString(R.string.bind_fail), Toast.LENGTH_SHORT).show();
                }

                WXEntryActivity.this.finish();
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(WXEntryActivity.this, WXEntryActivity.this.getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                WXEntryActivity.this.finish();
            }
        });
    }
}
