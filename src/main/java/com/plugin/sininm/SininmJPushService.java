/*
 * Service that offers no binding, since onBind returns null.
 */
package com.plugin.sininm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SininmJPushService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
