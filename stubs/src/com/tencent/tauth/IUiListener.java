/*
 * Stand-in for com.tencent.tauth.IUiListener of the QQ SDK (not served here): receives the
 * answers of the QQ app (login, user info).
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
