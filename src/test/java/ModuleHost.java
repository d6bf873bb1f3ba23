// The start: the Titanium runtime's part (an activity, the modules loaded), then a script's, printed.
// Run: mvn -q test -Dtest=ModuleHost -Drobolectric.logging=stdout -Durl=file:///path/to/sound.wav
import static org.robolectric.Shadows.shadowOf;

import am.se.AudiomanagBootstrap;
import am.se.AudiomanagModule;
import am.se.ExampleProxy;
import android.app.Activity;
import android.content.Intent;
import android.duck.audio.AudioDuckBootstrap;
import android.duck.audio.AudioDuckModule;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;

import java.net.URL;
import javax.sound.sampled.*;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.titanium.TiApplication;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ModuleHost {
	/**
	 * The Log stub forwards to android.util.Log, so with the logging property from the run command
	 * the module logs land on the same stream as these lines.
	 */
	private static void print(String what, Object value) {
		System.out.println(what + " -> " + value);
	}

	/**
	 * Wraps a script-side callback that prints the argument map it receives under the given name,
	 * so each module event shows in the output.
	 */
	private static KrollFunction printer(String name) {
		return (self, args) -> print(name, args);
	}

	@Test
	public void run() throws Exception {
		// setup() takes the activity through create, start and resume, and the TiApplication stub
		// records the resumed activity as current. TiApplication.getInstance is non-null only
		// after the stub's onCreate has run.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TiApplication app = TiApplication.getInstance();

		// Same order as the runtime: bootstrap, then onAppCreate with the application, and only
		// then a module instance.
		new AudiomanagBootstrap().bootstrap();
		AudiomanagModule.onAppCreate(app);
		AudiomanagModule audiomanag = new AudiomanagModule();
		print("example()", audiomanag.example());
		audiomanag.setExampleProp("from the script");
		print("exampleProp", audiomanag.getExampleProp());
		KrollDict opts = new KrollDict();
		opts.put("focusType", AudiomanagModule.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
		opts.put("onChanged", printer("onChanged"));
		opts.put("onAction", printer("onAction"));
		opts.put("onKey", printer("onKey"));
		// By AudiomanagModuleTest, the callbacks receive a state for focus changes, a device for
		// route broadcasts and a keycode for media buttons.
		print("requestAudioFocus", audiomanag.requestAudioFocus(opts));

		KrollDict creation = new KrollDict();
		creation.put("message", "from the script");
		creation.put("layout", "vertical");
		ExampleProxy proxy = new ExampleProxy();
		// Mirrors how the runtime builds a view: the proxy takes the creation dict, creates its
		// view and processes the same dict, and the native view becomes the content. With
		// "vertical" the printed arrangement is VERTICAL.
		proxy.handleCreationDict(creation);
		TiUIView view = proxy.createView(activity);
		view.processProperties(creation);
		activity.setContentView(view.getNativeView());
		print("ExampleProxy view", ((TiCompositeLayout) view.getNativeView()).arrangement);

		new AudioDuckBootstrap().bootstrap();
		AudioDuckModule.onAppCreate(app);
		AudioDuckModule audioDuck = new AudioDuckModule();
		print("AudioDuck example()", audioDuck.example());
		// The file comes from -Durl, and without it the URL cannot be built and the run fails.
		// Java Sound reads only formats it knows, such as WAV; others throw
		// UnsupportedAudioFileException.
		String url = System.getProperty("url");
		AudioFileFormat format = AudioSystem.getAudioFileFormat(new URL(url));
		// Duration in milliseconds is frames over frame rate: 44100 frames at 44100 Hz gives 1000
		// * 44100 / 44100 = 1000 ms.
		int length = (int) (1000 * format.getFrameLength() / format.getFormat().getFrameRate());
		// Robolectric's MediaPlayer shadow needs media info registered for a data source before
		// that source can be played; the duration decides when completion fires.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(length, 0));
		// A one-element array lets the lambda, which may only capture effectively final locals,
		// hand back the shadow of the player MusicPlayer creates.
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
		audioDuck.playSound(url);
		print("playSound(" + url + "), " + length + " ms", player[0].getState());

		// What a device's Android does meanwhile.
		AudiomanagModule.afChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		// sendBroadcast only queues these intents, and the focus change above is called directly
		// on the listener.
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
				.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PAUSE)));
		// Running the main looper delivers the queued broadcasts to the module's receivers, so
		// onAction and onKey print here.
		shadowOf(Looper.getMainLooper()).idle();

		audioDuck.stopSound();
		// Releasing the player moves its shadow to END.
		print("stopSound()", player[0].getState());
		audiomanag.abandonAudioFocus();
	}
}
