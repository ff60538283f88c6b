/*
 * Stand-in for com.tencent.connect.UserInfo of the QQ SDK (not served here): getUserInfo answers,
 * for a session the QQ stand-in signed in, the nickname and avatar (figureurl_qq_2) of the
 * stand-in's QQ account (standin.SignInAccounts).
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import standin.SignInAccounts;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final boolean signedIn = SignInAccounts.isQqToken(token.getAccessToken())
                && SignInAccounts.QQ_OPENID.equals(token.getOpenId());
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("nickname", SignInAccounts.QQ_NICKNAME);
            response.put("figureurl_qq_2", SignInAccounts.QQ_FIGUREURL);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (signedIn) {
                    listener.onComplete(response);
                } else {
                    listener.onError(new UiError());
                }
            }
        });
    }
}
