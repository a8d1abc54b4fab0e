/*
 * Wraps the 4399 OperateCenter SDK for the merge layer. init reads the app key from the channel
 * info that absImpl supplies, then configures and initialises the OperateCenter. Results of init,
 * login, pay and logout go back through absImpl. The init listener caches the login state and the
 * user, which login reuses. Failures are reported with code -10 for channel info and app key, -30
 * for login and -50 for payment. init must run before login, pay, logout or exit, because they use
 * the OperateCenter and Activity that init stores.
 */
package com.cyvatix.channel.m4399;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.OperateCenterConfig;
import cn.m4399.operate.User;

import com.cyvatix.mergeSdk.merge.absImpl;
import com.cyvatix.mergeSdk.merge.log.LogUtil;
import com.cyvatix.mergeSdk.merge.param.PayParams;
import com.cyvatix.mergeSdk.merge.param.UserExtraData;

import org.json.JSONException;
import org.json.JSONObject;

public class M4399SDK {
    private static M4399SDK instance;

	private int mAppId;
    /**
     * Game key for the 4399 config; stays empty unless parseChannelInfo finds a non-empty APPkey.
     */
    private String mAppKey = "";
    private SharedPreferences mSp;

    private Activity mContext;
    private OperateCenter mOpeCenter;

    /**
     * Set by the init, logout and switch callbacks; login passes mUser straight to handleLogin
     * only while isLogin is true and mUser is non-null.
     */
    private boolean isLogin;
    private User mUser;

    private boolean isPortrait;
    // 0 横屏, 1 竖屏, 6 传感器横屏, 7 传感器竖屏
    private final Integer[] ORIENTATION = {0, 1, 6, 7};
    /**
     * Holds ORIENTATION[1] when the manifest flag isPortrait is true, and ORIENTATION[0]
     * otherwise.
     */
    private int orientation;
    private final OperateCenterConfig.PopLogoStyle[] POP_STYLES = {
            OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_ONE,
            OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_TWO,
            OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_THREE,
            OperateCenterConfig.PopLogoStyle.POPLOGOSTYLE_FOUR,
    };

    private absImpl sdkImpl;

    private M4399SDK() {
        sdkImpl = absImpl.getInstance();
    }

    public static M4399SDK getInstance() {
        if (instance == null) {
            instance = new M4399SDK();
        }
        return instance;
    }


