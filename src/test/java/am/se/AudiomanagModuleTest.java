/*
 * Tests AudiomanagModule under Robolectric. Before each test, load bootstraps the module, runs
 * onAppCreate and builds a fresh module, then drives it through the shadow AudioManager and
 * through broadcasts. Callbacks are KrollFunctions that append their argument map to calls, so
 * assertions compare the recorded maps in order. The tests cover focus request arguments and the
 * answer, focus codes mapped to state names, abandoning the latest listener, route and
 * media-button broadcasts, and the ExampleProxy view's layout.
 */
package am.se;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.util.*;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(RobolectricTestRunner.class)
public class AudiomanagModuleTest {
	/**
	 * JUnit makes a new instance for each test, so calls starts empty every time.
	 */
	private final List<HashMap<String, Object>> calls = new ArrayList<>();
	private final KrollFunction record = (self, args) -> calls.add(args);
	private TiApplication app;
	private AudiomanagModule module;
	private ShadowAudioManager audio;

	@Before
	public void load() {
		new AudiomanagBootstrap().bootstrap();
		app = TiApplication.getInstance();
		AudiomanagModule.onAppCreate(app);
		module = new AudiomanagModule();
		// The shadow records the last focus request and the last abandoned listener, and
		// setNextFocusRequestResponse sets its next answer.
		audio = shadowOf(app.getSystemService(AudioManager.class));
	}

	/**
	 * Takes alternating keys and values: an odd count runs past the array end, and a non-String
	 * key throws ClassCastException. With no arguments it gives an empty dict.
	 */
	private static KrollDict dict(Object... keysAndValues) {
		KrollDict dict = new KrollDict();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			dict.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return dict;
	}

	@Test
	public void templateCalls() {
		assertEquals("hello world4", module.example());
		module.setExampleProp("x");
		// The value set is not what the getter returns; the test pins that behaviour.
		assertEquals("hello world", module.getExampleProp());
	}

	@Test
	public void requestAudioFocusPassesTypesAndReturnsAnswer() {
		// A FAILED answer shows the module returns the AudioManager's result rather than a fixed
		// GRANTED.
		audio.setNextFocusRequestResponse(AudioManager.AUDIOFOCUS_REQUEST_FAILED);
		// Null options fall back to STREAM_MUSIC and AUDIOFOCUS_GAIN, as the next two asserts
		// check.
		assertEquals(AudioManager.AUDIOFOCUS_REQUEST_FAILED, module.requestAudioFocus(null));
		assertEquals(AudioManager.STREAM_MUSIC, audio.getLastAudioFocusRequest().streamType);
		assertEquals(AudioManager.AUDIOFOCUS_GAIN, audio.getLastAudioFocusRequest().durationHint);
		module.requestAudioFocus(dict("streamType", 4, "focusType", 3)); // STREAM_ALARM, GAIN_TRANSIENT_MAY_DUCK
		assertEquals(4, audio.getLastAudioFocusRequest().streamType);
		assertEquals(3, audio.getLastAudioFocusRequest().durationHint);
	}

	@Test
	public void focusChangesReachOnChanged() {
		module.requestAudioFocus(dict("onChanged", record));
		// The codes line up with the states by index: 1 gives "resumed" and 3 gives "mayDuck". The
		// seventh code, 99, has no state, so its call gets an empty map, checked at index 6.
		String[] states = {"resumed", "stopped", "paused", "duck", "GAIN_TRANSIENT", "mayDuck"};
		int[] codes = {1, -1, -2, -3, 2, 3, 99}; // AudioManager's AUDIOFOCUS_ codes for the states, then an unknown one
		for (int code : codes) {
			// Calls the listener of the latest request directly, as the system would on a focus
			// change.
			audio.getLastAudioFocusRequest().listener.onAudioFocusChange(code);
		}
		for (int i = 0; i < states.length; i++) {
			assertEquals(dict("state", states[i]), calls.get(i));
		}
		assertTrue(calls.get(6).isEmpty());

		// A later request with no onChanged keeps the earlier callback: the loss still reaches
		// record, as the eighth entry.
		module.requestAudioFocus(null);
		audio.getLastAudioFocusRequest().listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertEquals(dict("state", "stopped"), calls.get(7));
	}

	@Test
	public void abandonAudioFocusGivesUpLatestRequest() {
		module.requestAudioFocus(null);
		module.requestAudioFocus(null);
		// After two requests, the listener abandoned is the one from the second request.
		module.abandonAudioFocus();
		assertSame(audio.getLastAudioFocusRequest().listener, audio.getLastAbandonedAudioFocusListener());
	}

	@Test
	public void routeBroadcastsReachOnActionOnce() {
		// The first callback fails the test if it is ever called. The second request's callback
		// replaces it, and three broadcasts giving exactly three records shows each broadcast is
		// handled once.
		module.requestAudioFocus(dict("onAction", (KrollFunction) (self, args) -> fail()));
		module.requestAudioFocus(dict("onAction", record));
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		app.sendBroadcast(new Intent(AudioManager.ACTION_HDMI_AUDIO_PLUG));
		app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
		// The queued broadcasts reach their receivers only when the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		// Devices by broadcast: becoming noisy gives 2, HDMI plug gives 1 and headset plug gives
		// 0.
		assertEquals(List.of(dict("device", 2), dict("device", 1), dict("device", 0)), calls);
	}

	@Test
	public void mediaButtonReachesOnKey() {
		module.requestAudioFocus(dict("onKey", record));
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY)));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of(dict("keycode", KeyEvent.KEYCODE_MEDIA_PLAY)), calls);
	}

	@Test
	public void exampleProxyViewFollowsLayoutAndFills() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Options and expected arrangements match by index. "Vertical" in the wrong case gives
		// DEFAULT, so the match is case-sensitive, and no layout key also gives DEFAULT.
		KrollDict[] options = {dict("layout", "horizontal"), dict("layout", "vertical"), dict("layout", "Vertical"), dict()};
		String[] arrangements = {"HORIZONTAL", "VERTICAL", "DEFAULT", "DEFAULT"};
		for (int i = 0; i < options.length; i++) {
			ExampleProxy proxy = new ExampleProxy();
			proxy.handleCreationDict(options[i]);
			TiUIView view = proxy.createView(activity);
			view.processProperties(options[i]);
			TiCompositeLayout layout = (TiCompositeLayout) view.getNativeView();
			assertEquals(arrangements[i], layout.arrangement.name());
			// The TiUIView stub gives MATCH_PARENT only when the autoFills flags are set, so these
			// asserts show that ExampleProxy's view sets both.
			assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getLayoutParams().width);
			assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getLayoutParams().height);
		}
	}
}
