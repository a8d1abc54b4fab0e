/*
 * Receives callbacks from the channel SDK and relays them to the absImpl singleton, which it gets
 * through ShareFacade.getImpl. The init and login callbacks also write state into the ShareFacade
 * passed to the constructor: init marks it inited, and login stores the uuid and username, then
 * sets the static login flag. Pay results are rebuilt by verifying the order data held in
 * MergeCenter, and channel status codes are remapped before they are forwarded.
 */
package com.cyvatix.mergeSdk.merge.facade;

import android.os.Handler;

import com.cyvatix.mergeSdk.merge.MergeCenter;
import com.cyvatix.mergeSdk.merge.log.LogUtil;
import com.cyvatix.mergeSdk.merge.verify.VerifyUtil;
import com.cyvatix.sdk.CyvaTixChannelListener;
import com.cyvatix.sdk.inner.base.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListener extends CyvaTixChannelListener {

    /**
     * The init and login state is written into this facade; getImpl ignores it when choosing where
     * to forward.
     */
    final ShareFacade shareFacade;

    public ChannelListener(ShareFacade shareFacade) {
        this.shareFacade = shareFacade;
    }

    @Override
    public void onEnterGameResult() {
    }

    @Override
    public void onIDVerification() {
        LogUtil.e("onIDVerification......");
        ShareFacade.getImpl(shareFacade).onIDVerification();
    }

    @Override
    public void onInit() {
        ShareFacade.setInited(shareFacade, true);
        ShareFacade.getImpl(shareFacade).onInit();
    }

    @Override
    public void onLoginResult(LoginResult loginResult) {
        LogUtil.e("loginResult=====>" + loginResult.getExtension());
        ShareFacade.setUuid(shareFacade, loginResult.getUuid());
        ShareFacade.setUsername(shareFacade, loginResult.getUsername());
        ShareFacade.getImpl(shareFacade).onLoginResult(loginResult.getExtension());
        // The flag is static, so it is shared by every ShareFacade rather than stored on the one
        // passed in.
        ShareFacade.isLogin = true;
    }

    @Override
    public void onLogout() {
        ShareFacade.getImpl(shareFacade).onLogout();
    }

    @Override
    public void onPayResult(String result) {
        // The channel's own pay string is ignored; what is forwarded is the result of verifying
        // the MergeCenter verify data.
        // 渠道类型为"15"时延迟3秒再校验支付结果
        if ("15".equals(MergeCenter.getInstance().getChannelType())) {
            // new Handler() binds to the calling thread's Looper, so this callback must arrive on
            // a thread that has one; the check then runs on that thread after 3000 ms.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Removing every backslash and the quotes around nested objects turns an
                    // escaped payload into plain JSON, e.g. {"code":1,"data":"{\"a\":2}"} becomes
                    // {"code":1,"data":{"a":2}}.
                    String verified = VerifyUtil.verify(MergeCenter.getInstance().getVerifyData(), VerifyUtil.PAY).replaceAll("\\\\", "").replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}");
                    try {
                        // A missing or non-numeric code reads as 0, so only code 1 forwards the
                        // verified text; any other outcome forwards an empty string, with status 0
                        // in both cases.
                        if (new JSONObject(verified).optInt("code", 0) == 1) {
                            ShareFacade.getImpl(shareFacade).onPayResult(verified, 0);
                        } else {
                            ShareFacade.getImpl(shareFacade).onPayResult("", 0);
                        }
                    } catch (JSONException e) {
                        // Unparseable verify output is a failure too.
                        e.printStackTrace();
                        ShareFacade.getImpl(shareFacade).onPayResult("", 0);
                    }
                }
            }, 3000L);
        } else {
            // This is the same verification and forwarding as the delayed branch, run at once on
            // the calling thread.
            String verified = VerifyUtil.verify(MergeCenter.getInstance().getVerifyData(), VerifyUtil.PAY).replaceAll("\\\\", "").replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}");
            try {
                if (new JSONObject(verified).optInt("code", 0) == 1) {
                    ShareFacade.getImpl(shareFacade).onPayResult(verified, 0);
                } else {
                    ShareFacade.getImpl(shareFacade).onPayResult("", 0);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ShareFacade.getImpl(shareFacade).onPayResult("", 0);
            }
        }
    }

    @Override
    public void onResult(int code, String msg) {
        // 将渠道状态码转换为聚合SDK的状态码
        switch (code) {
            // Codes -1 to -4 and -6 are translated; anything else, including -5 and 0, passes
            // through unchanged.
            case -6:
                ShareFacade.getImpl(shareFacade).onResult(-100, msg);
                break;
            case -4:
                ShareFacade.getImpl(shareFacade).onResult(-70, msg);
                break;
            case -3:
                ShareFacade.getImpl(shareFacade).onResult(-50, msg);
                break;
            case -2:
                ShareFacade.getImpl(shareFacade).onResult(-30, msg);
                break;
            case -1:
                ShareFacade.getImpl(shareFacade).onResult(-10, msg);
                break;
            default:
                ShareFacade.getImpl(shareFacade).onResult(code, msg);
                break;
        }
    }
}
