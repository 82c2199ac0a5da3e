package com.evrotec.pp3;

import com.evlalix.ui.R;

/** The library's array id, taken from the app's resources. */
public final class ArrayRes {
	public static final int androidcolors = R.array.androidcolors;
}
