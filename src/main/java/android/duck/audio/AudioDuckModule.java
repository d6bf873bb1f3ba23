/*
 * Lets script code play and stop a sound by URL through MusicPlayer, plus fixed example members
 * that only log. The player reference is static, so it is shared by all instances and reset from
 * getInstance on every playSound call.
 */
package android.duck.audio;

import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.TiApplication;

public class AudioDuckModule extends KrollModule {
	private static final String LCAT = "AudioDuckModule";
	private static final boolean DBG = TiConfig.LOGD;

	private static MusicPlayer mMusicPlayer;

	public static void onAppCreate(TiApplication app) {
		Log.d(LCAT, "inside onAppCreate");
	}

	public String example() {
		Log.d(LCAT, "example called");
		return "hello world";
	}

	public String getExampleProp() {
		Log.d(LCAT, "get example property");
		return "hello world";
	}

	public void setExampleProp(String value) {
		Log.d(LCAT, "set example property: " + value);
	}

	public void playSound(String audioUrl) {
		// Fetched using the current activity at play time, not at module creation.
		mMusicPlayer = MusicPlayer.getInstance(TiApplication.getAppCurrentActivity());
		mMusicPlayer.play(audioUrl);
	}

	public void stopSound() {
		// Does nothing until playSound has run at least once.
		if (mMusicPlayer != null) {
			mMusicPlayer.stop();
		}
	}
}
