/*
 * Reads the app's configuration from a properties file in an AppGen folder on external storage.
 * Values are served either by re-reading the file on each lookup or from a static cache filled by
 * openProps. The file name lives in the shared propsFileName, which getProperty changes to the
 * product name plus ".properties", so the file opened by openProps, hasConfig and every read
 * depends on earlier getProperty calls. On top of these lookups it builds labels, text lists and
 * icons sized by configured dp values, and it also copies streams to files and parses JSON lists
 * from assets.
 */
package com.evrotec.pp3.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.evrotec.pp3.R;
import com.evrotec.pp3.callback.Callback;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class AppResources
	{
	private static Gson parser = new Gson();
	public static Map cache = new HashMap();
	
	public final static String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static String propsFileName = "app.properties";
	public static String defaultPropsFileName = "app.properties";
	/**
	 * Converts dp to pixels with the screen density, e.g. 24 dp at density 1.5 gives 36.0.
	 */
	public static float dpToPx( Context context, int dp )
		{
		return TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics() );
		}
	
	public static Drawable scaleDrawable( Context context, Drawable d, int w, int h )
		{
		// d must be a BitmapDrawable or the cast fails; w and h are in dp and are rounded to whole
		// pixels before scaling.
		Bitmap b = ( ( BitmapDrawable ) d ).getBitmap();
		b = Bitmap.createScaledBitmap( b, Math.round( dpToPx(context, w) ), Math.round( dpToPx(context, h) ),  false);
		return new BitmapDrawable( context.getResources(), b );
		}
	
	public static Drawable loadIcon( String product, Context context, String iconPath, String iconName )
		{
		Resources appResources = context.getResources();
      AssetManager assets = appResources.getAssets();

      // Separate Resources instance using the US locale
      DisplayMetrics metrics = appResources.getDisplayMetrics();
      Configuration configuration = new Configuration( 
      	appResources.getConfiguration() 
      );
      configuration.locale = Locale.US; 
      Resources r = new Resources( assets, metrics, configuration );

      Drawable imgFile;
		try
			{
			InputStream iconStream = r.getAssets().open( iconPath );
			imgFile = Drawable.createFromResourceStream( r, new TypedValue(), iconStream, null );
			iconStream.close();
			String width = null;
			String height = null;
			// The size keys depend on iconName: "menu_icons" and "listitem" have their own width
			// and height keys, and any other name uses the menu logo size. The image is scaled
			// only when both values are set, e.g. 32 by 32 at density 2.0 gives 64 by 64 pixels. A
			// missing or unreadable asset falls back to the launcher icon.
			if( "menu_icons".equals( iconName ) )
				{
				width = AppResources.getProperty( product, context, "menu_icons_width" );
				height = AppResources.getProperty( product, context, "menu_icons_height" );	
				}
			else if( "listitem".equals( iconName ) )
				{
				width = AppResources.getProperty( product, context, "listitem_icons_width" );
				height = AppResources.getProperty( product, context, "listitem_icons_height" );	
				}
			else
				{
				width = AppResources.getProperty( product, context, "menu_logo_width" );
				height = AppResources.getProperty( product, context, "menu_logo_height" );
				}
			
			if ( width != null && height != null )
				{
				imgFile = AppResources.scaleDrawable( context, imgFile, Integer.valueOf( width ), Integer.valueOf( height ) );
				}
			return imgFile;
			
			} 
      catch (IOException e) 
      	{
			return appResources.getDrawable( R.drawable.ic_launcher );
			}
		}
	
	public static File copyStreamToFile( InputStream is, File outFile )
		{
		InputStream in = is;
		OutputStream out = null;
		
		try
			{
	    	out = new FileOutputStream( outFile );
	    	// Copies in 1 KB chunks until read returns -1. Both streams, including the caller's
	    	// input, are closed in the finally block, and an IOException makes the method return
	    	// null instead of the file.
	    	byte[] buf = new byte[1024];
	    	int len;
	    	while( ( len = in.read( buf ) ) != -1 )
	    		{
		        out.write( buf, 0, len );
		    	}
		
	    	} 
		catch (IOException e ) 
			{
			e.printStackTrace();
			return null;
			} 
		finally 
			{
			if( in != null )
				{
				try
					{
					in.close();
					} 
				catch( IOException e ) 
					{ 
					e.printStackTrace();
					} 	      	        	
				}
			
			if( out != null )
				{
				try
					{
					out.close();
					}
				catch( IOException e ) 
					{ 
					e.printStackTrace();
					} 	      	        	 
				}
			}
		return outFile;
		}
	
	public static String getProperty( String product, Context context, String name )
		{
		Object retValue = null;
		
		// With a context, propsFileName is first switched to product + ".properties", because
		// openPropsStream builds its path from it, and the file is then read again on every call.
		// Without a context the value comes from the cache, which is empty until openProps runs. A
		// missing key gives null either way.
		if( context != null )
			{
			propsFileName = product + ".properties";
			Map props = loadProperties( product + ".properties", context );
			retValue = props.get( name );
			}
		else
			{
			if( cache.get( name ) != null )
				{
				retValue = cache.get( name );	
				}
			}
		
		return ( String )retValue;
		}
	
	public static List getTexts( Context c, String prod )
		{
		List texts = new ArrayList();
		String ts = AppResources.getProperty( prod, c, "texts" );
		// Splits the "texts" value on ';', so "a;b;c" yields [a, b, c]; String.split drops
		// trailing empty entries, so "a;b;" yields two.
		String[] text = ts.split( ";" );
		
		for (String txt : text )
			{
			texts.add(txt);
			}
		return texts;
		}
	
	public static Map loadProperties( String properties, Context context )
		{
		// A missing file gives an empty map, and an IOException is printed and also leaves the map
		// empty.
		Map props = new HashMap();
		try
			{
			InputStream inp = openPropsStream( context, properties );
			Properties prop = new Properties();
			if( inp != null )
				{
				prop.load(new InputStreamReader( inp, "UTF-8" ) );
				inp.close();
				}
			
			for ( Object key : prop.keySet() )
				{
				
				String keyProp = ( String ) key;
				String valProp = prop.getProperty( keyProp );
				props.put( keyProp, valProp );
				}
			} 
		catch( IOException ex ) 
			{
			ex.printStackTrace();
			}
		
		return props;
		}
	
	public static void createAppDir()
		{
		File newFolder = new File( externalDir + File.separator + "AppGen" + File.separator);
		if( !newFolder.exists() )
			{
			newFolder.mkdir();
			}
		}
	
	public static void openProps( String product, Context context, Callback bd )
		{
		// The stream comes from the current propsFileName, not from product. Its entries overwrite
		// cached values with the same key, and a missing file leaves the cache unchanged.
		InputStream inp = openPropsStream( context, product );
		Properties prop = new Properties();
		try
			{
			if( inp != null )
				{
				prop.load( new InputStreamReader( inp, "UTF-8" ) );
				inp.close();
				}
			}
		catch( IOException ex )
			{
			ex.printStackTrace();
			}
		cache.putAll( prop );
		}
	
	public static boolean hasConfig( String product )
		{
		// Checks the file named by the current propsFileName, which is "app.properties" until
		// getProperty is called with a context.
		File f = new File( externalDir + File.separator + "AppGen" + File.separator + propsFileName );
		
		return f.exists();
		}
	
	public static String getAppDir()
		{
		return( externalDir + File.separator + "AppGen" + File.separator );
		}
	
	public static String getLabel( String product, Context context, String lblName )
		{
		// Keys are prefixed with "label_", and a missing label comes back as a visible marker,
		// e.g. "save" gives "???label_save???".
		String propname = "label_" + lblName; 
		String ret = getProperty( product, context, propname );
		if( ret == null )
			{
			ret = "???" + propname + "???";	
			}
		
		return ret;	
		}
	
	public static String getNestedLabel( String product, Context context, String child, String parent )
		{
		String propname = "label_" + parent + "_" + child; 
		String ret = getProperty( product, context, propname );
		if( ret == null )
			{
			ret = "???" + propname + "???";	
			}
		
		return ret;	
		}
	
	public static List loadJsonList( Context context,  String assetName )
		{
		InputStream inp = null;
		try
			{
			inp = context.getAssets().open( assetName );
			} 
		catch (IOException e) 
			{
			e.printStackTrace();
			return new ArrayList();
			}
		
		InputStreamReader isr = new InputStreamReader( inp );
		
		// Gson turns JSON objects in the raw List into maps and numbers into Double; a missing
		// asset gives an empty list.
		List list = ( List )parser.fromJson( isr, List.class );
		try
			{
			isr.close();
			}
		catch( IOException e )
			{
			e.printStackTrace();
			}
		return list;
		}
	
	private static InputStream openPropsStream( Context context, String properties )
		{
		File file = new File( (AppResources.getAppDir() + File.separator + propsFileName ) );
	      FileInputStream inp = null;
		try 
			{
			inp = new FileInputStream( file );
		   } 
		catch( FileNotFoundException e ) 
			{
			// A missing file yields null
		   }
		
		return inp;
		}
	
	public static boolean appDirExists()
		{
		File file = new File( externalDir + File.separator + "AppGen" + File.separator );
		
		return file.exists();
		}
	
	public static void ensureAppDir()
		{
		if( !appDirExists() )
			{
			createAppDir();
			}
		}
	}
