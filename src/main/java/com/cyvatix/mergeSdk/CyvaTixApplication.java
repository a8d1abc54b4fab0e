/*
 * Sets up the application: it attaches OaidHelper to the base context, starts an OAID lookup on a
 * background thread, and initialises GDTAction with the GDTActionSetId and GDTSecretKey manifest
 * meta-data. The OAID comes back through oaidCallback and oaidHandler into the static oaid field.
 */
package com.cyvatix.mergeSdk;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.cyvatix.mergeSdk.merge.SDKTools;
import com.cyvatix.mergeSdk.merge.utils.OaidHelper;
import com.qq.gdt.action.GDTAction;

public class CyvaTixApplication extends Application {

    private String gdtActionSetId = "";
    private String gdtSecretKey = "";
    private String buglyAppId = "";
    private String buglyChannelId = "";
    private String buglyAppVersion = "";
    
    /**
     * Empty until the OAID lookup succeeds, so earlier readers get the empty string.
     */
    public static String oaid = "";

    // 回调收到的 OAID，由 oaidHandler 转存到静态字段
    String receivedOaid;
    Handler oaidHandler = new OaidHandler(this);
    OaidHelper.IdsCallback oaidCallback = new OaidCallback(this);

    public static String getOaid(){
    	return oaid;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        OaidHelper.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        OaidHelper.init(this);
        new Thread(new OaidInitTask(this, this)).start();
        gdtActionSetId = SDKTools.getMetaData(this, "GDTActionSetId");
        gdtSecretKey = SDKTools.getMetaData(this, "GDTSecretKey");
        GDTAction.init(this, gdtActionSetId, gdtSecretKey, "");
    }
}
