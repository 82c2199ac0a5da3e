/*
 * Static helpers that load the app's slide and shake animations from resources with
 * AnimationUtils, returning a newly inflated Animation on each call.
 */
package com.evrotec.pp3.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.evrotec.pp3.R;


public class Animations 
	{
	public static Animation slideInLeft( Context context )
		{
		return AnimationUtils.loadAnimation( context, R.anim.anim_slide_in_left );
		}
	
	public static Animation slideWithFill( Context context, String ani )
		{
		Animation anim = null;
		// Only the exact string "right" selects slide-in-right; any other value, including null,
		// gets slide-out-left. Fill-after keeps the view at its end position once the animation
		// stops.
		if( "right".equals( ani ) )
			{
			anim = AnimationUtils.loadAnimation( context, R.anim.anim_slide_in_right );
			}
		else
			{
			anim = AnimationUtils.loadAnimation( context, R.anim.anim_slide_out_left );
			}
		
		anim.setFillAfter( true );
		
		return anim;
		}
	
	public static Animation slideWithFlag( Context context, String ani, boolean flag )
		{
		Animation anim = null;
		if( "right".equals( ani ) )
			{
			anim = AnimationUtils.loadAnimation( context, R.anim.anim_slide_in_right );
			}
		else
			{
			anim = AnimationUtils.loadAnimation( context, R.anim.anim_slide_out_left );
			}
		
		// Same choice as slideWithFill, but the caller decides whether the end position is kept.
		anim.setFillAfter( flag );
		
		return anim;
		}
	
	public static Animation shake( Context context )
		{
      return AnimationUtils.loadAnimation( context, R.anim.shake_anim );
		}
	}
