/*
 * Wraps the user plugin and exposes login, account and Activity lifecycle calls, each of which
 * logs and forwards to it. The plugin comes from slot 1 of the MergeCenter plugin factory, with
 * DefaultUserPlugin as the fallback, so a plugin is present once construction finishes. One shared
 * instance is kept through getInstance, and the Activity passed there is used only when that
 * instance is first built.
 */
package com.cyvatix.mergeSdk.merge.facade;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyvatix.mergeSdk.merge.IUser;
import com.cyvatix.mergeSdk.merge.MergeCenter;
import com.cyvatix.mergeSdk.merge.plugin.DefaultUserPlugin;
import com.cyvatix.mergeSdk.merge.log.LogUtil;
import com.cyvatix.mergeSdk.merge.param.UserExtraData;

/**
 * 用户相关操作管理
 */
public class UserFacade {
    /**
     * Lazily created singleton, guarded by instanceLock.
     */
    private static UserFacade instance;
    private IUser userPlugin;
    /**
     * This lock is shared by all getInstance calls, so two threads cannot both see null and build
     * separate instances.
     */
    private static Object instanceLock = new Object();

    /**
     * 构造函数
     *
     * @param act Activity
     */
    public UserFacade(Activity act) {
        userPlugin = (IUser) MergeCenter.getPluginFactory().initPlugin(1);
        // The Activity is needed only for this fallback; a plugin from the factory is built
        // without it.
        if (userPlugin == null) {
            // 未加载用户插件时使用默认实现
            userPlugin = new DefaultUserPlugin(act);
        }
    }

    /**
     * 获取UserFacade的实例
     *
     * @param act Activity
     * @return UserFacade
     */
    public static UserFacade getInstance(Activity act) {
        // Only the first call's Activity is used; later calls return the existing instance
        // whatever Activity they pass.
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new UserFacade(act);
            }
        }
        return instance;
    }


    /**
     * The singleton is not cleared here, so a later getInstance returns the same facade and plugin
     * after destroy.
     */
    public void onDestroy(Activity act) {
        if (userPlugin != null) {
            LogUtil.d("onDestroy");
            userPlugin.onDestroy(act);
        }
    }

    public void exit() {
        if (userPlugin != null) {
            LogUtil.d("exit");
            userPlugin.exit();
        }
    }

    public void queryAntiAddiction() {
        if (userPlugin != null) {
            LogUtil.d("queryAntiAddiction");
            userPlugin.queryAntiAddiction();
        }
    }

    public void onPause(Activity act) {
        if (userPlugin != null) {
            LogUtil.d("onPause");
            userPlugin.onPause(act);
        }

    }

    public void onRestart(Activity act) {
        if (userPlugin != null) {
            LogUtil.d("onRestart");
            userPlugin.onRestart(act);
        }
    }

    public void onPassKeyGameCard(Activity act) {
        if (userPlugin != null) {
            LogUtil.d("onPassKeyGameCard");
            userPlugin.onPassKeyGameCard(act);
        }
    }

    public void onCreate(Activity act) {
        if (userPlugin != null) {
            LogUtil.d("onCreate " + act);
            userPlugin.onCreate(act);
        }
    }

    public void logout() {
        if (userPlugin != null) {
            LogUtil.d("logout");
            userPlugin.logout();
        }
    }

    /**
     * 登录
     */
    public void login() {
        if (userPlugin != null) {
            LogUtil.d("login");
            userPlugin.login();
        }
    }

    /**
     * requestCode, resultCode and data are passed through unchanged; the facade does no filtering
     * by request code.
     */
    public void handleActivityResult(int requestCode,
                                     int resultCode, Intent data) {
        if (userPlugin != null) {
            LogUtil.d("onActivityResult");
            userPlugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The permission and grant arrays are forwarded as given, without checking that their lengths
     * match.
     */
    public void handlePermissionResult(int requestCode, String[] permissions,
                                       int[] grantResults) {
        if (userPlugin != null) {
            LogUtil.d("onRequestPermissionsResult");
            userPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * This method has no null check; it relies on the constructor always assigning a plugin,
     * either from the factory or the default.
     */
    public void initUser(Activity activity) {
        LogUtil.d("init plgUser");
        userPlugin.init(activity);
    }

    public void onStart(Activity act) {
        if (userPlugin != null) {
            LogUtil.d("onStart");
            userPlugin.onStart(act);
        }
    }


    public void handleNewIntent(Intent intent) {
        if (userPlugin != null) {
            LogUtil.d("onNewIntent");
            userPlugin.onNewIntent(intent);
        }
    }

    public void onResume(Activity act) {
        if (userPlugin != null) {
            LogUtil.e("onResume");
            userPlugin.onResume(act);
        }
    }

    public void handleConfigChange(Configuration newConfig) {
        if (userPlugin != null) {
            LogUtil.d("onConfigurationChanged");
            userPlugin.onConfigurationChanged(newConfig);
        }
    }

    public void onStop(Activity act) {
        if (userPlugin != null) {
            LogUtil.d("onStop");
            userPlugin.onStop(act);
        }
    }

    /**
     * The same Bundle the host is saving is handed to the plugin.
     */
    public void saveState(Bundle outState) {
        if (userPlugin != null) {
            LogUtil.d("onSaveInstanceState");
            userPlugin.onSaveInstanceState(outState);
        }
    }

    public void realNameRegister() {
        if (userPlugin != null) {
            LogUtil.d("realNameRegister");
            userPlugin.realNameRegister();
        }
    }

    /**
     * Switching is delegated entirely to the plugin; the facade keeps no login state of its own.
     */
    public void switchLogin() {
        if (userPlugin != null) {
            LogUtil.d("switchLogin");
            userPlugin.switchLogin();
        }
    }

    /**
     * The extra data is logged through its string form before forwarding, so a null value logs as
     * "null" and is still passed on.
     */
    public void submitExtraData(UserExtraData userExtraData) {
        if (userPlugin != null) {
            LogUtil.d("submitExtraData:" + userExtraData);
            userPlugin.submitExtraData(userExtraData);
        }
    }

    /**
     * The custom login payload is passed on as a string; the facade neither parses nor validates
     * it.
     */
    public void loginCustom(String data) {
        if (userPlugin != null) {
            LogUtil.d("loginCustom");
            userPlugin.loginCustom(data);
        }
    }

    /**
     * The gift code is forwarded without validation, and the method returns nothing.
     */
    public void postGiftCode(String giftCode) {
        if (userPlugin != null) {
            LogUtil.d("postGiftCode");
            userPlugin.postGiftCode(giftCode);
        }
    }
}
