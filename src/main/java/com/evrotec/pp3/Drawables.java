package com.evrotec.pp3;

import com.evlalix.ui.R;

/** The library's drawable id, taken from the app's resources. */
public final class Drawables {
	public static final int ic_launcher = R.drawable.ic_launcher;
}
