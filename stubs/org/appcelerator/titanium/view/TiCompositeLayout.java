// Stand-in for the Titanium runtime.
package org.appcelerator.titanium.view;

import android.content.Context;
import android.widget.LinearLayout;

public class TiCompositeLayout extends LinearLayout {
	public enum LayoutArrangement { DEFAULT, HORIZONTAL, VERTICAL }

	public final LayoutArrangement arrangement;

	public TiCompositeLayout(Context context, LayoutArrangement arrangement) {
		super(context);
		this.arrangement = arrangement;
		// DEFAULT lays out horizontally here; Titanium's composite layout positions DEFAULT
		// children absolutely.
		setOrientation(arrangement == LayoutArrangement.VERTICAL ? VERTICAL : HORIZONTAL);
	}

	public static class LayoutParams extends LinearLayout.LayoutParams {
		public boolean autoFillsWidth;
		public boolean autoFillsHeight;

		public LayoutParams() {
			super(WRAP_CONTENT, WRAP_CONTENT);
		}
	}
}
