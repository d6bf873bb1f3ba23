// Stand-in for the Titanium runtime.
package org.appcelerator.titanium.view;

import android.view.View;
import android.view.ViewGroup;

import org.appcelerator.kroll.KrollDict;
import org.appcelerator.titanium.proxy.TiViewProxy;

public abstract class TiUIView {
	protected final TiViewProxy proxy;
	private final TiCompositeLayout.LayoutParams layoutParams = new TiCompositeLayout.LayoutParams();
	private View nativeView;

	public TiUIView(TiViewProxy proxy) {
		this.proxy = proxy;
	}

	public TiCompositeLayout.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	public void setNativeView(View view) {
		nativeView = view;
	}

	public View getNativeView() {
		return nativeView;
	}

	/**
	 * Ignores d and sizes only from the autoFills flags; Titanium's TiUIView also applies the
	 * dict's properties.
	 */
	public void processProperties(KrollDict d) {
		layoutParams.width = layoutParams.autoFillsWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.height = layoutParams.autoFillsHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
		nativeView.setLayoutParams(layoutParams);
	}
}
