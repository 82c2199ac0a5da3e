/*
 * Fragment that builds a titled, styled list screen for one configured bean and loads its items
 * through DynamicBeanLoadTask. onAttach stores the activity as context, and onCreateView then
 * reads the screen code argument, title, page size and screen type from AppResources before
 * setupList builds the views and starts the first request. navigateLevel moves up or down through
 * nested child beans by changing the static level, rebuilding the request URL and title, clearing
 * the items and loading again. Every configuration lookup is keyed by the project account of the
 * current context.
 */
package com.evlalix.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotec.pp3.callback.Callback;
import com.evrotec.pp3.entities.ItemListAdapter;
import com.evrotec.pp3.util.AppResources;
import com.evrotec.pp3.util.Animations;
import com.evrotec.pp3.util.UrlBuilder;
import com.evrotec.pp3.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The Class GenericListFragment.
 */
public class GenericListFragment extends Fragment implements Callback {

	/** Context -> contains current activity. */
	Context context;

	/** Language. */
	String language;

	/** Bean screen code */
	String screenCode;

	/** Bean list label. */
	String screenTitle;

	/** Bean screen type. */
	String screenType;

	/** Base activity. */
	Activity activity;

	/** Data list is loading status */
	boolean loading = false;

	/** Request is doing search */
	boolean searching = false;

	/** Scroll paging */
	boolean paging = false;

	/** Level of nested beans. */
	static int level = 0;

	/** Offset. */
	int offset;

	/** Max elements per screen. */
	static int maxPerRequest;

	/** Page count. */
	int pageCount = 0;

	/** Total count. */
	int pendingCount;

	com.google.gson.Gson gson = new com.google.gson.Gson();

	/** Adapter. */
	ItemListAdapter adapter;

	/** List View. */
	ListView listView;

	/** Footer View. */
	View footerView;

	/** Request Url. */
	String requestUrl;

	/** List of data items. */
	List items;

	/** Filter dialog builder. */
	AlertDialog.Builder dialogBuilder;

	/** Alert Dialog */
	AlertDialog dialog = null;

	/** First load flag. */
	boolean firstLoad = true;

	/** Params reference */
	Map params = new HashMap();

	/** Visited link beans. */
	Set<String> visited = new HashSet<String>();

	/** Loading toast */
	static Toast emptyToast;

	/**
	 * Gets the detail class.
	 *
	 * @return the detail class
	 */
	public Class getDetailClass() {
		// Public and non-final, so a subclass can return another activity class for item details.
		return GenericDetailActivity.class;
	}

	/**
	 * After dot.
	 *
	 * @param noun
	 *            the noun
	 * @return the string
	 */
	private String afterDot(String noun) {
		// Returns the segment after the dot when the code has exactly one dot, e.g. "5.2" gives
		// "2"; codes with no dot or with several dots come back unchanged.
		return noun.split("\\.") != null && noun.split("\\.").length == 2 ? noun.split("\\.")[1] : noun;
	}

