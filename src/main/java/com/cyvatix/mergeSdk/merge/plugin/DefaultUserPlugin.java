/*
 * The user plugin that routes to the inner SDK. init starts PlatformManager with a ChannelListener
 * built over ShareFacade, login opens ControlUI's phone-registration login view, and logout and
 * switchLogin go through PlatformManager. Every other call only writes a debug line through
 * LogUtil. login uses the Activity given to the constructor, while init uses the one passed in,
 * and nothing here checks that the two are the same.
 */
package com.cyvatix.mergeSdk.merge.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyvatix.mergeSdk.merge.IUser;
import com.cyvatix.mergeSdk.merge.facade.ChannelListener;
import com.cyvatix.mergeSdk.merge.facade.ShareFacade;
import com.cyvatix.mergeSdk.merge.log.LogUtil;
import com.cyvatix.mergeSdk.merge.param.UserExtraData;
import com.cyvatix.sdk.inner.platform.ControlUI;
import com.cyvatix.sdk.inner.platform.PlatformManager;

/**
 * The user plugin used when the app's settings name none: the company's own SDK as the channel.
 * It has no lifecycle, gift code or anti-addiction handling, so those calls are only logged.
 */
public class DefaultUserPlugin implements IUser {
    /**
     * login uses this Activity, not the one passed to init or to the lifecycle methods.
     */
    private final Activity activity;

    /**
     * A public constructor taking only an Activity is the shape that PluginFactory.initPlugin
     * looks up by reflection.
     */
    public DefaultUserPlugin(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void init(Activity activity) {
        // This uses the parameter, not the field, so the session is started on whichever Activity
        // the caller passes.
        PlatformManager.getInstance().init(activity, new ChannelListener(ShareFacade.getInstance()));
    }

    @Override
    public void login() {
        // The login view opens in REG_PHONE mode on the constructor's Activity.
        ControlUI.getInstance().showLoginView(activity, ControlUI.LOGIN_TYPE.REG_PHONE);
    }

    @Override
    public void logout() {
        PlatformManager.getInstance().logout();
    }

    @Override
    public void switchLogin() {
        // The old session is logged out before the login view opens again; reversing the order
        // would open the view while the previous login is still active.
        PlatformManager.getInstance().logout();
        login();
    }

    @Override
    public void exit() {
        LogUtil.d("default plugin: exit");
    }

    @Override
    public void loginCustom(String data) {
        LogUtil.d("default plugin: loginCustom " + data);
    }

    @Override
    public void postGiftCode(String giftCode) {
        LogUtil.d("default plugin: postGiftCode " + giftCode);
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
        // The whole object goes through UserExtraData.toString, so all its fields appear in the
        // log.
        LogUtil.d("default plugin: submitExtraData " + extraData);
    }

    @Override
    public void queryAntiAddiction() {
        LogUtil.d("default plugin: queryAntiAddiction");
    }

    @Override
    public void realNameRegister() {
        LogUtil.d("default plugin: realNameRegister");
    }

    @Override
    public void onCreate(Activity activity) {
        LogUtil.d("default plugin: onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        LogUtil.d("default plugin: onStart");
    }

    @Override
    public void onRestart(Activity activity) {
        LogUtil.d("default plugin: onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        LogUtil.d("default plugin: onResume");
    }

    @Override
    public void onPause(Activity activity) {
        LogUtil.d("default plugin: onPause");
    }

    @Override
    public void onStop(Activity activity) {
        LogUtil.d("default plugin: onStop");
    }

    @Override
    public void onDestroy(Activity activity) {
        LogUtil.d("default plugin: onDestroy");
    }

    @Override
    public void onPassKeyGameCard(Activity activity) {
        LogUtil.d("default plugin: onPassKeyGameCard");
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.d("default plugin: onNewIntent");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode is logged; resultCode and data are dropped.
        LogUtil.d("default plugin: onActivityResult " + requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permissions and grant results are not looked at.
        LogUtil.d("default plugin: onRequestPermissionsResult " + requestCode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.d("default plugin: onConfigurationChanged");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.d("default plugin: onSaveInstanceState");
    }
}
