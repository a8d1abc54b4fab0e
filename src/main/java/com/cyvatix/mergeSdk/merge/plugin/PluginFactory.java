package com.cyvatix.mergeSdk.merge.plugin;

import android.app.Activity;

import com.cyvatix.mergeSdk.merge.SDKTools;
import com.cyvatix.mergeSdk.merge.log.LogUtil;

/**
 * Builds a channel's plugins. The app's settings name the class of each plugin type under
 * MERGE_PLUGIN_&lt;type&gt; (1 user, 2 pay, 4 share); the class is built with the Activity.
 */
public class PluginFactory {
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * @return the plugin, or null when the settings name none or it cannot be built
     */
    public Object initPlugin(int type) {
        String className = SDKTools.getMetaData(activity, "MERGE_PLUGIN_" + type);
        if (className.isEmpty()) {
            return null;
        }
        try {
            return Class.forName(className).getConstructor(Activity.class).newInstance(activity);
        } catch (ReflectiveOperationException e) {
            LogUtil.e("initPlugin " + type + " " + className + ": " + e);
            return null;
        }
    }
}
