/*
 * Thin wrappers around the application's default SharedPreferences: getPref reads a string with a
 * fallback, putPref writes one string, and putPrefs writes every entry of a map.
 */
package com.evrotec.pp3.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;
import java.util.Set;

public class Prefs
	{
	/**
     * Retrieves a preference from the default shared preferences
     * @param context context to load preferences in
     * @param key name of preference to load
     * @param defaultValue value returned when the preference is not set
     * @return value of the preference, defaultValue if not set, or null if context or key is null
     */
    public static String getPref( Context context, String key, String defaultValue )
    	{
    	 String val = null;
    	    
        if( context != null && key != null ) 
        	{
        	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences( context );
        	val = pref.getString( key, defaultValue );
        	} 
        
        return val;
    	}
    
    public static void putPref( Activity activity, String key, String value )
    	{
    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences( activity.getApplicationContext() );
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString( key, value );
        // commit writes synchronously, so the value is stored when the method returns.
        editor.commit();
    	}
    
    public static void putPrefs( Activity activity, Map values )
    	{
    	// Keys and values must be Strings, as the loop and the cast assume, and an empty map
    	// writes nothing. commit runs after each key, so each entry is saved on its own and
    	// earlier entries stay saved if a later cast fails.
    	Set<String> keys = values.keySet();
    	SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences( activity.getApplicationContext() );
        SharedPreferences.Editor editor = sharedPrefs.edit();
        for( String k : keys )
        	{
        	editor.putString( k, ( String ) values.get( k ) );
        	editor.commit();
        	}
    	}

	}
