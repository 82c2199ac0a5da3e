/*
 * Shows a single-level list screen configured through AppResources properties keyed by a screen
 * code, with an optional search form in front of the data. onCreate reads the title, page size and
 * screen type, and setupViews builds the title and ListView. setupViews then either shows a form
 * built from "bean_<code>_screen_criteria" or loads rows from data.json or through a
 * GenericListLoadTask. When the intent carries "searchCriteria", the "reqParams" extra is appended
 * to the request URL and the form is skipped, so the screen shows search results directly.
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotec.pp3.callback.Callback;
import com.evrotec.pp3.entities.ItemListAdapter;
import com.evrotec.pp3.entities.ProBean;
import com.evrotec.pp3.util.AppResources;
import com.evrotec.pp3.util.UrlBuilder;
import com.evrotec.pp3.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GenericListActivity extends Activity implements Callback {
    ItemListAdapter adapter ;
    List beans ;
    String screenCode ;
    AlertDialog.Builder dialogBuilder ;
    /**
     * Page size from "max_list_per_request", defaulting to 10; static, so it is shared by every
     * instance of this class.
     */
    static int maxPerRequest ;
    boolean fetching = false ;
    boolean finished = false ;
    boolean searching = false ;
    int totalCount = 0 ;
    Context context ;
    View footerView ;
    int loadCount ;
    int pageIndex ;
    String screenTitle ;
    private LinearLayout listContainer ;
    ListView listView ;
    String screenType ;
    String requestUrl ;
    String screenCriteria ;
    private ScrollView scrollView ;
    private LinearLayout formLayout ;
    private Button searchButton ;
    /**
     * Query template filled by buildSearchForm with one "&key={i}" placeholder per criterion.
     */
    StringBuilder queryBuilder ;
    /**
     * Holds the most recently built date row; each date criterion replaces it.
     */
    LinearLayout dateRow ;
    com.google.gson.Gson gson = new com.google.gson.Gson();
    static Toast toast ;
    private boolean hasLocalData = false;

    AlertDialog progressDialog = null ;
    boolean firstLoad = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_generic_list);
        screenCode = getIntent().getExtras().getString("screenCode") ;
        context = this ;
        // The title is entry screenCode-1 of the ";"-separated "texts" property, e.g. screenCode
        // "1" picks the first entry.
        screenTitle = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "texts").split(";")[Integer.valueOf(screenCode)-1];

        // The value falls back to "10" when the property is absent; a non-numeric value throws
        // NumberFormatException.
        maxPerRequest = Integer.valueOf(AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "max_list_per_request") != null ? AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "max_list_per_request") : "10");
        screenType = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "bean_"+screenCode+"_type");


        // The toast is static, so it is created once with the application context and shared by
        // later instances.
        if(toast==null){
            toast = Toast.makeText(getApplicationContext(), getString(R.string.no_element_found), Toast.LENGTH_LONG);
        }

        setupViews();

    }

    /**
     * Reads the field screenCriteria, which setupViews has just set to the same value it passes
     * in. Each criterion is ":"-separated, with the key at index 0 and the type at index 2. For
     * example, "from:x:date;to:x:date" yields the template "&from={0}&to={1}" and two labelled
     * date pickers.
     */
    private void buildSearchForm(String screenCriteria) {
        queryBuilder = new StringBuilder();
        searchButton = new Button(context);
        scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        formLayout = new LinearLayout(context);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        formLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        String[] criteria = this.screenCriteria.split(";");
        int i = 0 ;
        for (String criterion : criteria) {
            // A criterion with fewer than three ":"-separated parts throws
            // ArrayIndexOutOfBoundsException here.
            String criterionType = criterion.split(":")[2];
            String key = criterion.split(":")[0];
            queryBuilder.append("&"+key+"={"+i+"}");

            // The type match ignores case, so "Date" and "DATE" both count as date.
            if("string".equals(criterionType.toLowerCase())){
            }
            else if("long".equals(criterionType.toLowerCase())){
            }
            else if("date".equals(criterionType.toLowerCase())){
                dateRow = new LinearLayout(context);
                dateRow.setOrientation(LinearLayout.VERTICAL);
                DatePicker datePicker = new DatePicker(context);
                datePicker.setSpinnersShown(true);
                // The tag stores the criterion index, which ties this picker to placeholder {i} in
                // queryBuilder.
                datePicker.setTag(String.valueOf(i));
                datePicker.setCalendarViewShown(false);
                TextView label = new TextView(context);
                label.setText(AppResources.getLabel(ProjectIdentity.getProjectAccount(context), context, key));
                dateRow.addView(label) ;
                dateRow.addView(datePicker);
                formLayout.addView(dateRow);

            }
            // i counts every criterion, not only dates, so each picker tag matches that
            // criterion's position in the template.
            i++;
        }
        DatePicker datePicker = new DatePicker(context);
        datePicker.setCalendarViewShown(false);
        formLayout.addView(searchButton);
        searchButton.setText("Search");
        // GenericListSearchClickListener handles submitting the form.
        searchButton.setOnClickListener(new GenericListSearchClickListener(this));
        scrollView.addView(formLayout);
        // The form is added to listContainer below the title and list layout built in setupViews.
        listContainer.addView(scrollView);
    }


    /**
     * Posts GenericListFooterRemover to the UI thread, passing along whether the adapter should be
     * refreshed.
     */
    void refreshOnUiThread(boolean refreshAdapter){
        runOnUiThread(new GenericListFooterRemover(this, refreshAdapter));
    }

    private void setupViews(){
        listContainer = (LinearLayout) findViewById(R.id.genListContainer);
        setGradientBackground(listContainer, AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "list_bg"));
        listView = new ListView(context);

        // Only dynamic screens get the scroll listener and the "load more" footer used for paging.
        if ("dynamic/dynamic".equals(screenType)) {
            listView.setOnScrollListener(new GenericListScrollListener(this));
            LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            footerView = inflater.inflate(R.layout.load_more, null, false);
            footerView.setBackgroundColor(Color.parseColor(AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "list_footer_bg")));
            listView.addFooterView(footerView);
        }

        LinearLayout linLayout = new LinearLayout(context);
        linLayout.setOrientation(LinearLayout.VERTICAL);
        linLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView titleView = new TextView(context);
        titleView.setText(screenTitle);
        String padd = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "detail_text_title_paddings");
        String[] padds = padd.split(";");
        // Expects four ";"-separated integers in left, top, right, bottom order; fewer entries
        // throw ArrayIndexOutOfBoundsException.
        titleView.setPadding(Integer.valueOf(padds[0]), Integer.valueOf(padds[1]), Integer.valueOf(padds[2]), Integer.valueOf(padds[3]));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor(AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "detail_title_color")));
        titleView.setBackgroundColor(Color.parseColor(AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "detail_text_bg_color")));
        titleView.setTextSize(Integer.valueOf(AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "detail_title_size")));
        linLayout.addView(titleView);
        linLayout.addView(listView);
        listContainer.addView(linLayout);

        // beans must exist before any load, since the loaders append rows to it.
        beans = new ArrayList(); // beans are list items
        requestUrl = UrlBuilder.buildBeanUrl(ProjectIdentity.getProjectAccount(context), context, screenCode);
        // Without a "searchCriteria" extra, the configured criteria decide whether a form is
        // shown. With it, this is a results screen: the extra parameters go on the URL, and
        // criteria are cleared so data loads at once.
        if(getIntent().getExtras().getString("searchCriteria") == null)
            screenCriteria = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "bean_"+screenCode+"_screen_criteria");
        else {
            String reqParams = getIntent().getExtras().getString("reqParams");
            if(reqParams!=null)
                requestUrl = requestUrl + reqParams ;
            screenCriteria = null ;
        }

        // A null criteria property means the screen has no search form and loads its data right
        // away.
        if(screenCriteria == null){
            if(hasLocalData)
                loadLocalData();
            else
                new GenericListLoadTask(this).execute(requestUrl);
        }
        else {
            buildSearchForm(screenCriteria);
        }
    }

    private void loadLocalData(){
        String[] keys = AppResources.getProperty(ProjectIdentity.getProjectAccount(context), context, "bean_"+screenCode).split(";");
        List<Map> list = (List<Map>) AppResources.loadJsonList(context,"data.json");
        for (Map map : list) {
            ProBean bean = new ProBean(ProjectIdentity.getProjectAccount(context), screenCode, context,R.layout.list_item, R.id.item_title1, R.id.item_title2, R.id.item_title3);
            for (String key : keys) {
                // Rows whose value is "ASMN", "Caution" or "Commission" get the "Encours : "
                // prefix. Every other value is shown as label, " $:$ " and value.
                if("ASMN".equals(map.get(key)) || "Caution".equals(map.get(key)) || "Commission".equals(map.get(key)))
                    bean.setAttribute(key, "Encours : "+(String)map.get(key));
                else bean.setAttribute(key, AppResources.getLabel(ProjectIdentity.getProjectAccount(context), context, key)+" $:$ "+(String)map.get(key));
            }

            beans.add(bean);
        }
        adapter = new ItemListAdapter(beans, context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new GenericListItemClickListener(this));
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.load_more, null, false);
        listView.addFooterView(footerView);
        listContainer.addView(listView);
    }

    /**
     * Unlike GenericList2Activity, every row here opens GenericDetailActivity.
     */
    public Class getDetailClass() {
        return GenericDetailActivity.class;
    }

    /**
     * Uses a gradient of backColor and "app_gradient_lign_color" when that property exists,
     * otherwise a plain parsed colour.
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
        // Dismisses any open progress dialog when the screen stops, and clears the field so no
        // stale dialog is referenced later.
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog = null ;
        }
    }

}