    public void init(Context context) {
        // The cast needs an Activity, and any other Context throws ClassCastException; the
        // Activity is then used for config, login, recharge and finishing on exit.
        mContext = (Activity) context;
        mOpeCenter = OperateCenter.getInstance();
        // initSDK runs only when the channel info holds a non-empty app key; otherwise
        // parseChannelInfo has already reported a -10 error.
        if (parseChannelInfo()) {
            initSDK();
        }
    }
    /**
     * Reads the boolean meta-data isPortrait from the manifest. It returns false when the app has
     * no meta-data or the key is absent, and the previous isPortrait value if the package lookup
     * fails.
     */
    public boolean getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    //获取到所有的MetaData
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo.metaData == null) {
                return false;
            }
            isPortrait = appInfo.metaData.getBoolean("isPortrait");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return isPortrait;
    }
    private void initSDK() {
        // mSp must be set before the config builder below, because getPopStylePreference reads
        // from it.
        mSp = mContext.getSharedPreferences("sdk_sp", Context.MODE_PRIVATE);
        isPortrait = getMetaData(mContext);
        LogUtil.e("isPortrait:" + isPortrait);
        if (isPortrait) {
            orientation = ORIENTATION[1];
        } else {
            orientation = ORIENTATION[0];
        }
        LogUtil.e("orientation:" + orientation);

        // setGameKey receives the key that parseChannelInfo parsed before initSDK was called.
        OperateCenterConfig opeConfig = new OperateCenterConfig.Builder(mContext)
                .setDebugEnabled(false)
                .setOrientation(orientation)
                .setPopLogoStyle(getPopStylePreference())
                .setPopWinPosition(OperateCenterConfig.PopWinPosition.POS_LEFT)
                .setSupportExcess(true)
                .setGameKey(mAppKey)
                .build();

        mOpeCenter.setConfig(opeConfig);
        mOpeCenter.init(mContext, new OperateCenter.OnInitGloabListener() {
            @Override
            public void onInitFinished(boolean isLogined, User userInfo) {
                isLogin = isLogined;
                mUser = userInfo;
                LogUtil.e("初始化成功" + isLogin);
                LogUtil.e("初始化成功" + userInfo.getName());
                // The merge layer learns of init only when the SDK finishes, not when init
                // returns.
                sdkImpl.onInit();
            }

            @Override
            public void onUserAccountLogout(boolean fromUserCenter) {
                isLogin = false;
                mUser = null;
                sdkImpl.onLogout();
            }

            @Override
            public void onSwitchUserAccountFinished(boolean fromUserCenter,
                                                    User userInfo) {
                // An account switch is reported to the merge layer as a logout; login() then
                // reports the new account.
                mUser = userInfo;
                sdkImpl.onLogout();
            }
        });
    }

    /**
     * Maps a saved index to an orientation code, and any index outside 0..3 falls back to 0. For
     * example, a saved 3 gives 7 and a saved 9 gives landscape code 0.
     */
    private int getOrientation() {
        int pos = mSp.getInt("orientation", 0);
        if (pos < 0 || pos >= ORIENTATION.length) {
            pos = 0;// 默认横屏
        }
        return ORIENTATION[pos];
    }

    /**
     * Maps the saved pop_style index to a logo style, from 0 for POPLOGOSTYLE_ONE to 3 for
     * POPLOGOSTYLE_FOUR; with nothing saved it gives style one.
     */
    private OperateCenterConfig.PopLogoStyle getPopStylePreference() {
        int pos = mSp.getInt("pop_style", 0);
        return POP_STYLES[pos];
    }

    public void login() {
        // Reuses the user cached by the init or switch callback instead of asking the 4399 SDK to
        // log in again.
        if (isLogin && mUser != null) {
            handleLogin(mUser);
        } else {
            mOpeCenter.login(mContext,
                    new OperateCenter.OnLoginFinishedListener() {
                        @Override
                        public void onLoginFinished(boolean success,
                                                    int resultCode, User userInfo) {
                            if (success) {
                                handleLogin(userInfo);
                            } else {
                                // Every failed SDK login is reported as -30, whatever the
                                // resultCode.
                                sdkImpl.onResult(
                                       -30,"登录失败");

                            }
                        }
                    });
        }
    }

    /**
     * Sends the user to onLoginResult as a JSON string, with the key names exactly as written; if
     * building the JSON fails, the merge layer gets -30 instead.
     */
    private void handleLogin(User userInfo) {
        JSONObject data = new JSONObject();
        try {
            data.put("name", userInfo.getName());
            data.put("nick", userInfo.getNick());
            data.put("phoneBound", userInfo.getPhoneBound());
            data.put("state", userInfo.getState());
            data.put("vipStste", userInfo.getVipState());
            data.put("uid", userInfo.getUid());
            sdkImpl.onLoginResult(data.toString());
        } catch (JSONException e) {
            sdkImpl.onResult(
            		-30,"登录失败");
            e.printStackTrace();
        }
        LogUtil.e("onLoginFinished:" + data.toString());
    }

    /**
     * Only asks the SDK to log out; the cached user is cleared in the init listener's
     * onUserAccountLogout.
     */
    public void logout() {
        mOpeCenter.logout();

    }

    public void pay(PayParams payParams) {
    	// The int cast drops any fraction of the price, so 6.9 is recharged as 6; the order ID
    	// travels as the recharge mark.
    	int amount = (int) payParams.getPrice();
    	String mark = payParams.getOrderID();
        String productName = payParams.getProductName();
        mOpeCenter.recharge(mContext, amount, mark,productName,
                new OperateCenter.OnRechargeFinishedListener() {
                    @Override
                    public void onRechargeFinished(boolean success,
                                                   int resultCode, String msg) {
                        if (success) {
                            // Success reports an empty string and 0, without the order or the SDK
                            // message; failure passes the SDK message with -50.
                            sdkImpl.onPayResult("",0);
                        } else {
                            sdkImpl.onResult(
                            		-50,msg);
                        }
                    }
                });
    }

    public void submitExtendData(UserExtraData userExtraData) {
    }

    public void exit() {
        LogUtil.d("exit game? " + mContext);
        LogUtil.d("exit game? " + mOpeCenter);
        // The SDK decides whether to quit; when it answers no, nothing happens and the game keeps
        // running.
        mOpeCenter.shouldQuitGame(mContext, new OperateCenter.OnQuitGameListener() {
            @Override
            public void onQuitGame(boolean shouldQuit) {
				LogUtil.d("Quit game? " + shouldQuit);
				if (shouldQuit) {
					destroySDK();
					mContext.finish();
					// Finishing the Activity and then killing the process ends the game at once,
					// without waiting for the normal teardown.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
            }
        });
    }

    /**
     * Drops the OperateCenter reference. After this, any method that uses mOpeCenter throws
     * NullPointerException until init runs again.
     */
    private void destroySDK() {
        if (mOpeCenter != null) {
            mOpeCenter = null;
        }
    }

    private boolean parseChannelInfo() {
        // Removes every backslash, then unquotes any quoted brace pair, so an object sent as an
        // escaped JSON string becomes a nested object that getJSONObject can read.
        String data = sdkImpl.getChannelInfo().replaceAll("\\\\", "")
                .replaceAll("\"\\{", "\\{").replaceAll("\\}\"", "\\}");
        try {
            JSONObject jsonObj = new JSONObject(data);
            int code = jsonObj.getInt("code");
            if (code != 1) {
                sdkImpl.onResult(-10, "初始化时获取渠道信息失败,MSG:"
                        + jsonObj.getString("msg"));
            } else {
                // The extension field is Base64 text (default flags) holding a second JSON object,
                // which replaces jsonObj and supplies APPkey.
                JSONObject jData = jsonObj.getJSONObject("data");
                String ext = jData.getString("extension");
                byte[] bytes = ext.getBytes();
                String extension = new String(Base64.decode(bytes, 0));
                LogUtil.d("789798798:" + extension.length());
                jsonObj = new JSONObject(extension);

                mAppKey = jsonObj.optString("APPkey");
                if (TextUtils.isEmpty(mAppKey)) {
                    sdkImpl.onResult(-10, "appKey不能为空");
                    return false;
                }
                return true;
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing code, data or extension field ends here with -10, so
            // init skips initSDK.
            e.printStackTrace();
            sdkImpl.onResult(-10,
                    "发生异常 ");
        }
        return false;
    }


    public void onPause(Activity activity) {

    }

    public void onResume(Activity activity) {

    }

    public void onStop(Activity activity) {

    }

    public void onDestroy(Activity activity) {
        destroySDK();
    }

}
