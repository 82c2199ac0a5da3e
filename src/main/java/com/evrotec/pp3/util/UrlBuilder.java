/*
 * Builds request URLs by joining configuration values read through AppResources.getProperty. Each
 * URL is the shared "host_acess" prefix, an endpoint key for the login, a bean or a child bean,
 * and optional query parameters. It also reports whether a network connection is active or being
 * established.
 */
package com.evrotec.pp3.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UrlBuilder
	{
	public static String buildLoginUrl( String product, Context context )
		{
		String host =  AppResources.getProperty( product, context, "host_acess" );
		String endPoint = AppResources.getProperty( product, context, "login_endpoint_method" );
		
		return host + endPoint;
		}
	
	public static String buildBeanUrl( String product, Context context, String bean )
		{
		String host =  AppResources.getProperty( product, context, "host_acess" );
		String endPoint = AppResources.getProperty( product, context, "bean_" + bean + "_endpoint" );
		String params = AppResources.getProperty( product, context, "bean_" + bean + "_endpoint_params" );
		String url = null;
		if( endPoint != null )
			{	
			if( params != null )
				{
				// Params are "name:value" pairs separated by ';'
				String[] pp = params.split( ";" );
				StringBuffer pstr = new StringBuffer();
				boolean first = true;
				// Each pair becomes a query parameter, the first with '?' and later ones with '&',
				// e.g. "page:1;size:20" gives "?page=1&size=20". Pairs without ':' are skipped,
				// only the text between the first and second ':' becomes the value, and nothing is
				// URL-encoded.
				for( String p : pp )
					{
					if( p != null && p.split( ":" ).length > 1 )
						{
						if( first )
							{
							pstr.append("?" + p.split( ":" )[0] + "=" + p.split(":")[1] );
							}
						else
							{
							
							pstr.append("&" + p.split( ":" )[0] + "=" + p.split(":")[1] );
							}
						first = false;
						}
					}
				
				url = host + endPoint + pstr.toString();
				}
			else
				{
				url = host.concat( endPoint );	
				}
			}
		else
			{
			System.out.println( "NO ENDPOINT DEFINED FOR BEAN " + bean );
			}
		// Null when no endpoint is configured for the bean.
		return url;
		}
	
	public static String buildChildBeanUrl( String product, Context context, String bean, String child )
		{
		String host =  AppResources.getProperty( product, context, "host_acess" );
		// The key repeats the bean name, e.g. bean "order" and child "lines" read
		// "bean_order_child_order.lines_endpoint"; parameters are built as in buildBeanUrl.
		String endPoint = AppResources.getProperty( product, context, "bean_" + bean + "_child_" + bean + "." + child + "_endpoint" );
		String params = AppResources.getProperty( product, context, "bean_" + bean + "_child_" + bean + "." + child + "_endpoint_params" );
		String url = null;
		System.out.println( "$$$$$$$$$$$ " + endPoint + " $$$$$$$$$$");
		System.out.println( "$$$$$$$$$$$ " + params + " $$$$$$$$$$");
		if( endPoint != null )
			{	
			if( params != null )
				{
				String[] pp = params.split( ";" );
				StringBuffer pstr = new StringBuffer();
				boolean first =	true;
				for( String p : pp )
					{
					if( p.split( ":" ).length < 2 )
						{
						continue;
						}
					if( first )
						{
						pstr.append("?" + p.split( ":" )[0] + "=" + p.split(":")[1] );
						}
					else
						{
						pstr.append("&" + p.split( ":" )[0] + "=" + p.split(":")[1] );
						}
						
					first =	false;
					}
				url = host + endPoint + pstr.toString();
				}
			else
				{
				url = host.concat( endPoint );	
				}
			}
		else
			{
			System.out.println( "NO ENDPOINT DEFINED FOR BEAN " + child );
			}
		return url;
		}
	
	public static boolean isNetworkAvailable( Context context ) 
		{
   	ConnectivityManager connectivityManager 
         = ( ConnectivityManager ) context.getSystemService( Context.CONNECTIVITY_SERVICE );
   	NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
   	// True only when an active network exists and is connected or connecting.
   	return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
		}
	}
