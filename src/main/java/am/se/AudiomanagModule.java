/*
 * Exposes Android audio focus, output-route changes and media-button presses to script code as a
 * Kroll module. requestAudioFocus is the single entry point: it builds a focus listener, reads
 * stream type, focus type and up to three script callbacks from its options, registers broadcast
 * receivers on demand, and asks AudioManager for focus. The focus listener and the two receivers
 * turn platform events into small dictionaries ("state", "device" or "keycode") and pass them to
 * the stored callbacks. abandonAudioFocus releases the listener created by the latest
 * requestAudioFocus call, so it depends on that call having run first. The public constants mirror
 * platform values so scripts can pass them in options or compare them with results.
 */
package am.se;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.view.KeyEvent;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.KrollFunction;
import org.appcelerator.kroll.KrollModule;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.titanium.TiApplication;

public class AudiomanagModule extends KrollModule {
private static final String LCAT = "AudiomanagModule###########################";
private static final boolean DBG = true;
/**
 * Kept across calls: a later requestAudioFocus without "onChanged" still reports to the function
 * given earlier.
 */
private KrollFunction  onChangedCallback   = null;

private KrollFunction onKeyCallback;
private KrollFunction onActionCallback;
/**
 * Taken from the application rather than an activity; both receivers are registered on this
 * context.
 */
private Context context = TiApplication.getInstance().getApplicationContext();
    private AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
    
    /**
     * Route codes sent as the "device" value by NoisyAudioStreamReceiver; they are module-defined,
     * not platform values.
     */
    public static final int AUDIOROUTE_HEADSET                       = 0;
    public static final int AUDIOROUTE_HDMI                           = 1;
    public static final int AUDIOROUTE_LOUDSPEAKER          = 2;
    
    /**
     * Copies of platform values so script code can pass them as "focusType" or "streamType"
     * options.
     */
    public static final int AUDIOFOCUS_GAIN                  = AudioManager.AUDIOFOCUS_GAIN;
    public static final int AUDIOFOCUS_GAIN_TRANSIENT          = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT;
    public static final int AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK  = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
    public static final int AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE  = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE;
    
    public static final int AUDIOFOCUS_REQUEST_GRANTED     = AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    
    public static final int STREAM_ALARM                  = AudioManager.STREAM_ALARM;
    public static final int STREAM_DTMF                  = AudioManager.STREAM_DTMF;
    public static final int STREAM_MUSIC                 = AudioManager.STREAM_MUSIC;
    
    /**
     * Key codes scripts can compare with the "keycode" value delivered to the onKey callback.
     */
    public static final int    KEYCODE_MEDIA_PAUSE                    = KeyEvent.KEYCODE_MEDIA_PAUSE;
    public static final int    KEYCODE_HEADSETHOOK                    = KeyEvent.KEYCODE_HEADSETHOOK;
    public static final int    KEYCODE_MEDIA_PLAY                    = KeyEvent.KEYCODE_MEDIA_PLAY;
    public static final int KEYCODE_MEDIA_PLAY_PAUSE            = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
    public static final int KEYCODE_MEDIA_STOP                 = KeyEvent.KEYCODE_MEDIA_STOP;
    public static final int KEYCODE_MEDIA_NEXT                     = KeyEvent.KEYCODE_MEDIA_NEXT;
    public static final int KEYCODE_MEDIA_PREVIOUS                 = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
    
    
    /**
     * Static, so it is shared by all module instances and replaced on every requestAudioFocus
     * call; abandonAudioFocus only releases the most recent one.
     */
    public static AudioManager.OnAudioFocusChangeListener afChangeListener;
    private BroadcastReceiver receiver = new NoisyAudioStreamReceiver();
    private RemoteControlReceiver keylistener = new RemoteControlReceiver() ;
    /**
     * Starts with the becoming-noisy action only; the HDMI and headset actions are added the first
     * time an onAction function is supplied.
     */
    private IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
    

