/*
 * Signs the user in with QQ, or binds a QQ account to the stored user, through a chain of
 * asynchronous callbacks. The Tencent login reports back through BaseUiListener, which stores the
 * openid and access token and then asks for the QQ profile; the profile arrives through mHandler,
 * which saves nickname and avatar and calls requestUnionId. The union id response then goes to
 * thirdPartyLogin when the launch flag is 0, or to bindqq otherwise, and bindqq may continue into
 * bindphonemail. The fields openid, access_token, nickname and headimgurl are filled by the
 * earlier steps and read by every later request, so the steps must run in this order. Each branch
 * ends by finishing the activity, and most branches also show a toast.
 */
package com.gartatra.qqapi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.gartatra.LoginActivity;
import com.gartatra.R;
import com.gartatra.activity.IndividualCenterActivity;
import com.gartatra.base.BaseVolleyActivity;
import com.gartatra.bean.BindBean;
import com.gartatra.bean.ThirdLoginBase;
import com.gartatra.utils.CommonUtil;
import com.gartatra.utils.SharedPreferencesUtils;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QqEntityActivity extends BaseVolleyActivity {
    public static String TAG = "QqEntityActivity";
    public static String mAppid;

    public static QQAuth mQQAuth;
    private Tencent mTencent;

    private String openid;
    private String access_token;

    private String nickname;
    private String headimgurl;
    /**
     * Chooses the flow at union-id time: 0 means sign-in through thirdPartyLogin, and any other
     * value means binding through bindqq.
     */
    public int flag;

    /**
     * Set only after a successful sign-in and passed on as an Intent extra.
     */
    private String uid;
    private String enddate;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra defaults to 0, which selects the sign-in flow.
        flag = getIntent().getIntExtra("flag",0);


            LoginQQ();

    }

    /**
     * QQ登录
     */
    private void LoginQQ() {

        // The SDK client is created here and reused by BaseUiListener to store the token, so login
        // must start before any callback runs.
        mAppid = AppConstant.APP_ID;
        mTencent = Tencent.createInstance(mAppid, getApplicationContext());
        // The result of this login comes back through onActivityResult, not as a direct return
        // value.
        mTencent.login(this, "all", new BaseUiListener());
    }

    //第三方登录接口
    private void thirdPartyLogin(String oauthType, final String unionId) {
        Map<String, String> paramsLogin = new HashMap<>();
        paramsLogin.put("openid", openid);
        paramsLogin.put("access_token", access_token);
        paramsLogin.put("oauth_type", oauthType);
        paramsLogin.put("headimgurl", headimgurl);
        paramsLogin.put("nickname", nickname);
        paramsLogin.put("unionid", unionId);

        String httpUrl = "https://www.app-backend.example/loginInterface/doOauthLogin";
        doPost(ThirdLoginBase.class, httpUrl,paramsLogin, new Response.Listener<ThirdLoginBase>() {
            @Override
            public void onResponse(ThirdLoginBase thirdLoginBase) {
                // Status 0 is the only success; any other status shows the failure toast and
                // closes.
                if(thirdLoginBase.getStatus()==0) {
                    Log.i("TAG",thirdLoginBase.getMessage());
                    // Closes a login screen that is still open, so the user does not land back on
                    // it.
                    if(LoginActivity.instance != null) LoginActivity.instance.finish();
                    Toast.makeText(QqEntityActivity.this, QqEntityActivity.this.getResources().getString(R.string.login_ok), Toast.LENGTH_LONG).show();
                    SharedPreferencesUtils.setParam(QqEntityActivity.this,"name",thirdLoginBase.getNickname());
                    SharedPreferencesUtils.setParam(QqEntityActivity.this,"uid",thirdLoginBase.getUserId());
                    if(!TextUtils.isEmpty(thirdLoginBase.getImg())){
                        // A path without "://" is treated as relative and gets the backend host
                        // root put in front of it, while a full URL is stored unchanged.
                        if(thirdLoginBase.getImg().indexOf("://")==-1){
                            SharedPreferencesUtils.setParam(QqEntityActivity.this,"headimgurl","http://www.app-backend.example/"+thirdLoginBase.getImg());
                        }else {
                            SharedPreferencesUtils.setParam(QqEntityActivity.this,"headimgurl",thirdLoginBase.getImg());
                        }
                    }
                    // An empty end time is stored as "", so an older value under "date" is always
                    // overwritten.
                    if(TextUtils.isEmpty(thirdLoginBase.getAssociatorEndTime())){
                        SharedPreferencesUtils.setParam(QqEntityActivity.this,"date","");
                    }else {
                        SharedPreferencesUtils.setParam(QqEntityActivity.this,"date",thirdLoginBase.getAssociatorEndTime());
                    }
                    SharedPreferencesUtils.setParam(QqEntityActivity.this,"memberFlg",thirdLoginBase.getMemberFlg());

                    // Keeps only the text before the first space; a value with no space is stored
                    // whole.
                    String [] temp = thirdLoginBase.getMemberEndTime().split(" ");
                    SharedPreferencesUtils.setParam(QqEntityActivity.this,"vipdate",temp[0]);

                    // String.valueOf turns a null field into "null", so a null field and the
                    // literal text "null" are both stored as "".
                    if("null".equals(String.valueOf(thirdLoginBase.getTelephone()))){
                        SharedPreferencesUtils.setParam(QqEntityActivity.this,"telePhone","");
                    }else {
                        SharedPreferencesUtils.setParam(QqEntityActivity.this,"telePhone",thirdLoginBase.getTelephone());
                    }

                    if("null".equals(String.valueOf(thirdLoginBase.getEmail()))){
                        SharedPreferencesUtils.setParam(QqEntityActivity.this,"email","");
                    }else {
                        SharedPreferencesUtils.setParam(QqEntityActivity.this,"email",thirdLoginBase.getEmail());
                    }

                    if("null".equals(String.valueOf(thirdLoginBase.getWeChatNickname()))){
                        SharedPreferencesUtils.setParam(QqEntityActivity.this,"wxnickname","");
                    }else {
                        SharedPreferencesUtils.setParam(QqEntityActivity.this,"wxnickname",thirdLoginBase.getWeChatNickname());
                    }

                    if("null".equals(String.valueOf(thirdLoginBase.getQqNickname()))){
                        SharedPreferencesUtils.setParam(QqEntityActivity.this,"qqnickname","");
                    }else {
                        SharedPreferencesUtils.setParam(QqEntityActivity.this,"qqnickname",thirdLoginBase.getQqNickname());
                    }

                    // The nickname from QQ is replaced by the backend's, but headimgurl keeps the
                    // QQ avatar URL for the extra below.
                    nickname =thirdLoginBase.getNickname();
                    uid = thirdLoginBase.getUserId();
                    enddate = "";

                    startActivity(new Intent(QqEntityActivity.this, IndividualCenterActivity.class).putExtra("id",uid).putExtra("name",nickname).putExtra("img",headimgurl).putExtra("date",enddate));
                    finish();
                }else {
                    Log.i("TAG",thirdLoginBase.getMessage());
                    Toast.makeText(QqEntityActivity.this, QqEntityActivity.this.getResources().getString(R.string.login_fail), Toast.LENGTH_LONG).show();
                    finish();
                }

            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("TAG",getString(R.string.net_err));
                Toast.makeText(QqEntityActivity.this,getString(R.string.net_err), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }
    /**
     * Created on the thread that builds the activity, so the user-info callback's results are
     * handled there. A message with what 0 carries the profile JSON.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                JSONObject response = (JSONObject) msg.obj;
                    // A profile without a nickname ends the flow before any union id or backend
                    // request is made.
                    if (response.has("nickname")) {
                        try {
                            nickname =response.getString("nickname");
                            headimgurl = response.getString("figureurl_qq_2");
                            // Both fields must be set before this call, because the later backend
                            // requests send them.
                            requestUnionId();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else {
                        finish();
                    }
            }else if(msg.what == 1){
                Bitmap bitmap = (Bitmap)msg.obj;

            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the login screen's result to the SDK, which passes it to a fresh BaseUiListener;
        // this is how the login started in LoginQQ completes.
        Tencent.onActivityResultData(requestCode,resultCode,data,new BaseUiListener());
    }

    /**
     * 自定义监听器实现IUiListener接口后需要实现的3个方法
     * onComplete 完成 onError 错误 onCancel 取消
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {

            try {
                Log.e(TAG,"--------");
                // The login response is read as JSON; openid and access_token are kept for the
                // union-id and backend requests.
                openid = ((JSONObject) response).getString("openid");
                String expires_in = ((JSONObject) response).getString("expires_in");
                    access_token = ((JSONObject) response).getString("access_token");
                    mTencent.setOpenId(openid);
                    // Storing the token on the client lets getQQToken below carry it into the
                    // profile request.
                    mTencent.setAccessToken(access_token, expires_in);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            QQToken qqToken = mTencent.getQQToken();
            UserInfo info = new UserInfo(getApplicationContext(), qqToken);

                info.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        Log.e(TAG, "---------111111");
                        // Posts the profile to mHandler instead of handling it here, so the
                        // nickname parsing and the next request run on the handler's thread.
                        Message msg = new Message();
                        msg.obj = response;
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                        Log.e(TAG, "------111-----" + response.toString() );
                    }

                    @Override
                    public void onError(UiError uiError) {
                        Log.e(TAG, "-111113:" + uiError );
                        // A failed or cancelled profile request ends the whole flow.
                        finish();
                    }

                    @Override
                    public void onCancel() {

                        finish();
                        Log.e(TAG, "--------------111112");
                    }
                });
        }

        @Override
        public void onError(UiError uiError) {
            finish();
        }

        @Override
        public void onCancel() {

            finish();
        }
    }

    //第三方绑定接口
    private void bindqq(String oauthType, final String binding, String unionid) {
        Map<String, String> paramsLogin = new HashMap<>();
        paramsLogin.put("openid", openid);
        paramsLogin.put("access_token", access_token);
        paramsLogin.put("oauth_type", oauthType);
        paramsLogin.put("headimgurl", headimgurl);
        paramsLogin.put("nickname", nickname);
        paramsLogin.put("binding", binding);
        paramsLogin.put("unionid", unionid);
        paramsLogin.put("userId",SharedPreferencesUtils.getParam(this,"uid","").toString());
        String httpUrl = "https://www.app-backend.example/loginInterface/doOauthLogin";
        doPost(ThirdLoginBase.class, httpUrl,paramsLogin, new Response.Listener<ThirdLoginBase>() {
            @Override
            public void onResponse(ThirdLoginBase thirdLoginBase) {

                // Status 0 means the bind succeeded, status 2 hands the conflict to bindphonemail
                // with the old account id from the response, and any other status fails.
                if(thirdLoginBase.getStatus()==0) {
                    Log.i("TAG",thirdLoginBase.getMessage());
                    if(LoginActivity.instance != null) LoginActivity.instance.finish();
                    Toast.makeText(QqEntityActivity.this, QqEntityActivity.this.getResources().getString(R.string.bind_ok), Toast.LENGTH_LONG).show();
                    // After binding, the QQ nickname preference holds the nickname the backend
                    // returns.
                    SharedPreferencesUtils.setParam(QqEntityActivity.this,"qqnickname",thirdLoginBase.getNickname());


                    // The membership date is updated only when the response carries an end time;
                    // otherwise the cached vipdate stays.
                    if(!TextUtils.isEmpty(thirdLoginBase.getMemberEndTime())){
                        String [] temp = thirdLoginBase.getMemberEndTime().split(" ");
                        SharedPreferencesUtils.setParam(QqEntityActivity.this,"vipdate",temp[0]);
                    }

                    startActivity(new Intent(QqEntityActivity.this, IndividualCenterActivity.class));
                    finish();
                }else if(thirdLoginBase.getStatus()==2){
                    // This branch does not finish the activity itself; bindphonemail finishes it
                    // when its own request completes.
                    bindphonemail("3",thirdLoginBase.getOldUserId());
                }else {
                    Log.i("TAG",thirdLoginBase.getMessage());
                    Toast.makeText(QqEntityActivity.this, QqEntityActivity.this.getResources().getString(R.string.bind_fail), Toast.LENGTH_LONG).show();
                    finish();
                }

            }
        }, new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i("TAG",getString(R.string.net_err));
                Toast.makeText(QqEntityActivity.this,getString(R.string.net_err), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * Asks the QQ graph endpoint for the union id using the stored access token, extracts it from
     * the raw text, then continues with sign-in or binding.
     */
    private void requestUnionId() {
        // A new queue is built for each call and stopped in both callbacks, so it does not outlive
        // this one request.
        final RequestQueue requestQueue =   Volley.newRequestQueue(getApplicationContext());

        final String tag ="1";
        String httpurl ="https://graph.qq.com/oauth2.0/me";

        // The flag is copied into a final local so the anonymous listener can read it.
        final int loginFlag = flag;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, httpurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        requestQueue.stop();
                        Log.d(TAG, "response -> " + response);
                        // The union id is the text after the unionid key marker; a response
                        // without that marker ends the flow.
                        String[] split = response.split("unionid\":\"");
                        if(split.length < 2){
                            finish();
                            return;
                        }
                        // Drops the last six characters of the text after the marker. For example,
                        // a remainder of 10 characters keeps its first 4 as the union id.
                        String unionId = split[1].substring(0,split[1].length()-6);

                        if(loginFlag==0){
                            thirdPartyLogin("qq",unionId);
                        }else{
                            String userId = SharedPreferencesUtils.getParam(QqEntityActivity.this,"uid","").toString();
                            bindqq("qq",userId,unionId);
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                        Log.e(TAG, error.getMessage(), error);
                        finish();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", access_token);
                params.put("unionid", tag);


                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Merges the account in oldUserId with the current cached uid on the backend, using the given
     * bind flag. It then refreshes the QQ nickname and membership preferences and always finishes
     * the activity.
     */
    private void bindphonemail(String bindflag, String oldUserId){
        Map<String, String> paramsLogin = new HashMap<>();
        paramsLogin.put("bindFlg",bindflag);
        paramsLogin.put("newUserId", SharedPreferencesUtils.getParam(this,"uid","").toString());
        paramsLogin.put("oldUserId",oldUserId);


        String httpUrl = "https://www.app-backend.example/loginInterface/bindAccount";
        doPost(BindBean.class, httpUrl, paramsLogin, new Response.Listener<BindBean>() {
            @Override
            public void onResponse(BindBean baseBean) {
                if(baseBean.getStatus()==0){
                    // Saves the QQ nickname from the profile step, not a value from this response.
                    SharedPreferencesUtils.setParam(QqEntityActivity.this,"qqnickname",nickname);

                    String [] temp = baseBean.getMemberEndTime().split(" ");
                    SharedPreferencesUtils.setParam(QqEntityActivity.this,"vipdate",temp[0]);

                    long l = System.currentTimeMillis();

                    if(!TextUtils.isEmpty(baseBean.getMemberEndTime())) {
                        // The end time is converted to epoch milliseconds as a digit string. For
                        // example, with now at 2000 the flag becomes 0 for an end of 1500 and 1
                        // for 2500. An end exactly equal to now counts as still valid.
                        String time = CommonUtil.timeInMillis(baseBean.getMemberEndTime());
                        long parseLong = Long.parseLong(time);
                        if (l > parseLong) {
                            //过期
                            SharedPreferencesUtils.setParam(QqEntityActivity.this, "memberFlg", "0");
                        } else {
                            //未过期
                            SharedPreferencesUtils.setParam(QqEntityActivity.this, "memberFlg", "1");
                        }
                    }else {
                        SharedPreferencesUtils.setParam(QqEntityActivity.this, "memberFlg", "0");
                    }


                    Toast.makeText(QqEntityActivity.this, QqEntityActivity.this.getString(R.string.bind_ok), Toast.LENGTH_SHORT).show();
                }else if (baseBean.getStatus()==2){

                    // Status 2 shows the same success toast but stores no preferences.
                    Toast.makeText(QqEntityActivity.this, QqEntityActivity.this.getString(R.string.bind_ok), Toast.LENGTH_SHORT).show();
                }else {
                    Toast.makeText(QqEntityActivity.this, QqEntityActivity.this.getString(R.string.bind_fail), Toast.LENGTH_SHORT).show();
                }

                // Runs after every response status, so the activity closes whichever toast was
                // shown.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(QqEntityActivity.this,QqEntityActivity.this.getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

}
