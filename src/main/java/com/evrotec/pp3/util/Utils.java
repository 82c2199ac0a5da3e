/*
 * Static helpers shared by the list rows and data code. Color helpers scale alpha, pick palette
 * colors and build gradients; drawing helpers render text to a bitmap and layer a remote image
 * over a base bitmap through CenteredBitmapTarget; others load property-named fonts and format
 * money. The JSON helpers turn org.json values into nested Maps and Lists, which getValueByPath
 * walks with dotted paths and [index] steps, recursing through listItemByIndex.
 */
package com.evrotec.pp3.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

import com.evrotec.pp3.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	
	/**
	 * Scales the color's existing alpha by the factor and keeps its RGB: an opaque color with
	 * factor 0.5 gets alpha 128, from 127.5 rounded.
	 */
	public static int withAlpha(int originalColor, float alpha) {
	    int alphaInt = Math.round(Color.alpha(originalColor) * alpha);
	    int red = Color.red(originalColor);
	    int blue = Color.blue(originalColor);
	    int green = Color.green(originalColor);
	    return Color.argb(alphaInt, red, green, blue);
	}
	
	public static int randomColor(Context context){
		int[] colorArray = context.getResources().getIntArray(R.array.androidcolors); 
		// Each palette entry is equally likely; an empty androidcolors array makes nextInt throw.
		int index = new Random().nextInt(colorArray.length);
		return colorArray[index];
	}
	
	public static Bitmap renderText(Context context, String text, float textSize, int textWidth) {
	    float width, height;
	    Paint paint = new Paint();
	    paint.setTextSize(textSize);
	    paint.setColor(Utils.randomColor(context));
	    paint.setTextAlign(Paint.Align.LEFT);
	    float baseline = -paint.ascent(); // ascent() is negative
	    width = (paint.measureText(text) + 0.5f); // round
	    height = (baseline + paint.descent() + 0.2f);
	    Bitmap image = Bitmap.createBitmap((int) width, (int) height,
	            Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(image);
	    // Drawing at y = baseline puts the top of the tallest glyphs at the bitmap's top edge, and
	    // the height leaves room for descenders.
	    canvas.drawText(text, 0, baseline, paint);
	    return image;
	}
	
	/**
	 * A missing property, the value "default", or any failure while loading the asset yields
	 * Typeface.DEFAULT, so callers never receive null.
	 */
	public static Typeface loadTypeface(Context context,String key, String fontPropertyName){
		Typeface font = null;
		try {
			String fontName = AppResources.getProperty(key,context, fontPropertyName);
			if(fontName != null && !"default".equals(fontName)){
				font = Typeface.createFromAsset(context.getAssets(), fontName);
				
				if(font==null)
				font=Typeface.DEFAULT;
			}else{
				font=Typeface.DEFAULT;
			}
		} catch (Exception e) {
			 font=Typeface.DEFAULT;
		}
		 
		return font;
	}
	
	
	/**
	 * Returns at once with a copy of baseBitmap in RGB_565; Picasso later draws the remote image
	 * centered onto that same bitmap, so the returned drawable changes after the load completes.
	 */
	public static BitmapDrawable loadBackgroundBitmap(Bitmap baseBitmap, Context context, String imageURL) {
	    Bitmap imageRounded = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.RGB_565);
	    Canvas canvas = new Canvas(imageRounded);
	    Paint paint = new Paint();
	    paint.setColor(Color.WHITE);
	    canvas.drawBitmap(baseBitmap, 0f, 0f, null);
	    Picasso.with(context).load(imageURL).into(new CenteredBitmapTarget(baseBitmap, canvas, paint));
	    return new BitmapDrawable(context.getResources(),imageRounded);
	}
	public static Drawable gradientDrawable(Context context, int startColor) {
	    int[] gradientColors = new int[] {
	    		startColor,
	    		context.getResources().getColor(android.R.color.transparent)
	    		};

	    GradientDrawable gradientDrawable = new GradientDrawable(
	            GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
	    return gradientDrawable;
	}
	/**
	 * E.g. path "a.b[1].c" enters map a, takes element 1 of list b, and returns key c; a missing
	 * or null step returns null, and a step holding a non-Map throws.
	 */
	@SuppressWarnings("unchecked")
	public static Object getValueByPath(Map map, String path) {
		// also here dots cannot be part of a key.
		String tmp = "\\.";
		boolean isListOfValues = false;
		if (path.contains("[")) {
			isListOfValues = true;
		}
		String[] value = path.split(tmp);
		if (value.length != 1) {
			// means the path is complex.
			for (int i = 0; i < value.length - 1; i++) {
				String key = value[i];
				if (isListOfValues && key.contains("[")) {
					map = listItemByIndex(map, key);
				} else {
					if (map == null || map.get(key) == null)
						return null;
					if (map.get(key) instanceof Map) {
						map = (Map<String, Object>) map.get(key);
					} else {
						// sneakyThrow always throws; this outer throw is never reached but lets
						// the branch end without a value.
						throw sneakyThrow(new Exception("key " + key
								+ " from Path: " + path
								+ " must be a Map ..."));
					}
				}
			}
		} else {
			if (isListOfValues && path.contains("[")) {
				return listItemByIndex(map, path);
			} else {
				return map.get(path);
			}
		}
		if (isListOfValues && value[value.length - 1].contains("[")) {
			return listItemByIndex(map, value[value.length - 1]);
		} else {
			return map != null ? map.get(value[value.length - 1]) : null;
		}
	}
	
	/**
	 * when parsing .JSON files make sure you use this to get colors, to have
	 * support for gradients !
	 */
	public static Object parseColorOrGradient(String... colorArray) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && colorArray.length > 1) {
			int start = android.graphics.Color.parseColor(colorArray[0]);
			int end = android.graphics.Color.parseColor(colorArray[1]);
			int[] colors = { start, end };

			GradientDrawable gradientDrawable = new GradientDrawable(
					GradientDrawable.Orientation.TOP_BOTTOM, colors);

			return gradientDrawable;
		} else {
			return android.graphics.Color.parseColor(colorArray[0]);
		}
	}
	/**
	 * Only numeric text containing "." and not equal to "0.0" is reformatted, with money_format or
	 * "#.00"; e.g. "12.5" becomes "12.50" by default while "12" is returned unchanged.
	 */
	public static String formatMoney(String key, Context context, String balance){
		String p = AppResources.getProperty(key, context,"money_format");
		if(isNumeric(balance) && balance.contains(".") && !balance.equals("0.0")){
			if(p!=null){
				DecimalFormat df = new DecimalFormat(p);
			    balance = df.format(Double.valueOf(balance));
			}
			else{
			DecimalFormat formatter = new DecimalFormat("#.00");
			balance = formatter.format(Double.valueOf(balance));
			}}
		return balance;
	}
	/**
	 * Returns the text between the first firstWord and the next lastWord, e.g. "a[b]c" with "["
	 * and "]" gives "b"; lastWord must occur after firstWord or substring throws.
	 */
	public static String substringBetween(String from,
							String firstWord,String lastWord) {
		String first=from.substring(from.indexOf(firstWord)+firstWord.length(), from.length());
		String last=first.substring(0,first.indexOf(lastWord));
		return last;
	}
	/**
	 * Nested arrays and objects are converted recursively; every other value, including
	 * JSONObject.NULL, is stored as is.
	 */
	public static List jsonArrayToList(JSONArray array) throws JSONException {
	    List list = new ArrayList();
	    for (int i = 0; i < array.length(); i++) {
	        Object value = array.get(i);
	        if (value instanceof JSONArray) {
	            value = jsonArrayToList((JSONArray) value);
	        }

	        else if (value instanceof JSONObject) {
	            value = jsonObjectToMap((JSONObject) value);
	        }
	        list.add(value);
	    }
	    return list;
	}

	public static Map jsonToMap(JSONObject json) throws JSONException {
	    Map retMap = new HashMap();
	    if(json != JSONObject.NULL) {
	        retMap = jsonObjectToMap(json);
	    }
	    return retMap;
	}

	public static Map jsonObjectToMap(JSONObject object) throws JSONException {
	    Map map = new HashMap();
	    Iterator keysItr = object.keys();
	    while(keysItr.hasNext()) {
	        String key = (String) keysItr.next();
	        Object value = object.get(key);

	        if(value instanceof JSONArray) {
	            value = jsonArrayToList((JSONArray) value);
	        }

	        else if(value instanceof JSONObject) {
	            value = jsonObjectToMap((JSONObject) value);
	        }
	        map.put(key, value);
	    }
	    return map;
	}
	/**
	 * After trimming, accepts 1 to 13 digits with an optional "." and fraction such as "123.45" or
	 * "7.", and exponent forms such as "12E3"; null, signs, commas and anything else give false.
	 */
	public static boolean isNumeric(String str) {
        boolean out = true;
        if (str != null){
            if (str.trim().matches("[0-9]{1,13}(\\.[0-9]*)?")) {
                out = true;
            } else if (str.trim().matches("[0-9]+[.]*[0-9]*E[0-9]+")) {

            } else {
                out = false;
            }
        }
        else {
            out = false;
        }
        return out;
    }
	
	@SuppressWarnings({ "unused", "unchecked" })
	private static Map listItemByIndex(Map map, String key) {
		String k = key.replaceAll("\\[.*\\]", "");
		String number;
		Map res = null;
		if (map != null && getValueByPath(map, k) instanceof Collection) {
			List list = (List) getValueByPath(map, k);
			number = key.substring(key.indexOf("[") + 1, key.indexOf("]"));
			res = (Map) list.get(Integer.parseInt(number));
		}

		return res;
	}

	/** Throws a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
