// Stand-in for the Titanium runtime.
package org.appcelerator.kroll;

public class KrollObject {
}
