// Stand-in for the Titanium runtime.
package org.appcelerator.titanium;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class TiApplication extends Application implements Application.ActivityLifecycleCallbacks {
	private static TiApplication instance;
	private Activity currentActivity;

	public static TiApplication getInstance() {
		return instance;
	}

	public static Activity getAppCurrentActivity() {
		return instance.currentActivity;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		registerActivityLifecycleCallbacks(this);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		currentActivity = activity;
	}

	@Override public void onActivityPaused(Activity activity) {}
	@Override public void onActivityCreated(Activity activity, Bundle state) {}
	@Override public void onActivityStarted(Activity activity) {}
	@Override public void onActivityStopped(Activity activity) {}
	@Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
	@Override public void onActivityDestroyed(Activity activity) {}
}
