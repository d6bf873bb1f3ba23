/*
 * Plays one URL at a time through a single shared MediaPlayer and holds transient audio focus with
 * the may-duck hint while it plays. getInstance rebinds the singleton to the latest activity, and
 * focus calls go through that activity's audio service. play stops any current sound, requests
 * focus, prepares synchronously and then starts. stop runs on completion, on an IOException and
 * before each play. It releases the player and abandons focus, and it returns early when no player
 * exists.
 */
package android.duck.audio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

import org.appcelerator.kroll.common.Log;

/** The one shared player: other audio ducks while it plays. */
public class MusicPlayer implements MediaPlayer.OnCompletionListener {
	private static final String LCAT = "MusicPlayer";
	private static MusicPlayer instance;

	private Activity activity;
	private MediaPlayer mediaPlayer;
	// Focus is held only so that other audio ducks; its changes need no answer here.
	private final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> {};

	public static MusicPlayer getInstance(Activity activity) {
		if (instance == null) {
			instance = new MusicPlayer();
		}
		instance.activity = activity;
		return instance;
	}

	public void play(String url) {
		stop();
		audioManager().requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		try {
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			Log.e(LCAT, "cannot play " + url, e);
			stop();
		}
	}

	public void stop() {
		// Nothing to release means focus was never requested for a sound, so abandoning it is
		// skipped too.
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.release();
		mediaPlayer = null;
		audioManager().abandonAudioFocus(focusListener);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stop();
	}

	private AudioManager audioManager() {
		return (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
	}
}
