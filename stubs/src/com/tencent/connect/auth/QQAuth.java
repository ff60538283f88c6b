/*
 * Stand-in for com.tencent.connect.auth.QQAuth of the QQ SDK (not served here): the app only
 * declares fields of this type.
 */
package com.tencent.connect.auth;

public class QQAuth {
}
