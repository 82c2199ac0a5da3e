/*
 * Downloads one page of JSON records on a background thread, turns each record into a ProBean
 * using per-screen property keys, and appends the beans to the owning fragment's item list.
 * onPreExecute disables the list, shows a loading dialog on the first load only, and replaces
 * owner.items with a copy. doInBackground fills ${key} placeholders, fetches and parses the array,
 * builds beans and posts BeanLoadUiRunnable to the UI thread. onPostExecute dismisses the dialog,
 * re-enables the list and may trigger a refresh. The owner's loading flag, offset and pendingCount
 * are shared with DynamicListScrollListener to drive paging.
 */
package com.evlalix.ui;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotec.pp3.entities.ItemListAdapter;
import com.evrotec.pp3.entities.ProBean;
import com.evrotec.pp3.util.AppResources;
import com.evrotec.pp3.util.Utils;

import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class DynamicBeanLoadTask extends AsyncTask {
    final GenericListFragment owner;

    DynamicBeanLoadTask(GenericListFragment owner) {
        this.owner = owner;
    }

    /**
     * BeanLoadUiRunnable reaches back through this task's owner and calls setupAdapter, so the
     * adapter is bound on the UI thread while the beans were built on the background thread.
     */
    private void postUiUpdate() {
        owner.activity.runOnUiThread(new BeanLoadUiRunnable(this));
    }

    @SuppressWarnings("unchecked")
    private void buildBeans(Map[] mapBeans, int depth) {
        String imageUrlField = AppResources.getProperty(ProjectIdentity.getProjectAccount(owner.context), owner.context, "bean_" + owner.screenCode + "_imageUrlField");
        String videoUrlField = AppResources.getProperty(ProjectIdentity.getProjectAccount(owner.context), owner.context, "bean_" + owner.screenCode + "_videoUrlField");
        String videoDefaultImage = AppResources.getProperty(ProjectIdentity.getProjectAccount(owner.context), owner.context, "bean_" + owner.screenCode + "_video_default_img");
        String opeKey = AppResources.getProperty(ProjectIdentity.getProjectAccount(owner.context), owner.context, "bean_" + owner.screenCode + "_opeKey");
        // Passes the first part of the screen code, the depth as text, and whether this is a child
        // level (depth above 0).
        owner.collectLinks(owner.firstPart(owner.screenCode), String.valueOf(depth), depth > 0);

        String[] beanAttrKeys;
        if (depth == 0) {
            beanAttrKeys = AppResources.getProperty(ProjectIdentity.getProjectAccount(owner.context), owner.context, "bean_" + owner.screenCode).split(";");
        } else {
            beanAttrKeys = AppResources.getProperty(ProjectIdentity.getProjectAccount(owner.context), owner.context, "bean_" + owner.firstPart(owner.screenCode) + "_child_" + owner.screenCode + "." + depth).split(";");
        }

        String defaultValue = AppResources.getProperty(ProjectIdentity.getProjectAccount(owner.context), owner.context, "bean_attr_default_value");
        int counter = 0;
        Object rawValue = null;
        for (Map map : mapBeans) {
            System.out.println("################################### map level " + depth + " #####################################");
            System.out.println("################################### map values " + map.values() + " #####################################");
            ProBean currentBean;
            // offset counts every record received across all pages; the scroll listener divides it
            // by maxPerRequest to get the next page number.
            owner.offset += 1;
            if (depth == 0) {
                currentBean = new ProBean(ProjectIdentity.getProjectAccount(owner.context), owner.screenCode, owner.context, R.layout.list_item, R.id.item_title1, R.id.item_title2, R.id.item_title3);
            } else {
                // Child levels suffix the bean code with "." and the depth, matching the child
                // property key chosen above.
                currentBean = new ProBean(ProjectIdentity.getProjectAccount(owner.context), owner.screenCode + "." + depth, owner.context, R.layout.list_item, R.id.item_title1, R.id.item_title2, R.id.item_title3);
            }
            for (String beanAttrKey : beanAttrKeys) {
                System.out.println("################################### map keys " + beanAttrKey + " #####################################");
                String fallbackValue = null;
                // A path that makes getValueByPath throw gives the configured default value for
                // this attribute.
                try {
                    rawValue = Utils.getValueByPath(map, beanAttrKey);
                } catch (Exception e) {
                    fallbackValue = defaultValue;
                }
                String attrValue;
                // A null value also falls back to the default. When the default is null too, the
                // attribute is skipped and only its key is printed.
                if ((rawValue != null) && fallbackValue == null) {
                    attrValue = rawValue.toString();
                } else {
                    attrValue = defaultValue;
                }
                if (!"".equals(beanAttrKey) && !" ".equals(beanAttrKey) && beanAttrKey != null && attrValue != null) {
                    // Keys starting with ".#" store the raw value. Every other key becomes the
                    // bean's name, so the last such key wins, and it stores a "label \t : value"
                    // display string built from the key's label.
                    if (!beanAttrKey.startsWith(".#")) {
                        currentBean.setName(beanAttrKey);
                        currentBean.setAttribute(beanAttrKey, AppResources.getLabel(ProjectIdentity.getProjectAccount(owner.context), owner.context, beanAttrKey) + " \t : " + attrValue);
                    } else {
                        currentBean.setAttribute(beanAttrKey, attrValue);
                    }
                } else {
                    System.out.println(beanAttrKey);
                }
            }

            // On "dynamic/dynamic" screens the server's "count" field gives the total to page
            // through; Gson reads numbers in a raw Map as Double. Without it the total falls back
            // to this page's size. Other screens instead store, as "#opeKey", the value of the
            // field named by the screen's opeKey property.
            if ("dynamic/dynamic".equals(owner.screenType)) {
                if (map.containsKey("count")) {
                    owner.pendingCount = ((Double) map.get("count")).intValue();
                } else {
                    owner.pendingCount = mapBeans.length;
                }
            } else {
                currentBean.setAttribute("#opeKey", (String) map.get(opeKey));
            }

            // Copies the value of each visited key into the bean's extras, from which
            // DynamicItemClickListener fills owner.params on a tap. The values must be strings
            // because of the cast.
            if (owner.visited != null) {
                for (String key : owner.visited) {
                    if (map.get(key) != null) {
                        currentBean.getExtras().putString(key, (String) map.get(key));
                    }
                }
            }

            // The configured image and video fields win, otherwise the fixed "imageURL" and
            // "videoURL" keys are used. The video URL is kept in the subtitle slot, which the
            // click listener forwards as "videoURL".
            if (map.get(imageUrlField) != null) {
                currentBean.setImageUrl((String) map.get(imageUrlField));
            } else {
                currentBean.setImageUrl((String) map.get("imageURL"));
            }

            if (map.get(videoUrlField) != null) {
                currentBean.setSubtitle((String) map.get(videoUrlField));
            } else {
                currentBean.setSubtitle((String) map.get("videoURL"));
            }

            if (map.get(videoDefaultImage) != null) {
                currentBean.setIconUrl((String) map.get(videoDefaultImage));
            }

            currentBean.setPosition(counter);
            owner.items.add(currentBean);
            counter++;
        }
    }

    /**
     * Binds a new adapter over the whole item list each time, so earlier pages stay in the list
     * after a later page loads.
     */
    final void setupAdapter() {
        owner.adapter = new ItemListAdapter(owner.items, owner.context);
        owner.listView.setAdapter(owner.adapter);
        owner.listView.setOnItemClickListener(new DynamicItemClickListener(owner));
        if ("dynamic/dynamic".equals(owner.screenType)) {
            owner.listView.setFastScrollEnabled(true);
            owner.listView.requestFocusFromTouch();
        }
        if ("dynamic/dynamic".equals(owner.screenType)) {
            // With offset 0 the list starts at the top. Otherwise the selection steps back one
            // page from the row count; for example, a count of 40 with maxPerRequest 20 selects
            // position 20.
            if (owner.offset == 0) {
                owner.listView.setSelection(0);
            } else {
                owner.listView.setSelection(owner.listView.getCount() - GenericListFragment.maxPerRequest);
            }
        }
    }


    @SuppressWarnings("unchecked")
    protected Boolean fetchBeans(final String... urls) {
        Boolean result = Boolean.FALSE;
        owner.loading = true;
        HttpClient httpclient = new DefaultHttpClient();
        try {
            String url = urls[0];

            // Fill the ${key} placeholders with the values selected on the previous level
            for (String key : owner.visited) {
                if (url.contains("${" + key + "}")) {
                    // Each "${key}" of a visited key is replaced by the URL-encoded value chosen
                    // on the previous level, or by nothing when none was stored; for example,
                    // "?id=${id}" with id "a b" becomes "?id=a+b".
                    url = url.replace("${" + key + "}", owner.params.get(key) != null ? URLEncoder.encode((String) owner.params.get(key), "UTF-8") : "");
                }
            }
            HttpGet request = new HttpGet(url);
            HttpResponse response = httpclient.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                InputStreamReader reader = new InputStreamReader(entity.getContent());
                // The body must be a JSON array of objects, each of which Gson maps to a Map. The
                // depth comes from the static GenericListFragment.level.
                Map[] mapBeans = owner.gson.fromJson(reader, Map[].class);
                buildBeans(mapBeans, GenericListFragment.level);
                // Posted from the background thread before doInBackground returns, so the UI
                // runnable is queued ahead of onPostExecute.
                postUiUpdate();
                return Boolean.TRUE;
            } else {
                return Boolean.FALSE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
        return result;
    }


    /**
     * Runs on the UI thread with fetchBeans' result. On a "dynamic/dynamic" list whose row count
     * minus one equals pendingCount it asks the owner to refresh. It shows "FAILED" when the load
     * failed, then selects the row ten places before the item count.
     */
    protected void onBeansFetched(Boolean bool) {
        super.onPostExecute(bool);
        if (owner.dialog != null) {
            owner.dialog.dismiss();
        }
        if ("dynamic/dynamic".equals(owner.screenType) && owner.listView != null && (owner.listView.getCount() - 1) == owner.pendingCount) {
            owner.runRefresh(false);
        }
        owner.listView.setEnabled(true);
        if (!bool) {
            Toast.makeText(owner.context, "FAILED", Toast.LENGTH_LONG).show();
        }
        if (owner.listView != null) {
            owner.listView.setSelection(owner.items.size() - 10);
        }
    }

    @Override
    protected Object doInBackground(Object... voids) {
        // The cast holds because callers pass a String[] to execute, which becomes the varargs
        // array itself; urls[0] is the request URL.
        return fetchBeans((String[]) voids);
    }

    @Override
    protected void onPostExecute(Object bool) {
        // The task is a raw AsyncTask, so the result arrives as an Object and is cast back to the
        // Boolean that fetchBeans returned.
        onBeansFetched((Boolean) bool);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // listView must already be set here, as it is used without a null check.
        owner.listView.setEnabled(false);
        owner.dialogBuilder = new AlertDialog.Builder(owner.activity);

        // The dialog appears only on the first load. firstLoad is cleared right after, so later
        // pages load without it, and the scroll listener starts page requests only once it is
        // false.
        if (owner.dialogBuilder != null && owner.firstLoad) {
            // Uses the Arabic message resource when the owner's language is "ar".
            owner.dialogBuilder.setMessage(owner.getString("ar".equals(owner.language) ? R.string.action_loading_message_ar : R.string.action_loading_message) + "...");
            owner.dialogBuilder.setCancelable(false);
            owner.dialog = owner.dialogBuilder.show();
            TextView messageText = (TextView) owner.dialog.findViewById(android.R.id.message);
            if (messageText != null) {
                messageText.setGravity(Gravity.CENTER);
                messageText.setTypeface(Utils.loadTypeface(owner.context, ProjectIdentity.getProjectAccount(owner.context), "text_font"));
            }
            owner.dialog.show();
        }
        owner.firstLoad = false;
        // Replaces owner.items with a new list holding the same beans, which buildBeans then
        // appends to on the background thread.
        owner.items = new ArrayList(owner.items);
    }

}
