/*
 * Shows a list screen whose row attributes, titles, colours and page size all come from
 * AppResources properties keyed by a screen code, with support for drilling into numbered child
 * levels. onCreate resets the static level, reads the title, page size and screen type, and
 * collects link keys. setupViews then builds the title and ListView and starts a
 * GenericList2FetchTask for the root URL. buildBeans turns arrays of maps into ProBean rows, and
 * postRefresh and applyAdapter rebind the adapter on the UI thread. changeLevel moves the shared
 * static level up or down, then rebuilds the URL, type and title before fetching again.
 */
package com.evlalix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotec.pp3.callback.Callback;
import com.evrotec.pp3.entities.ItemListAdapter;
import com.evrotec.pp3.entities.ProBean;
import com.evrotec.pp3.util.AppResources;
import com.evrotec.pp3.util.UrlBuilder;
import com.evrotec.pp3.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GenericList2Activity extends Activity implements Callback {
    ItemListAdapter adapter ;
    List beans ;
    String screenCode ;
    AlertDialog.Builder dialogBuilder ;
    Map<String, String> rowCache = new HashMap<String, String>();
    /**
     * Map keys whose values buildBeans copies into each bean's extras; filled only by
     * loadLinkKeys.
     */
    Set<String> linkKeys = new HashSet<String>();
    /**
     * Page size from "max_list_per_request"; applyAdapter uses it to position the list after a
     * later page is added.
     */
    static int maxPerRequest ;
    /**
     * Current depth: 0 is the root list and positive values are child levels. It is static, so
     * every instance shares it, and resetState sets it back to 0 on each onCreate.
     */
    static int level = 0;
    boolean fetching = false ;
    boolean finished = false ;
    boolean searching = false ;
    /**
     * Set by buildBeans on "dynamic/dynamic" screens from the row's "count" value.
     */
    int totalCount = 0 ;
    Context context ;
    View footerView ;
    /**
     * Incremented once per bean built, across all pages; applyAdapter scrolls to the top only
     * while it is still 0.
     */
    int loadCount ;
    int pageIndex ;
    String screenTitle ;
    private TextView titleView ;
    private LinearLayout listContainer ;
    ListView listView ;
    String screenType ;
    String requestUrl ;

    com.google.gson.Gson gson = new com.google.gson.Gson();
    static Toast toast ;
    private boolean hasLocalData = false;

    AlertDialog progressDialog = null ;
    boolean firstLoad = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetState();
        setContentView(R.layout.activity_generic_list);
        // The "screenCode" extra is required; a missing extras bundle fails here.
        screenCode = getIntent().getExtras().getString("screenCode") ;
        this.context = this ;
        // The title is the entry at position screenCode-1 of the ";"-separated "texts" property,
        // so screenCode must be a 1-based integer string. For example, screenCode "2" with texts
        // "A;B;C" gives "B".
        this.screenTitle = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "texts").split(";")[Integer.valueOf(screenCode)-1];

        // The value falls back to "10" when the property is absent, and a non-numeric value throws
        // NumberFormatException.
        maxPerRequest = Integer.valueOf(AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "max_list_per_request") != null ? AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "max_list_per_request") : "10");
        // "dynamic/dynamic" adds a paging footer and scroll listener, and "parent/child" makes
        // rows open another list level.
        screenType = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "bean_"+screenCode+"_type");

        // The toast is static, so it is built once with the application context and reused by
        // later instances.
        if(toast==null){
            toast = Toast.makeText(getApplicationContext(), getString(R.string.no_element_found), Toast.LENGTH_LONG);
        }
        // Because resetState has just set level to 0, this reads the root key "bean_<root>_link".
        loadLinkKeys(rootScreen(screenCode), String.valueOf(level), level > 0);

        setupViews();

    }

    /**
     * Returns the text after the dot only when there is exactly one dot: "3.1" gives "1", while
     * "3" and "3.1.2" come back unchanged.
     */
    private String stripNamespace(String st) {
        if(st.split("\\.") != null &&  st.split("\\.").length == 2 )
            return st.split("\\.")[1] ;
        else return st ;
    }

    /**
     * Adds link keys to linkKeys and never removes any, so keys accumulate across levels. With
     * isNested set, it reads "bean_<beanCode>_child_<beanCode>.<code>_link". A null property adds
     * nothing, and a value without ";" is added whole.
     */
    final void loadLinkKeys(String beanCode, String code, boolean isNested) {
        String value = null;
        if(isNested)
            value = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "bean_" +beanCode+"_child_"+ beanCode+"."+code+"_link");
        else
            value = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "bean_" +beanCode+"_link");
        if(value!=null)
        if(value.split(";").length > 1){
            for (String link : value.split(";")) {
                linkKeys.add(link);
            }
        }
        else linkKeys.add(value);
    }

    /**
     * The root code comes from the parameter, so the type key becomes, for example,
     * "bean_3_child_3.1_type" for root "3" at level 1. The field screenCode is stripped first, and
     * buildBeans later reads that stripped field.
     */
    void changeLevel(String screenCode, boolean up){
        this.screenCode = stripNamespace(this.screenCode);
        if(up) level ++ ;
        else level -- ;
        String rootsc = rootScreen(screenCode);
        screenType = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "bean_"+rootsc+"_child_"+ rootsc + "."+level+"_type");
        // Level 0 uses the root bean URL; any other level uses the child URL built for that level
        // number.
        if(level == 0){
            requestUrl = UrlBuilder.buildBeanUrl(ProjectIdentity.getProjectAccount(context), context,rootsc);
        }
        else {
            requestUrl = UrlBuilder.buildChildBeanUrl(ProjectIdentity.getProjectAccount(context), context, rootsc, String.valueOf(level));
        }
        final String child = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "bean_" + rootsc + "_child_" + rootsc + "." + level + "_title");
        // When no child title is configured, the previous title stays on screen.
        if (child!=null) {
            screenTitle = child;
        }
        titleView.setText(screenTitle);

        // Old rows are cleared and the adapter notified before the new fetch starts, so stale
        // items vanish at once.
        beans.clear();
        ((ItemListAdapter) listView.getAdapter()).notifyDataSetChanged();
        new GenericList2FetchTask(this).execute(requestUrl);
    }

    void refreshOnUiThread(boolean refreshAdapter){
        runOnUiThread(new GenericFooterRemoveRunnable(this, refreshAdapter));
    }
    /**
     * The attribute keys come from "bean_<screenCode>" at level 0, or from
     * "bean_<root>_child_<screenCode>.<level>" below it. Each map in the array becomes one bean,
     * which is appended to beans.
     */
    void buildBeans(Map[] mapArray, int level){
        loadLinkKeys(rootScreen(screenCode), String.valueOf(level), level > 0);
        String keys[] ;
        if(level == 0){
            keys = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "bean_" + screenCode).split(";");
        }
        else{
            keys = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "bean_" + rootScreen(screenCode) + "_child_" + screenCode + "."+level).split(";");
        }
        // This default stands in whenever a path lookup throws or yields null.
        String value, defaultValue = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "bean_attr_default_value");
        // Declared outside the loop, so after an exception it still holds the previous lookup; the
        // missing flag is what forces the default in that case.
        Object rawValue = null ;
        for (Map map : mapArray){
            System.out.println("################################### map level " + level
            + " #####################################");
            System.out.println("################################### map values " + map.values()
                    + " #####################################");
            loadCount++ ;
            ProBean bean ;
            // The bean code is screenCode at the root, and "<screenCode>.<level>" below it, e.g.
            // "2" at level 1 gives "2.1".
            if(level == 0){
                bean = new ProBean(ProjectIdentity.getProjectAccount(context), screenCode, context, R.layout.list_item, R.id.item_title1, R.id.item_title2, R.id.item_title3);
            }
            else{
                bean = new ProBean(ProjectIdentity.getProjectAccount(context), screenCode+"."+level, context, R.layout.list_item, R.id.item_title1, R.id.item_title2, R.id.item_title3);
            }
            for (String key : keys) {
                System.out.println("################################### map keys " + key + " #####################################");
                String missing = null ;
                try{
                    rawValue = Utils.getValueByPath(map, key);
                } catch (Exception e){
                    missing = defaultValue ;
                }
                // For example, a lookup that throws sets missing and gives defaultValue. A lookup
                // returning null also gives defaultValue. Only a non-null result with no exception
                // uses rawValue.toString().
                value = null != rawValue && null == missing ? rawValue.toString() : defaultValue ;
                // Empty or single-space keys and null values are not stored; the key is only
                // printed.
                if(!"".equals(key) && !" ".equals(key) && key != null && value != null){
                    // Keys containing ".#" store the bare value. Other keys store label, " \t : "
                    // and value, e.g. label "Name" and value "Bob" give "Name \t : Bob".
                    if(key.contains(".#")){
                        bean.setAttribute(key, value);
                    }
                    else bean.setAttribute(key, AppResources.getLabel(ProjectIdentity.getProjectAccount(context), context, key)+" \t : "+value);
                }
                else {
                    System.out.println(key);
                }
            }
            // On dynamic screens, "count" is read as a Double, which is how Gson parses JSON
            // numbers; without it the total falls back to 300. Other screen types carry the row's
            // "#opeKey" instead.
            if ("dynamic/dynamic".equals(screenType)) {
                if(map.containsKey("count")){
                    totalCount = ((Double) map.get("count")).intValue() ;
                }
                else totalCount = 300 ;

            }
            else bean.setAttribute("#opeKey", (String) map.get("#opeKey"));
            // Only link keys present in the map are copied, and each value is cast to String.
            if(linkKeys!=null){
                for (String key : linkKeys) {
                    if(map.get(key)!=null){
                        bean.getExtras().putString(key, (String)map.get(key));
                    }
                }
            }
            beans.add(bean);
        }
    }
    /**
     * Returns the text before the dot only when there is exactly one dot: "3.1" gives "3", while
     * "3" stays "3".
     */
    final String rootScreen(String st){
        if(st.split("\\.") != null &&  st.split("\\.").length == 2 )
            return st.split("\\.")[0] ;
        else return st ;
    }

    private void resetState(){
        System.out.println("REST VARIABLES");
        level = 0 ;
    }
    @Override
    public void onBackPressed() {
        // At a nested level, back relaunches this activity with the same intent and finishes the
        // current one. onCreate then resets level to 0, so the user returns to the root list
        // rather than one level up.
        if(level == 0){
            super.onBackPressed();

        }
        else {
            startActivity(getIntent());
            finish();
        }

    }

    private void setupViews(){
        listContainer = (LinearLayout) findViewById(R.id.genListContainer);

        setGradientBackground(listContainer, AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "list_bg"));
        listView = new ListView(context);
        // Only dynamic screens get the scroll listener and the "load more" footer used for paging.
        if ("dynamic/dynamic".equals(screenType)) {
            listView.setOnScrollListener(new GenericList2ScrollListener(this));
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            footerView = inflater.inflate(R.layout.load_more, null, false);
            footerView.setBackgroundColor(Color.parseColor(AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "list_footer_bg")));
            listView.addFooterView(footerView);
        }

        LinearLayout linLayout = new LinearLayout(context);
        linLayout.setOrientation(LinearLayout.VERTICAL);
        linLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setText(screenTitle);
        // Expects four ";"-separated integers in setPadding order (left, top, right, bottom), e.g.
        // "10;5;10;5". Fewer entries throw ArrayIndexOutOfBoundsException.
        String padd = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "detail_text_title_paddings");
        String[] padds = padd.split(";");
        titleView.setPadding(Integer.valueOf(padds[0]), Integer.valueOf(padds[1]), Integer.valueOf(padds[2]), Integer.valueOf(padds[3]));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor(AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "detail_title_color")));
        titleView.setBackgroundColor(Color.parseColor(AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "detail_text_bg_color")));
        titleView.setTextSize(Integer.valueOf(AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "detail_title_size")));
        linLayout.addView(titleView);
        linLayout.addView(listView);
        listContainer.addView(linLayout);

        // beans must exist before any fetch, since buildBeans appends to it.
        beans = new ArrayList(); // beans are list items
        // With hasLocalData set, rows come from the bundled data.json instead of the network.
        if(hasLocalData)
            loadLocalData();
        else {
            requestUrl = UrlBuilder.buildBeanUrl(ProjectIdentity.getProjectAccount(context), context, screenCode);
            new GenericList2FetchTask(this).execute(requestUrl);
        }
    }

    /**
     * Builds one ProBean per map in data.json, then binds the adapter, the click listener and a
     * footer directly.
     */
    private void loadLocalData(){
        String[] keys = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "bean_"+screenCode).split(";");
        List<Map> list = (List<Map>) AppResources.loadJsonList(context,"data.json");
        for (Map map : list) {
            ProBean bean = new ProBean(ProjectIdentity.getProjectAccount(context), screenCode, context,R.layout.list_item, R.id.item_title1, R.id.item_title2, R.id.item_title3);
            for (String key : keys) {

            }

            beans.add(bean);
        }
        adapter = new ItemListAdapter(beans, context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new GenericList2ItemClickListener(this));
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.load_more, null, false);
        listView.addFooterView(footerView);
        listContainer.addView(listView);
    }
    /**
     * Lets code off the UI thread request a list refresh through GenericListUpdateRunnable.
     */
    final void postRefresh() {
        runOnUiThread(new GenericListUpdateRunnable(this));
    }

    /**
     * A fresh adapter is created on each call. On dynamic and parent/child screens, the first load
     * selects row 0. Later loads select getCount() minus maxPerRequest, e.g. 21 items counted
     * (footer included) with maxPerRequest 10 selects position 11.
     */
    final void applyAdapter(){
        adapter = new ItemListAdapter(beans, context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new GenericList2ItemClickListener(this));
        if ("dynamic/dynamic".equals(screenType) || "parent/child".equals(screenType)) {
            listView.setFastScrollEnabled(true);
            listView.requestFocusFromTouch();
            if(loadCount == 0)
            listView.setSelection(0);
            else
                listView.setSelection(listView.getCount() - maxPerRequest);
        }
    }

    /**
     * On parent/child screens a row opens another GenericList2Activity; every other screen type
     * opens GenericDetailActivity.
     */
    public Class getDetailClass() {
        return "parent/child".equals(screenType) ? GenericList2Activity.class : GenericDetailActivity.class;
    }

    /**
     * Uses a gradient of backColor and "app_gradient_lign_color" when that property exists, and a
     * plain parsed colour otherwise.
     */
    public void setGradientBackground(LinearLayout ll, String backColor){
        String lign=AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "app_gradient_lign_color") ;
        if(lign!=null){
            GradientDrawable gradient = (GradientDrawable) Utils.parseColorOrGradient(new String[]{backColor, lign});
            ll.setBackgroundDrawable(gradient);
        }
        else {
            ll.setBackgroundColor(Color.parseColor(backColor));
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The progress dialog is dismissed when the screen stops, and the field is cleared so no
        // stopped dialog is referenced afterwards.
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog = null ;
        }
    }
}
