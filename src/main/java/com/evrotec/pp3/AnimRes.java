package com.evrotec.pp3;

import com.evlalix.ui.R;

/** The library's animation ids, taken from the app's resources. */
public final class AnimRes {
	public static final int anim_slide_in_left = R.anim.anim_slide_in_left;
	public static final int anim_slide_in_right = R.anim.anim_slide_in_right;
	public static final int anim_slide_out_left = R.anim.anim_slide_out_left;
	public static final int shake_anim = R.anim.shake_anim;
	public static final int up_from_bottom = R.anim.up_from_bottom;
	public static final int down_from_top = R.anim.down_from_top;
}
