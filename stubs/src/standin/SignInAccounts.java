/*
 * Stand-in shared by the WeChat and QQ SDK stand-ins (com.tencent.mm.sdk.*, com.tencent.tauth,
 * com.tencent.connect) and by standin.AppServer's api.weixin.qq.com and graph.qq.com endpoints:
 * the one account of the stand-in WeChat app and of the stand-in QQ app, and the auth codes and
 * access tokens issued for them, so that the server accepts exactly what the SDKs handed out.
 */
package standin;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class SignInAccounts {

    public static final String WECHAT_OPENID = "oStandInWeChatOpenId01";
    public static final String WECHAT_UNIONID = "uStandInWeChatUnionId01";
    public static final String WECHAT_NICKNAME = "微信用户";
    public static final String WECHAT_HEADIMGURL = "http://www.app.example/headimg/wechat.png";

    public static final String QQ_OPENID = "StandInQqOpenId01";
    public static final String QQ_UNIONID = "StandInQqUnionId01";
    public static final String QQ_NICKNAME = "QQ用户";
    public static final String QQ_FIGUREURL = "http://www.app-backend.example/headimg/qq.png";

    private static final Set<String> weChatCodes = new HashSet<>();
    private static final Set<String> weChatTokens = new HashSet<>();
    private static final Set<String> qqTokens = new HashSet<>();

    private SignInAccounts() {
    }

    /** A new one-time auth code for the WeChat account, as the WeChat app gives after consent. */
    public static synchronized String issueWeChatCode() {
        String code = UUID.randomUUID().toString().replace("-", "");
        weChatCodes.add(code);
        return code;
    }

    /** Takes an issued code (once) and gives an access token for it, or null for any other code. */
    public static synchronized String redeemWeChatCode(String code) {
        if (code == null || !weChatCodes.remove(code)) {
            return null;
        }
        String token = "wx" + UUID.randomUUID().toString().replace("-", "");
        weChatTokens.add(token);
        return token;
    }

    public static synchronized boolean isWeChatToken(String token) {
        return token != null && weChatTokens.contains(token);
    }

    /** A new access token for the QQ account, as the QQ app gives after consent. */
    public static synchronized String issueQqToken() {
        String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        qqTokens.add(token);
        return token;
    }

    public static synchronized boolean isQqToken(String token) {
        return token != null && qqTokens.contains(token);
    }
}
