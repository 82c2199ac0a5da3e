package android.support.v4.view;

import android.view.View;

// Stand-in for the support library's view helper (shipped as "as").
public class as {
	// Whether the view has transient state.
	public static boolean b(View view) {
		return view.hasTransientState();
	}
}
