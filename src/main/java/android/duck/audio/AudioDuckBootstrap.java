/*
 * Hands module startup to a native method when the Kroll runtime bootstraps external modules.
 */
package android.duck.audio;

import org.appcelerator.kroll.KrollExternalModule;

public class AudioDuckBootstrap implements KrollExternalModule {

	@Override
	public void bootstrap() {
		nativeBootstrap();
	}
	
	private native void nativeBootstrap();
}
