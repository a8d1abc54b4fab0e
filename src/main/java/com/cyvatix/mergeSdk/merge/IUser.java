/*
 * Lists the calls every channel's user plugin must accept: account actions, role data and
 * anti-addiction queries, and the host Activity's lifecycle, result, permission, configuration and
 * state-saving callbacks.
 */
package com.cyvatix.mergeSdk.merge;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.cyvatix.mergeSdk.merge.param.UserExtraData;

/**
 * User plugin of a channel (plugin type 1). UserFacade forwards every call here.
 */
public interface IUser {
    void init(Activity activity);

    void login();

    void logout();

    void switchLogin();

    void exit();

    void loginCustom(String data);

    void postGiftCode(String giftCode);

    void submitExtraData(UserExtraData extraData);

    void queryAntiAddiction();

    void realNameRegister();

    /**
     * From here on, each method receives one Activity or system callback as it happened;
     * DefaultUserPlugin only logs all of them.
     */
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onPassKeyGameCard(Activity activity);

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);
}
