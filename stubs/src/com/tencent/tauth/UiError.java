/*
 * Stand-in for com.tencent.tauth.UiError of the QQ SDK (not served here): the error an
 * IUiListener may receive; the QQ stand-in never reports one.
 */
package com.tencent.tauth;

public class UiError {
}
