package com.evrotec.pp3;

import com.evlalix.ui.R;

/** The library's colour id, taken from the app's resources. */
public final class ColorRes {
	public static final int LightGrey = R.color.LightGrey;
}
