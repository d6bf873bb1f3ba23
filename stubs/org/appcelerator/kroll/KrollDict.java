// Stand-in for the Titanium runtime.
package org.appcelerator.kroll;

import java.util.HashMap;

public class KrollDict extends HashMap<String, Object> {
	public boolean containsKeyAndNotNull(String key) {
		return get(key) != null;
	}

	public int getInt(String key) {
		// Only Number values convert here; Titanium's KrollDict also converts strings.
		return ((Number) get(key)).intValue();
	}
}
