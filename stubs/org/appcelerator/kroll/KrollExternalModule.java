// Stand-in for the Titanium runtime.
package org.appcelerator.kroll;

public interface KrollExternalModule {
	void bootstrap();
}