	public static void onAppCreate(TiApplication app)
	{
		Log.d(LCAT, "inside onAppCreate");
		
	}
public String example()
{
	 Log.d(LCAT, "example called");
	
	// Returns a fixed string.
	return "hello world4";
}



public int requestAudioFocus(KrollDict opts)
{
	
	Log.d(LCAT, "1");
	
	// A new listener per call, so focus requested earlier stays tied to the previous listener
	// object.
	afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
	    public void onAudioFocusChange(int focusChange) {
	    	Log.d(LCAT, "new Focus:::"+focusChange);
	    	KrollDict dict = new KrollDict();
	    	
	    	
           // Example: AUDIOFOCUS_LOSS_TRANSIENT sends {state: "paused"}; a code not listed here
           // leaves the dictionary empty and it is still delivered.
           switch (focusChange) {
       	case AudioManager.AUDIOFOCUS_GAIN:
       		dict.put("state", "resumed");
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				dict.put("state", "stopped");
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				dict.put("state", "paused");
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				dict.put("state", "duck");
				break;
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
				dict.put("state", "GAIN_TRANSIENT");
				break;
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
				dict.put("state", "mayDuck");
				break;
       
           }
           // No onChanged function may have been given yet, in which case focus changes are only
           // logged.
           if (onChangedCallback != null) {
		        onChangedCallback.call(getKrollObject(), dict);
		    }
	    	
	    	
	    	
	    }
};
	
	// Defaults used when opts is null or lacks a key; a null opts also registers no receivers and
	// sets no callbacks.
	int streamType = AudioManager.STREAM_MUSIC;
	int focusType     = AudioManager.AUDIOFOCUS_GAIN;
		
		Log.d(LCAT, "2"+streamType+"-"+focusType);
	if(opts != null)
	{
		Log.d(LCAT, "option not null");
		if(opts.containsKeyAndNotNull("streamType"))
		{
			Log.d(LCAT, "streamType exists"+opts.getInt("streamType"));
			streamType = opts.getInt("streamType");
		}
		if(opts.containsKeyAndNotNull("focusType"))
		{
			Log.d(LCAT, "focusType exists"+opts.getInt("focusType"));
			focusType = opts.getInt("focusType");
		}
		if (opts.containsKeyAndNotNull("onChanged")) {
            onChangedCallback = (KrollFunction)opts.get("onChanged");
        }
		// Each receiver is registered with its first function; later ones only replace the function.
		if (opts.containsKeyAndNotNull("onAction")) {
			if (onActionCallback == null) {
				// Actions are added before the one registration, so the receiver hears all three
				// broadcasts.
				intentFilter.addAction(AudioManager.ACTION_HDMI_AUDIO_PLUG);
				intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
				context.registerReceiver(receiver, intentFilter);
			}
			onActionCallback = (KrollFunction)opts.get("onAction");
		}
		if (opts.containsKeyAndNotNull("onKey")) {
			if (onKeyCallback == null) {
				context.registerReceiver(keylistener, new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
			}
			onKeyCallback = (KrollFunction)opts.get("onKey");
		}
		
		
		
	}
	// Returns the platform result; compare it with AUDIOFOCUS_REQUEST_GRANTED to know whether
	// focus was obtained.
	return audioManager.requestAudioFocus(afChangeListener, streamType, focusType);
}

public void abandonAudioFocus()
{
	audioManager.abandonAudioFocus(afChangeListener);
	
}


private class NoisyAudioStreamReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
		KrollDict dict = new KrollDict();    	
        // Three separate checks; a broadcast matching none of them still reaches the callback with
        // an empty dictionary.
        if(AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
           	// Output leaving headphones is reported as a switch to the loudspeaker.
           	dict.put("device",AUDIOROUTE_LOUDSPEAKER);
        }
        
        if(AudioManager.ACTION_HDMI_AUDIO_PLUG.equals(intent.getAction())) {
        		dict.put("device",AUDIOROUTE_HDMI);
        }
        
        if(Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            			dict.put("device",AUDIOROUTE_HEADSET);
        }
        
	    onActionCallback.call(getKrollObject(), dict);
    }
}





private class RemoteControlReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	
      if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            	// Only the key code is forwarded, not whether the event was a press or a release.
            	KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        	
            	KrollDict dict = new KrollDict();    	
            	 dict.put("keycode",event.getKeyCode());
       
            	onKeyCallback.call(getKrollObject(), dict);
      } 
    }
}

/**
 * Fixed value for the example property; the setter below only logs and stores nothing.
 */
public String getExampleProp()
{
	Log.d(LCAT, "get example property");
	return "hello world";
}

public void setExampleProp(String value) {
	Log.d(LCAT, "set example property: " + value);
}

}
