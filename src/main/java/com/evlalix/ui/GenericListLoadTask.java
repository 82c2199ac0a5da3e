/*
 * Loads the rows of the single-level list screen in the background and turns each JSON object into
 * a ProBean. onPreExecute disables the list, shows the loading dialog only on the first load and
 * copies beans. doInBackground issues a plain GET, parses the body as an array of maps, fills
 * beans through populateBeans and posts GenericListUiUpdater, which calls bindAdapter on the UI
 * thread. onPostExecute dismisses the dialog, may scroll to the last row, re-enables the list and
 * reports failure; screenType, beans, loadCount, totalCount and finished are shared with the
 * activity and the updater.
 */
package com.evlalix.ui;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evrotec.pp3.entities.ItemListAdapter;
import com.evrotec.pp3.entities.ProBean;
import com.evrotec.pp3.util.AppResources;
import com.evrotec.pp3.util.Prefs;
import com.evrotec.pp3.util.Utils;

import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class GenericListLoadTask extends AsyncTask<String, Void, Boolean> {

	final GenericListActivity activity;
	
	GenericListLoadTask(GenericListActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * The updater is queued on the UI thread before AsyncTask delivers onPostExecute, so it runs
	 * first, and the list it disables is enabled again afterwards by showResult.
	 */
	private void postToUiThread() {
		activity.runOnUiThread(new GenericListUiUpdater(this));
	
	}
	
	private void populateBeans(Map[] list) throws UnsupportedEncodingException {
		
		// Columns come from the "bean_<screenCode>" property split on semicolons, so
		// "beanMap.codeClient;beanMap.#opeKey" yields two columns; the optional "_session_inject"
		// property names the #opeKey whose rows show the saved session values.
		String sessionRefColumn = AppResources.getProperty(ProjectIdentity.getProjectAccount(activity.context), activity.context, String.format("%s_session_inject", "bean_" + activity.screenCode));
		String[] selectedColumns = AppResources.getProperty(ProjectIdentity.getProjectAccount(activity.context),activity.context,"bean_"+activity.screenCode).split(";");
		String defaultValue = AppResources.getProperty(ProjectIdentity.getProjectAccount(activity.context),activity.context,"bean_attr_default_value");
		// Keeps the last looked up value across columns and rows
		Object rawValue = null;
		
		for (Map entry: list) {
			activity.loadCount++;
			ProBean bean = new ProBean(ProjectIdentity.getProjectAccount(activity.context),activity.screenCode, activity.context, R.layout.list_item, R.id.item_title1, R.id.item_title2, R.id.item_title3);
			
			for (String columnName: selectedColumns) {
				String fallback = null;
				
				try {
					// A lookup that throws sets fallback, and a null result also leads to
					// defaultValue, so each column gets either its own value or the default even
					// though rawValue is not reset between columns.
					rawValue = Utils.getValueByPath(entry, columnName);
				} catch (Exception e) {
					fallback =  defaultValue;
				}
				
				String value;
				if(rawValue != null && fallback==null){
					value = rawValue.toString();
				} else {
					value = defaultValue;
				}
				
				if(!"".equals(columnName) && !" ".equals(columnName) && (columnName != null) && (value != null)){
					value = Utils.formatMoney(ProjectIdentity.getProjectAccount(activity.context), activity.context, value);
					// Columns containing ".#" keep the bare formatted value; all others become
					// "<label> \t : <value>", with the label taken from AppResources.getLabel.
					if (columnName.contains(".#")) {
		                bean.setAttribute(columnName, value);
		            } else {
		            	bean.setAttribute(columnName, new StringBuilder().append(AppResources.getLabel(ProjectIdentity.getProjectAccount(activity.context),activity.context,columnName)).append(" \t : ").append(new String(value.getBytes(),"UTF-8")).toString());
		            }
				}else{
					System.out.println(columnName);
				}
				
				try{
					
					// For rows whose #opeKey matches the session-inject setting, the denomination
					// and codeClient columns are overwritten with the values LoginTask saved in
					// preferences; any exception in this block is ignored and the column keeps its
					// earlier value.
					if(sessionRefColumn != null && Utils.getValueByPath(entry, "beanMap.#opeKey").toString().equals(sessionRefColumn) && ("beanMap.denomination".equals(columnName))){
						bean.setAttribute(columnName, new StringBuilder().append(AppResources.getLabel(ProjectIdentity.getProjectAccount(activity.context),activity.context,columnName)).append(" \t : ").append(new String(Prefs.getPref(activity.context, "denomination", "").getBytes(),"UTF-8")).toString());
					}
				
					if(sessionRefColumn != null && Utils.getValueByPath(entry, "beanMap.#opeKey").toString().equals(sessionRefColumn) && ("beanMap.codeClient".equals(columnName))){
						bean.setAttribute(columnName, new StringBuilder().append(AppResources.getLabel(ProjectIdentity.getProjectAccount(activity.context),activity.context,columnName)).append(" \t : ").append(new String(Prefs.getPref(activity.context, "codeClient", "").getBytes(),"UTF-8")).toString());
					}
				
				}catch(Exception ex){}	
				
				
				
			}
			bean.setBeanType(AppResources.getProperty(ProjectIdentity.getProjectAccount(activity.context),activity.context,"bean_"+activity.screenCode+"_type"));
			if("dynamic/dynamic".equals(activity.screenType)){
				// Gson stores JSON numbers in a Map as Double, hence the cast; every entry
				// overwrites totalCount, so the last entry's count wins, and without a count the
				// page length is used.
				Object count = entry.containsKey("count") ? entry.get("count") : Utils.getValueByPath(entry, "beanMap.count");
				if(count != null){
					try {
						activity.totalCount =  ((Double)count).intValue();
					} catch (Exception e) {
						e.printStackTrace();
					}		
				}else{
					activity.totalCount = list.length;
				}	
			}else{
				
				bean.setAttribute("#opeKey", (String)entry.get("#opeKey"));
			}	
			
			activity.beans.add(bean);
		}
	}
	
	/**
	 * Builds a fresh adapter over the current beans; dynamic/dynamic screens also scroll to the
	 * top when loadCount is zero, otherwise to getCount minus maxPerRequest, so 60 rows with 20
	 * per request select row 40, the first row of the latest page.
	 */
	final void bindAdapter(){
		activity.adapter = new ItemListAdapter(activity.beans, activity.context);
		activity.listView.setAdapter(activity.adapter);
		activity.listView.setOnItemClickListener(new GenericListItemClickListener(activity));
		if("dynamic/dynamic".equals(activity.screenType)){
			activity.listView.setFastScrollEnabled(true);
			activity.listView.requestFocusFromTouch();
			if(activity.loadCount==0){
				activity.listView.setSelection(0);
			}else {
				activity.listView.setSelection(activity.listView.getCount()-GenericListActivity.maxPerRequest);
			}
		}
	}
	
	protected Boolean fetchList(String... urls) {

		// finished is set before the request so that GenericListUiUpdater rebinds the adapter
		// instead of only refreshing it.
		activity.finished = true;
		Boolean state = false;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			String url = urls[0];
			HttpGet request = new HttpGet(url);
			HttpResponse response = httpClient.execute(request);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				
				HttpEntity httpEntity = response.getEntity();
				InputStreamReader inputStream = new InputStreamReader(httpEntity.getContent());
				
				// We map the JSON array to a list of maps
				Map[] list = activity.gson.fromJson(inputStream, Map[].class);
				
				populateBeans(list);
				
				// Now display the beans, after its list has been filled up
				postToUiThread();
				
				state = true;
			} else {
				state = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		
		return state;
	}
	
	
	protected void showResult(Boolean result) {
		super.onPostExecute(result);
		if(activity.progressDialog!=null) activity.progressDialog.dismiss();
		// Auto scroll to bottom if a content was loaded 
		if ("dynamic/dynamic".equals(activity.screenType) && activity.listView!=null && 
				activity.listView.getCount()-1 == activity.totalCount) {
			activity.refreshOnUiThread(false);
			activity.listView.setSelection(activity.listView.getCount()-1);
		}  
		activity.listView.setEnabled(true);
		if(!result) Toast.makeText(activity.context, "FAILED", Toast.LENGTH_LONG).show();
	}


	@Override
	protected Boolean doInBackground(String... params) {
		return fetchList(params);
	}
	
	

	@Override
	protected void onPostExecute(Boolean result) {
		showResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.listView.setEnabled(false);
		
		activity.dialogBuilder = new AlertDialog.Builder(activity.context);
		
		// Only the first load shows a dialog; later page loads run without one, because firstLoad
		// is cleared right after.
		if(activity.dialogBuilder != null && activity.firstLoad){
			activity.dialogBuilder.setMessage(activity.getString(R.string.action_loading_message));
			activity.dialogBuilder.setCancelable(false);
			activity.progressDialog = activity.dialogBuilder.show();
			activity.progressDialog.show();
		}
			
		activity.firstLoad = false;
		activity.beans = new ArrayList(activity.beans);
	}
}
