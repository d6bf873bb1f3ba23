/*
 * Tests AudioDuckModule's playback under Robolectric. load registers a one-second media info for
 * URL and a create listener that collects each new player's shadow in creation order, so
 * players.get(i) is the i-th MediaPlayer built. The tests check the focus stream and hint. They
 * also check that a sound's end, a second playSound, stopSound and a failing URL each leave the
 * player in END with focus abandoned.
 */
package android.duck.audio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Looper;

import java.io.IOException;
import java.time.Duration;
import java.util.*;

import org.appcelerator.titanium.TiApplication;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioDuckModuleTest {
	private static final String URL = "http://localhost/sound.mp3";
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private AudioDuckModule module;
	private ShadowAudioManager audio;

	@Before
	public void load() {
		new AudioDuckBootstrap().bootstrap();
		AudioDuckModule.onAppCreate(TiApplication.getInstance());
		module = new AudioDuckModule();
		// setup() resumes the activity, and the TiApplication stub then records it as the current
		// activity.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		audio = shadowOf(activity.getSystemService(AudioManager.class));
		// The media lasts 1000 ms with no preparation delay, so prepare returns at once and
		// completion comes after 1000 ms of looper time.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	private void assertReleasedAndFocusAbandoned(ShadowMediaPlayer player) {
		assertEquals(State.END, player.getState());
		// Compares identity, so the abandoned listener must be the exact one from the last focus
		// request.
		assertSame(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());
	}

	@Test
	public void templateCalls() {
		assertEquals("hello world", module.example());
		assertEquals("hello world", module.getExampleProp());
		module.setExampleProp("x");
	}

	@Test
	public void stopSoundBeforeAnyPlaySoundDoesNothing() {
		module.stopSound();
		// With no player, stop returns before abandoning focus, so no listener is ever abandoned.
		assertNull(audio.getLastAbandonedAudioFocusListener());
	}

	@Test
	public void playSoundPlaysWhileOthersDuck() {
		module.playSound(URL);
		assertEquals(State.STARTED, players.get(0).getState());
		assertEquals(AudioManager.STREAM_MUSIC, audio.getLastAudioFocusRequest().streamType);
		assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, audio.getLastAudioFocusRequest().durationHint);
	}

	@Test
	public void endOfSoundReleasesPlayerAndFocus() {
		module.playSound(URL);
		// Advancing the main looper clock by the full duration makes the shadow fire completion,
		// and onCompletion calls stop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertReleasedAndFocusAbandoned(players.get(0));
	}

	@Test
	public void secondPlaySoundStopsFirstAndStopSoundStopsIt() {
		module.playSound(URL);
		module.playSound(URL);
		// play's leading stop released the first player before the second was created.
		assertEquals(State.END, players.get(0).getState());
		assertEquals(State.STARTED, players.get(1).getState());
		module.stopSound();
		assertReleasedAndFocusAbandoned(players.get(1));
	}

	@Test
	public void urlThatFailsPlaysNothing() {
		String bad = "http://localhost/missing.mp3";
		// The shadow throws this IOException when the data source is set. play's catch calls stop,
		// so the player is released and focus abandoned without the sound ever starting.
		ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new IOException("not found"));
		module.playSound(bad);
		assertReleasedAndFocusAbandoned(players.get(0));
	}
}
