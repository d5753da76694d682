/*
 * Stand-in for doubango's org.doubango.ngn.NgnNativeService: the base of the app's background call
 * service; it hands its Context to the stand-in engine so the engine can send its broadcasts.
 */
package org.doubango.ngn;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class NgnNativeService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		NgnEngine.setContext(getApplicationContext());
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
