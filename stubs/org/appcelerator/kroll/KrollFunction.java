// Stand-in for the Titanium runtime.
package org.appcelerator.kroll;

import java.util.HashMap;

public interface KrollFunction {
	void call(KrollObject thisObject, HashMap<String, Object> args);
}
