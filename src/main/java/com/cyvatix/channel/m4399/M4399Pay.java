/*
 * Adapts the merge layer's IPay interface to the 4399 channel by forwarding every payment to the
 * shared M4399SDK instance, with an empty init.
 */
package com.cyvatix.channel.m4399;

import android.app.Activity;

import com.cyvatix.mergeSdk.merge.IPay;
import com.cyvatix.mergeSdk.merge.param.PayParams;

public class M4399Pay implements IPay {

	private Activity context;

	public M4399Pay(Activity activity) {
		this.context = activity;
	}

	@Override
	public void init(Activity activity) {
	}

	@Override
	public void pay(final PayParams data) {
		M4399SDK.getInstance().pay(data);
	}
}
