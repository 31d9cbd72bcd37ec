/*
 * Broadcast receiver whose onReceive ignores every broadcast it gets.
 */
package com.plugin.sininm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SininmJPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
