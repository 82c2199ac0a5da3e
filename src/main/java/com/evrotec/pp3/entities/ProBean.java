/*
 * Models one configurable list row whose attribute names, styling and icons come from AppResources
 * properties looked up with the app key and bean code. The constructor reads the styling
 * properties and seeds an ordered map with the bean's declared attribute names, using parent keys
 * such as "bean_<code>" or, for a dotted code, child keys such as
 * "bean_<parent>_child_<parent>.<child>". Callers fill values through setAttribute. getRowView
 * reuses or inflates the row, applies backgrounds and text styles, fills up to three text views
 * from the names in the bean's "_list" property, then may trim labelled text and animate the row.
 */
package com.evrotec.pp3.entities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotec.pp3.R;
import com.evrotec.pp3.callback.Callback;
import com.evrotec.pp3.util.AppResources;
import com.evrotec.pp3.util.Utils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProBean implements Parcelable, Callback, RowView {

	private String name;
	private String subtitle;
	private String imageUrl;
	private String iconUrl;
	/**
	 * Keys are inserted in the order the bean property lists them, each with a null value;
	 * insertion order is kept and no other names are ever added.
	 */
	private LinkedHashMap attributes;
	Context context;
	String key;
	private String beanCode;
	private String beanType;

	/**
	 * whether to show the labels or not
	 */
	private String withLabels;
	private String itemBgColor;
	private String itemBgAlpha;
	private String itemBgGradient;
	private String animateList;
	/**
	 * item bg
	 */
	private String itemBg;

	private String item1Align;
	private String item2Align;
	private String item3Align;

	private String item1Paddings;
	private String item2Paddings;
	private String item3Paddings;

	private String item1Size;
	private String item2Size;
	private String item3Size;

	private String item1Color;
	private String item2Color;
	private String item3Color;

	private int position;
	private int buildCount;
	/**
	 * Index 0 is the layout resource and 1 to 3 are the ids of the three text views, read by
	 * getLayoutId and getRowView.
	 */
	private Integer[] layoutIds;

	private Bundle extras;

	public static int rowIndex = 0;
	public static int lastAnimatedPosition = -1;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Only the flags value goes into the parcel; none of the bean's fields are written.
		out.writeInt(flags);
	}

	public Map getAttributes() {
		return attributes;
	}

	public ProBean(String appKey, String bCode, Context context,
			Integer... layoutId) {

		attributes = new LinkedHashMap();
		extras = new Bundle();
		layoutIds = layoutId;
		beanCode = bCode;
		this.context = context;
		key = appKey;

		// The property name embeds the bean code, e.g. code "news" reads "list_news_with_labels";
		// getRowView trims text only when the value is "false".
		withLabels = AppResources.getProperty(key, context, "list_"
				+ beanCode + "_with_labels");

		itemBgColor = AppResources.getProperty(key, context,
				"list_item_bg_color");
		itemBgAlpha = AppResources.getProperty(key, context,
				"list_item_bg_alpha");
		itemBgGradient = AppResources.getProperty(key, context,
				"list_item_bg_gradient");

		String[] splittedBean;

		// For code "news" the type comes from "bean_news_type" and the names from "bean_news"; for
		// child code "news.item" they come from "bean_news_child_news.item_type" and
		// "bean_news_child_news.item".
		if (!isChildBean(beanCode)) {
			System.out.println("this is a parent bean !");
			setBeanType(AppResources.getProperty(key, context, "bean_"
					+ beanCode + "_type"));
			splittedBean = AppResources.getProperty(key, context,
					"bean_" + bCode).split(";");

		} else {
			System.out.println("this is a child bean !");
			setBeanType(AppResources.getProperty(key, context, "bean_"
					+ beanCode.split("\\.")[0] + "_child_" + beanCode + "_type"));
			String parentBean = beanCode.split("\\.")[0];
			String childBeanCode = beanCode.split("\\.")[1];
			splittedBean = AppResources.getProperty(key, context, "bean_"
					+ parentBean + "_child_" + parentBean + "." + childBeanCode)
					.split(";");

		}
		// Names are separated by ";", e.g. "title;body;date" gives three keys; a repeated name
		// collapses into one key.
		for (String str : splittedBean) {
			attributes.put(str, null);
		}

	
		itemBg = AppResources.getProperty(key, context, "list_item_bg");

		item1Align = AppResources.getProperty(key, context,
				"list_item1_align");
		item2Align = AppResources.getProperty(key, context,
				"list_item2_align");
		item3Align = AppResources.getProperty(key, context,
				"list_item3_align");

		item1Paddings = AppResources.getProperty(key, context,
				"list_item1_paddings");
		item2Paddings = AppResources.getProperty(key, context,
				"list_item2_paddings");
		item3Paddings = AppResources.getProperty(key, context,
				"list_item3_paddings");

		item1Size = AppResources
				.getProperty(key, context, "list_item1_size");
		item2Size = AppResources.getProperty(key, context,
				"list_item2_size");
		item3Size = AppResources
				.getProperty(key, context, "list_item3_size");

		item1Color = AppResources.getProperty(key, context,
				"list_item1_color");
		item2Color = AppResources.getProperty(key, context,
				"list_item2_color");
		item3Color = AppResources.getProperty(key, context,
				"list_item3_color");

		if (animateList == null)
			animateList = AppResources.getProperty(key, context,
					"animate_listview");

	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Names not declared by the bean property are ignored, so the map keeps exactly the
	 * constructor's keys.
	 */
	public void setAttribute(String key, String value) {
		if (attributes.containsKey(key))
			attributes.put(key, value);
	}

	public void setPosition(int pos) {
		this.position = pos;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setImageUrl(String url) {
		imageUrl = url;
	}

	/**
	 * Applies the row background: the image from imageUrl when image
	 * backgrounds are enabled for this bean, otherwise alternating colors.
	 * Also loads the icon from iconUrl when it is a web address.
	 */
	private void applyBackground(LinearLayout view) {
		if ("true".equals(AppResources.getProperty(key, context, "list_"
				+ beanCode + "_item_img_bg"))
				&& imageUrl != null && !"".equals(imageUrl)
				&& imageUrl.startsWith("http")) {

				loadImageIntoLayout(view);
		} else {
			// rowIndex is static and shared by all beans, so colors alternate in bind order rather
			// than by list position: even values give white, odd values light grey.
			if (rowIndex % 2 == 0) {
				view.setBackgroundColor(Color.WHITE);}
			else {
				view.setBackgroundColor(context.getResources().getColor(
						R.color.LightGrey));

			}
		rowIndex++;
		}
		// The icon load is asynchronous and ends in AlphaBackgroundTarget with this row view;
		// non-http icon URLs are skipped.
		if (iconUrl != null) {

			if (iconUrl.startsWith("http"))
				Picasso.with(context).load(iconUrl)
						.into(new AlphaBackgroundTarget(this,view));
		}

	}

	private void applyTextStyles(TextView txtItem1, TextView txtItem2,
			TextView txtItem3) {

		// txtItem1 is styled without a null check, so the layout must contain the first text view.
		txtItem1.setWidth(-1);
		setTextColorFromHex(txtItem1, item1Color);
		if (item1Paddings != null && txtItem1 != null) {
			// Example: "10;5;10;5" sets left 10, top 5, right 10, bottom 5; fewer than four parts
			// or a non-integer part throws.
			String[] paddings = item1Paddings.split(";");
			txtItem1.setPadding(Integer.valueOf(paddings[0]),
					Integer.valueOf(paddings[1]),
					Integer.valueOf(paddings[2]),
					Integer.valueOf(paddings[3]));
		}
		if ("r".equals(item1Align)) {
			txtItem1.setGravity(Gravity.RIGHT);
		} else if ("l".equals(item1Align)) {
			txtItem1.setGravity(Gravity.LEFT);
		} else {
			txtItem1.setGravity(Gravity.CENTER);
		}

		String[] sizes = { item1Size, item2Size, item3Size };
		if (txtItem2 != null) {

			txtItem2.setWidth(-1);
			if ("r".equals(item2Align)) {
				txtItem2.setGravity(Gravity.RIGHT);
			} else if ("l".equals(item2Align)) {
				txtItem2.setGravity(Gravity.LEFT);
			} else {
				txtItem2.setGravity(Gravity.CENTER);
			}

			if (item2Paddings != null && txtItem2 != null) {
				String[] paddings = item2Paddings.split(";");
				txtItem2.setPadding(Integer.valueOf(paddings[0]),
						Integer.valueOf(paddings[1]),
						Integer.valueOf(paddings[2]),
						Integer.valueOf(paddings[3]));
			}
			// Sizes are set only when the second text view exists, and then on all three views
			// together.
			applyTextSizes(sizes, txtItem1, txtItem2, txtItem3);
			setTextColorFromHex(txtItem2, item2Color);

		}
		if (txtItem3 != null) {
			if ("r".equals(item3Align)) {
				txtItem3.setGravity(Gravity.RIGHT);
			} else if ("l".equals(item3Align)) {
				txtItem3.setGravity(Gravity.LEFT);
			} else {
				txtItem3.setGravity(Gravity.CENTER);
			}
			txtItem3.setWidth(-1);
			setTextColorFromHex(txtItem3, item3Color);
			if (item3Paddings != null && txtItem3 != null) {
				String[] paddings = item3Paddings.split(";");
				txtItem3.setPadding(Integer.valueOf(paddings[0]),
						Integer.valueOf(paddings[1]),
						Integer.valueOf(paddings[2]),
						Integer.valueOf(paddings[3]));
			}

		}
	}

	/**
	 * For text holding ":" and the separator " \t : ", keeps the part after the first separator up
	 * to any next one, cut to 150 characters plus "..."; e.g. "Name \t : Bob" becomes "Bob".
	 */
	private void trimText(TextView... views) {
		for (TextView t : views) {
			if (t != null) {
				if (t.getText().toString() != null) {
					if (t.getText().toString().split(":").length > 1) {
						if (t.getText().toString().split(" \t : ").length > 1) {

							String str = t.getText().toString().split(" \t : ")[1];
							if (str.length() >= 150)
								str = (String) str.subSequence(0, 150) + "...";
							t.setText(str);
						}
					}
				}
			}
		}
	}

	private void applyTextSizes(String[] sizes, TextView... textViews) {
		if (textViews == null)
			return;
		// A size list and view list of different lengths leaves every size untouched.
		if (textViews.length != sizes.length)
			return;

		int i = 0;
		for (TextView view : textViews) {
			// Each size string is parsed as an integer and widened to a float, e.g. "18" becomes
			// 18f; null or "18.5" throws.
			view.setTextSize(Float.valueOf(Integer.valueOf(sizes[i])));
			i++;
		}
	}

	public String getIconUrl() {
		return iconUrl;

	}

	public void setLayoutBackground(LinearLayout view, String itembg) {

		// With an "app_gradient_lign_color" property, itembg becomes the top of a top-to-bottom
		// gradient ending in that color; otherwise itembg is a single color, so it must parse as a
		// color either way.
		String gradientColor = AppResources.getProperty(key, context,
				"app_gradient_lign_color");
		if (gradientColor != null) {
			view.setBackgroundDrawable((GradientDrawable) Utils.parseColorOrGradient(itembg, gradientColor));
		} else {
			view.setBackgroundColor(android.graphics.Color.parseColor(itembg));
		}
	}

	public void setTextColorFromHex(TextView textView, String color) {
		if (textView == null || color == null)
			return;

		textView.setTextColor(android.graphics.Color.parseColor(color));
	}

	private void loadImageIntoLayout(LinearLayout view) {
		String uri = imageUrl;
		if (uri != null && !"".equals(uri) && uri.startsWith("http")) {
			// Keeping the target as the view's tag holds a strong reference to it during the load,
			// since Picasso keeps targets only weakly; rebinding replaces the tag.
			view.setTag(new StripedBackgroundTarget(this,view));
			Picasso.with(context).load(uri).into((Target) view.getTag());
		}

	}

	@Override
	public View getRowView(View convertView, LayoutInflater inflater) {
		buildCount++;
		System.out.println("-> BUILD VIEW " + buildCount);

		if (convertView == null)
			convertView = inflater.inflate(getLayoutId(),
					(ViewGroup) convertView);

		// applyBackground runs afterwards and, in its color branch, replaces this itembg
		// background.
		setLayoutBackground((LinearLayout) convertView, itemBg);

		TextView txtItem1 = (TextView) convertView
				.findViewById(layoutIds[1]);
		TextView txtItem2 = (TextView) convertView
				.findViewById(layoutIds[2]);

		TextView txtItem3 = (TextView) convertView
				.findViewById(layoutIds[3]);
		applyTextStyles(txtItem1, txtItem2, txtItem3);

		applyBackground((LinearLayout) convertView);

		// The names in the bean's "_list" property decide placement: the first fills item 1, the
		// second item 2, the third item 3. E.g. list "title;body" with title "A" shows A in item
		// 1; an unset name leaves that view's text as it was.
		if (attributes.size() > 0) {
			String[] properties;
			if (isChildBean(beanCode)) {
				System.out.println("this is a child ");
				String parentBean = beanCode.split("\\.")[0];
				String childBeanCode = beanCode.split("\\.")[1];
				System.out
						.println("______LIST LIST ______________"
								+ "bean_" + parentBean + "_child_" + parentBean
								+ "." + childBeanCode + "_list");
				properties = AppResources.getProperty(key, context,
						"bean_" + parentBean + "_child_" + parentBean + "."
								+ childBeanCode + "_list").split(";");

			} else {
				System.out.println("this is a parent ");
				properties = AppResources.getProperty(key, context,
						"bean_" + getBeanCode() + "_list").split(";");
			}

			if (properties.length >= 1) {
				if (attributes.containsKey(properties[0])) {

					if (attributes.get(properties[0]) != null) {
						System.out.println("showing atributes... ");

						txtItem1.setText((String) attributes
								.get(properties[0]));
						 txtItem1.setTypeface(null, Typeface.BOLD);
						  
						 

						/*
						 * if the attribute named by attr_test_drawable contains
						 * attr_test_value_drawable, show listitem2.png instead
						 * of the list icon
						 */

						String attrTest = AppResources.getProperty(key, context,
								"attr_test_drawable");
						String attrTestValue = AppResources.getProperty(key,
								context, "attr_test_value_drawable");
						
						String iconLabel = AppResources.getProperty(key, context,
								"list_item_icon");	
						
						// Both icons are loaded on every bind; with no "list_item_icon" property
						// an empty name is passed and the icons are cleared further down.
						Drawable drawable = AppResources.loadIcon(key, context, 
								iconLabel!=null?iconLabel:"","listitem");
						Drawable drawable2 = AppResources.loadIcon(key, context, 
								"listitem2.png","listitem");
						// With test properties and left alignment, listitem2.png goes left when
						// the tested attribute's text contains the test value, else the regular
						// icon; otherwise the regular icon goes left or right by alignment alone.
						if(iconLabel != null){
						if (attrTest != null && attrTestValue != null) {
							txtItem1.setCompoundDrawablePadding(20);
							if ("l".equals(item1Align)) {
								if (String.valueOf(getAttribute(attrTest))
										.contains(attrTestValue)) {

									drawable2.setBounds(0, 0, 100, 100);
									txtItem1.setCompoundDrawables(drawable2,
											null, null, null);

								} else {

									drawable.setBounds(0, 0, 100, 100);
									txtItem1.setCompoundDrawables(drawable,
											null, null, null);
								}

							} else {

								// setCompoundDrawablesWithIntrinsicBounds resets the bounds to the
								// drawable's own size, so the 100x100 set just before does not
								// apply here.
								drawable.setBounds(0, 0, 100, 100);
								txtItem1
										.setCompoundDrawablesWithIntrinsicBounds(
												null, null, drawable, null);
							}

						} else {
							txtItem1.setCompoundDrawablePadding(20);
							drawable.setBounds(0, 0, 100, 100);
							if ("l".equals(item1Align)) {
								txtItem1.setCompoundDrawables(drawable,
										null, null, null);
							} else {

								txtItem1
										.setCompoundDrawablesWithIntrinsicBounds(
												null, null, drawable, null);
							}
						}
						}
						else {
							txtItem1.setCompoundDrawables(null,null,
									null, null);
						}
						
						txtItem1
						.setTypeface(Utils.loadTypeface(context, key,"text_font"));
						// Three cases: gradient "true" fades the alpha-adjusted color to
						// transparent from top to bottom; an alpha with gradient "false" gives a
						// flat color with that alpha; anything else gives the color as parsed.
						if (itemBgColor != null) {
							if (itemBgGradient != null
									&& "true".equals(itemBgGradient)) {
								int color = Utils.withAlpha(Color.parseColor(itemBgColor), itemBgAlpha!=null?Integer.valueOf(itemBgAlpha):255);
								txtItem1.setBackgroundDrawable(Utils.gradientDrawable(context, color));
								
								
							} else if (itemBgAlpha != null
									&& "false".equals(itemBgGradient)) {

								

								int color = Utils.withAlpha(Color.parseColor(itemBgColor), Integer.valueOf(itemBgAlpha));
								txtItem1.setBackgroundColor(color);
								
								
							} else {
								txtItem1.setBackgroundColor(Color.parseColor(itemBgColor));
							}
						}
						

					}

				}
			}

			if (properties.length >= 2) {

			

				if (attributes.containsKey(properties[1])) {
					if (attributes.get(properties[1]) != null && txtItem2 != null) {
						String text=(String) attributes.get(properties[1]);
						// Text over 300 characters is cut to its first 300 plus "...", so 350
						// characters show as 303.
						if(text!=null&&text.length()<=300)
							txtItem2.setText(text);
						else
							txtItem2.setText(text.substring(0, 300)+"...");
				
						txtItem2
						.setTypeface(Utils.loadTypeface(context, key,"text_font"));
					}
				}
			}

			if (properties.length >= 3) {

				if (attributes.containsKey(properties[2])) {
					if (attributes.get(properties[2]) != null && txtItem3 != null) {

						txtItem3.setText((String) attributes
								.get(properties[2]));
						txtItem3
						.setTypeface(Utils.loadTypeface(context, key,"text_font"));
					}
					
				}
			}


				/* static/dynamic beans only show the first item */
				if (getBeanType() != null
						&& "static/dynamic".equals(getBeanType())) {
					// Removing items 2 and 3 changes the row view itself, so when it is recycled
					// findViewById returns null for them and the null checks on txtItem2 and
					// txtItem3 skip them.
					txtItem1.setPadding(100, 100, 100, 100);
					((LinearLayout) convertView).removeView(txtItem2);
					((LinearLayout) convertView).removeView(txtItem3);
				}
			

		}


		// Any value other than "false", including no property, keeps the full text.
		if ("false".equals(withLabels)) {
			trimText(txtItem1, txtItem2, txtItem3);
		}
		
		
		if ("true".equals(animateList)) {
			// The row slides up from the bottom when currentPosition is at or past the last
			// animated position, else down from the top: last 4 and current 5 slides up, current 3
			// slides down. This class never assigns currentPosition.
			convertView.startAnimation(AnimationUtils.loadAnimation(
					convertView.getContext(),
					currentPosition > lastAnimatedPosition - 1 ? R.anim.up_from_bottom
							: R.anim.down_from_top));
			lastAnimatedPosition = currentPosition;
		}
	
		return convertView;
	}

	public void setSubtitle(String lit) {
		this.subtitle = lit;

	}

	public int getLayoutId() {
		return layoutIds[0];
	}

	public Bundle getExtras() {
		return extras;
	}

	public void setIconUrl(String url) {
		this.iconUrl = url;

	}

	public String getBeanType() {
		return beanType;
	}

	public void setBeanType(String type) {

		this.beanType = type;
	}

	public String getBeanCode() {
		return beanCode;
	}

	/**
	 * A code counts as a child when splitting on "." yields two or more parts: "news.item" is a
	 * child, "news" is not, and neither is "news." because split drops trailing empty parts.
	 */
	public boolean isChildBean(String bcode) {
		System.out.println("the code of this bean is "+bcode);
		int res = bcode.split("\\.").length;
		if (res >= 2) {
			return true;
		}
		return false;
	}

	public Object getAttribute(String prop) {

		return attributes.get(prop);

	}

	
	
	public String getImageUrl() {
		return  imageUrl;
	}
	public static int currentPosition=0;
	
}
