/*
 * Holds a mutable static application id that the QQ login flow reads when it creates its Tencent
 * client.
 */
package com.gartatra.qqapi;

public class AppConstant {
    public static String APP_ID = "YOUR_QQ_APP_ID";

}
