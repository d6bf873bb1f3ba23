// Stand-in for the Titanium runtime.
package org.appcelerator.kroll.common;

public class TiConfig {
	public static final boolean LOGD = true;
}