	/**
	 * Setup screen.
	 */
	private void setupList(View view) {

		LinearLayout listContainer = (LinearLayout) view.findViewById(R.id.genListContainer);

		// list_bg is the base colour; setGradientBackground turns it into a gradient when a
		// gradient colour is configured.
		setGradientBackground(listContainer,
				AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "list_bg"));
		listView = new ListView(context);
		listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Only dynamic/dynamic screens page on scroll, so only they get the scroll listener and
		// the load-more footer that the footer runnables later remove.
		if ("dynamic/dynamic".equals(screenType)) {
			listView.setOnScrollListener(new DynamicListScrollListener(this));
			LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			footerView = layoutInflater.inflate(R.layout.load_more, null, false);
			footerView.setBackgroundColor(Color.parseColor(AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context,
					"list_footer_bg")));
			listView.addFooterView(footerView);
		}
		LinearLayout listMainContainer = new LinearLayout(context);
		listMainContainer.setOrientation(LinearLayout.VERTICAL);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		listMainContainer.setLayoutParams(params);

		titleView = new TextView(context);
		titleView.setTag("mTitleList");
		titleView.setAnimation(Animations.slideWithFill(context, "right"));
		titleView.setText(screenTitle);

		titleView.setTypeface(Utils.loadTypeface(context, ProjectIdentity.getProjectAccount(context), "titles_font"));

		// Four semicolon-separated integers in left;top;right;bottom order, matching setPadding,
		// e.g. "10;5;10;5"; fewer parts throw ArrayIndexOutOfBoundsException and non-numeric parts
		// throw NumberFormatException.
		String padd = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "detail_text_title_paddings");
		String[] paddings = padd.split(";");
		titleView.setPadding(Integer.valueOf(paddings[0]), Integer.valueOf(paddings[1]),
				Integer.valueOf(paddings[2]), Integer.valueOf(paddings[3]));

		titleView.setGravity(android.view.Gravity.CENTER);
		titleView.setTextColor(Color.parseColor(AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context,
				"detail_title_color")));
		titleView.setBackgroundColor(Color.parseColor(AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context,
				"detail_text_bg_color")));
		// setTextSize with a single number treats it as scaled pixels.
		titleView.setTextSize(Integer.valueOf(AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context,
				"detail_title_size")));
		listMainContainer.addView(titleView);

		listMainContainer.addView(listView);

		listContainer.addView(listMainContainer);
		// navigateLevel clears and reuses this same list rather than creating a new one.
		items = new ArrayList();

		// The first request always targets the top-level bean URL for the screen code.
		requestUrl = UrlBuilder.buildBeanUrl(ProjectIdentity.getProjectAccount(context), context, screenCode);

		new DynamicBeanLoadTask(this).execute(new String[]{requestUrl});
	}

	/** Title View. */
	private TextView titleView;

	/**
	 * Collects the link beans configured for the given bean.
	 */
	final void collectLinks(String beanCode, String code, boolean isNested) {
		// For nested screens the key is bean_<beanCode>_child_<beanCode>.<code>_link, otherwise
		// bean_<beanCode>_link; e.g. beanCode "5" at level 2 reads bean_5_child_5.2_link.
		String value = null;

		if (isNested) {
			value = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "bean_" + beanCode + "_child_"
					+ beanCode + "." + code + "_link");
		} else {
			value = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "bean_" + beanCode
					+ "_link");

		}

		// A missing property adds nothing. A value with semicolons adds each entry, and a single
		// value is added whole. Because visited is a set, repeated links are stored once.
		if (value != null) {
			String[] links = value.split(";");
			if (links.length > 1) {
				for (String link : links) {
					visited.add(link);
				}
			} else {
				visited.add(value);
			}
		}
	}

	/**
	 * Navigate level.
	 *
	 * @param code
	 *            the code
	 * @param down
	 *            the down
	 */
	void navigateLevel(String code, boolean down) {

		// Keeps only the part after the dot, so a screen code such as "5.2" becomes "2".
		screenCode = afterDot(screenCode);
		// level is static, so the depth is shared by every instance of this fragment until
		// resetState sets it back to 0.
		if (down) {
			level++;
		} else {
			level--;
		}
		// Only the part before the dot names the bean, e.g. "5.2" gives "5".
		code = firstPart(code);

		// Example: code "5" at level 2 reads bean_5_child_5.2_type.
		screenType = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "bean_" + code
				+ "_child_" + code + "." + level + "_type");

		// Level 0 is the root bean and uses the plain bean URL; deeper levels use the child-bean
		// URL with the level number.
		if (level == 0) {
			requestUrl = UrlBuilder.buildBeanUrl(ProjectIdentity.getProjectAccount(context), context, code);
		} else {
			requestUrl = UrlBuilder.buildChildBeanUrl(ProjectIdentity.getProjectAccount(context), context, code,
					String.valueOf(level));
		}

		String title = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "bean_" + code
				+ "_child_" + code + "." + level + "_title");

		// When the child has no title configured, the previous title stays on screen.
		screenTitle = title == null ? screenTitle : title;
		titleView.setText(screenTitle);

		// Emptying the list and notifying the adapter before the new request removes the old
		// level's rows at once, instead of leaving them visible while the next level loads.
		items.clear();
		((ItemListAdapter) listView.getAdapter()).notifyDataSetChanged();

		new DynamicBeanLoadTask(this).execute(new String[]{requestUrl});
	}

	/**
	 * First part.
	 *
	 * @param noun
	 *            the noun
	 * @return the string
	 */
	final String firstPart(String noun) {
		// Counterpart of afterDot: returns the segment before the only dot, e.g. "5.2" gives "5";
		// other codes come back unchanged.
		return noun.split("\\.") != null && noun.split("\\.").length == 2 ? noun.split("\\.")[0] : noun;
	}

	/**
	 * Run refresh.
	 *
	 * @param finished
	 *            the finished
	 */
	void runRefresh(boolean finished) {
		// Posting to the UI thread lets code running off it change the footer; the finished flag
		// is passed through unchanged.
		activity.runOnUiThread(new FooterRemovalRunnable(this, finished));
	}

	/**
	 * Reset state.
	 */
	private void resetState() {
		System.out.println("REST VARIABLES");
		// Puts the shared static depth back at the root so a newly created view starts from the
		// top-level bean.
		level = 0;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// activity and context point to the same object; onCreate and onCreateView depend on this
		// having run first.
		this.activity = activity;
		this.context = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reassigned from activity, so context is null only when onAttach supplied no activity.
		context = activity;
		if (context != null) {
			language = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "app_lang");
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		super.onCreateOptionsMenu(menu, inflater);
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_generic_list, container, false);
		resetState();

		String code = getArguments().getString("screenCode");

		screenCode = code;

		// Prepare initial list and start fetching items.
		if (context != null) {
			// texts is a semicolon list of titles indexed from 1 by the numeric screen code, e.g.
			// "Home;News" with screen code "2" gives "News"; a non-numeric code throws
			// NumberFormatException.
			screenTitle = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "texts")
					.split(";")[Integer.valueOf(screenCode) - 1];
			// The page size falls back to 10 when max_list_per_request is missing; maxPerRequest
			// is static and shared with other instances.
			maxPerRequest = Integer
					.valueOf(AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context,
							"max_list_per_request") != null ? AppResources.getProperty(
							ProjectIdentity.getProjectAccount(context), context, "max_list_per_request") : "10");
			// setupList uses this type to decide whether scroll paging and the footer are set up.
			screenType = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "bean_" + code
					+ "_type");
			// A single toast is created once and kept in a static field; it uses the application
			// context so it does not refer to this activity.
			if (emptyToast == null) {
				emptyToast = Toast.makeText(context.getApplicationContext(), getString(R.string.no_element_found), Toast.LENGTH_LONG);
			}
			setupList(view);
		}
		// resetState has just set level to 0, so this call reads the top-level link property of
		// the bean.
		collectLinks(firstPart(screenCode), String.valueOf(level), level > 0);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Style layout, set background color or gradient to a linear layout
	 *
	 * @param layout
	 *            the layout
	 * @param background
	 *            the background
	 */
	@SuppressWarnings("deprecation")
	public void setGradientBackground(LinearLayout layout, String background) {
		// With app_gradient_lign_color set, background and that colour go to
		// Utils.parseColorOrGradient and the result is cast to GradientDrawable; otherwise
		// background must be a colour string that Color.parseColor accepts.
		String gradientColor = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context,
				"app_gradient_lign_color");
		if (gradientColor != null) {
			GradientDrawable gradient = (GradientDrawable) Utils.parseColorOrGradient(new String[] { background,
					gradientColor });
			layout.setBackgroundDrawable(gradient);
		} else {
			layout.setBackgroundColor(Color.parseColor(background));
		}
	}

}
