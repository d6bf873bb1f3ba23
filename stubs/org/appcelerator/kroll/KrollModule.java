// Stand-in for the Titanium runtime.
package org.appcelerator.kroll;

public class KrollModule {
	private final KrollObject krollObject = new KrollObject();

	public KrollObject getKrollObject() {
		return krollObject;
	}
}
