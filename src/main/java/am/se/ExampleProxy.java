/*
 * Supplies a script-facing view proxy whose native view is an empty composite layout filling its
 * parent. The layout direction comes from the proxy's "layout" property when the view is built.
 * The "message" property is fixed: reading it returns a constant, setting it or creating with it
 * only logs.
 */
package am.se;

import android.app.Activity;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.kroll.common.Log;
import org.appcelerator.kroll.common.TiConfig;
import org.appcelerator.titanium.proxy.TiViewProxy;
import org.appcelerator.titanium.util.TiConvert;
import org.appcelerator.titanium.view.TiCompositeLayout;
import org.appcelerator.titanium.view.TiUIView;

public class ExampleProxy extends TiViewProxy
{
private static final String LCAT = "ExampleProxy";
private static final boolean DBG = TiConfig.LOGD;

@Override
public TiUIView createView(Activity activity) {
	TiUIView view = new ExampleView(this);
	// Makes the view stretch to its parent's height and width.
	view.getLayoutParams().autoFillsHeight = true;
	view.getLayoutParams().autoFillsWidth = true;
	return view;
}

@Override
public void handleCreationDict(KrollDict options) {
	super.handleCreationDict(options);
	// Only logs the creation-time message; nothing is stored.
	if (options.containsKey("message")) {
		Log.d(LCAT, "example created with message: "
				+  options.get("message"));
	}
}

public void printMessage(String message) {
	Log.d(LCAT, "printing message: " + message);
}

public String getMessage() {
	return "Hello World from my module";
}

public void setMessage(String message) {
	Log.d(LCAT, "Tried setting module message to: " + message);
}

private class ExampleView extends TiUIView {
	public ExampleView(TiViewProxy proxy) {
		super(proxy);
		TiCompositeLayout.LayoutArrangement arrangement = TiCompositeLayout.LayoutArrangement.DEFAULT;
		// A missing "layout" property or a value other than "horizontal" or "vertical" keeps the
		// DEFAULT arrangement.
		if (proxy.hasProperty("layout")) {
			String layoutProperty = TiConvert.toString(proxy
					.getProperty("layout"));
			if (layoutProperty.equals("horizontal")) {
				arrangement = TiCompositeLayout.LayoutArrangement.HORIZONTAL;
			} else if (layoutProperty.equals("vertical")) {
				arrangement = TiCompositeLayout.LayoutArrangement.VERTICAL;
			}
		}
		
		// The layout is built from the proxy's activity, not the one passed to createView.
		setNativeView(new TiCompositeLayout(proxy.getActivity(), arrangement));
	
	}

	@Override
	public void processProperties(KrollDict d) {
		super.processProperties(d);
		
	}

}

}
