package com.cyvatix.mergeSdk.merge.facade;

import android.os.Handler;

import com.cyvatix.mergeSdk.merge.MergeCenter;
import com.cyvatix.mergeSdk.merge.log.LogUtil;
import com.cyvatix.mergeSdk.merge.verify.VerifyUtil;
import com.cyvatix.sdk.CyvaTixChannelListener;
import com.cyvatix.sdk.inner.base.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapts channel SDK callbacks to the shared facade, remapping result codes and verifying pay
 * results before passing them on.
 */
public class ChannelListener extends CyvaTixChannelListener {

    final ShareFacade shareFacade;

    public ChannelListener(ShareFacade sharefacade) {
        super();
        shareFacade = sharefacade;
    }

    @Override
    public void onEnterGameResult() {
    }

    @Override
    public void onIDVerification() {
        LogUtil.e("onIDVerification......");
        // Login state is recorded before the login result is forwarded, but isLogin is set only
        // after the forward returns.
        ShareFacade.getImpl(shareFacade).onIDVerification();
    }

    @Override
    public void onInit() {
        // The inited flag is set before forwarding, so the onInit handler already sees it as true.
        ShareFacade.setInited(shareFacade, true);
        ShareFacade.getImpl(shareFacade).onInit();
    }

    @Override
    public void onLoginResult(LoginResult loginResult) {
        LogUtil.e((new StringBuilder()).append("loginResult=====>").append(loginResult.getExtension()).toString());
        ShareFacade.setUuid(shareFacade, loginResult.getUuid());
        ShareFacade.setUsername(shareFacade, loginResult.getUsername());
        ShareFacade.getImpl(shareFacade).onLoginResult(loginResult.getExtension());
        ShareFacade.isLogin = true;
    }

    @Override
    public void onLogout() {
        ShareFacade.getImpl(shareFacade).onLogout();
    }

    @Override
    public void onPayResult(String s) {
        // The channel's own pay string is ignored; what is forwarded is the result of verifying
        // the MergeCenter verify data.
        String str;
        // 渠道类型为"15"时延迟3秒再校验支付结果
        if ("15".equals(MergeCenter.getInstance().getChannelType())) {
            (new Handler()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The replaceAll chain unwraps JSON nested as a string, e.g. {"d":"{\"a\":1}"}
                    // becomes {"d":{"a":1}}. A missing code counts as failure, and failure
                    // forwards an empty string.
                    String s1 = VerifyUtil.verify(MergeCenter.getInstance().getVerifyData(), 0).replaceAll("\\\\", "").replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}");
                    try {
                        if ((new JSONObject(s1)).optInt("code", 0) == 1) {
                            ShareFacade.getImpl(shareFacade).onPayResult(s1, 0);
                        } else {
                            ShareFacade.getImpl(shareFacade).onPayResult("", 0);
                        }
                    } catch (JSONException jsonexception) {
                        // Unparseable verify output is a failure too.
                        jsonexception.printStackTrace();
                        ShareFacade.getImpl(shareFacade).onPayResult("", 0);
                    }
                }
            }, 3000L);
        } else {
            str = VerifyUtil.verify(MergeCenter.getInstance().getVerifyData(), 0).replaceAll("\\\\", "").replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}");
            try {
                if ((new JSONObject(str)).optInt("code", 0) == 1) {
                    ShareFacade.getImpl(shareFacade).onPayResult(str, 0);
                } else {
                    ShareFacade.getImpl(shareFacade).onPayResult("", 0);
                }
            } catch (JSONException jsonexception) {
                jsonexception.printStackTrace();
                ShareFacade.getImpl(shareFacade).onPayResult("", 0);
            }
        }
    }

    @Override
    public void onResult(int i, String s) {
        // 将渠道状态码转换为聚合SDK的状态码
        switch (i) {
            case -6:
                ShareFacade.getImpl(shareFacade).onResult(-100, s);
                break;
            case -4:
                ShareFacade.getImpl(shareFacade).onResult(-70, s);
                break;
            case -3:
                ShareFacade.getImpl(shareFacade).onResult(-50, s);
                break;
            case -2:
                ShareFacade.getImpl(shareFacade).onResult(-30, s);
                break;
            case -1:
                ShareFacade.getImpl(shareFacade).onResult(-10, s);
                break;
            default:
                ShareFacade.getImpl(shareFacade).onResult(i, s);
                break;
        }
    }
}
