/*
 * Passes every broadcast it receives, with its context, straight to MonitorHandler.handle.
 */
package com.obvadex.commons;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import e.g.MonitorHandler;

public class MonitorReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		MonitorHandler.handle(context, intent);
	}

}
