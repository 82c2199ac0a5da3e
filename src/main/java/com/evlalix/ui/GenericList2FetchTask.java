/*
 * Fetches one page of rows for the multi-level list screen in the background. onPreExecute
 * disables the list and shows a loading dialog; doInBackground fills the URL placeholders from
 * rowCache, sends an authenticated GET and passes the parsed rows to buildBeans and postRefresh.
 * onPostExecute then dismisses the dialog, may scroll to the end, re-enables the list, reports
 * failure and reloads the link keys for the current level.
 */
package com.evlalix.ui;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evrotec.pp3.http.SecureClient;
import com.evrotec.pp3.util.Prefs;

import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

class GenericList2FetchTask  extends AsyncTask<String, Void, Boolean>{

	final GenericList2Activity activity;	
	
	GenericList2FetchTask(	GenericList2Activity activity) {
		this.activity = activity;
	}
	
	protected Boolean fetchList(String... urls) {

		activity.finished = true;
		Boolean state = false;
		HttpClient httpClient = null;
		try {
			String url = urls[0];
			String login = Prefs.getPref(activity.context, "https_user", "");
			String passwd = Prefs.getPref(activity.context, "https_password", "");
			String remoteHost = Prefs.getPref(activity.context, "https_host", "");
			String certPasswd = Prefs.getPref(activity.context, "https_certpassword", "");
			String token = Prefs.getPref(activity, "token" , "");			
			// When no https_host is configured, the appgen_host preference is used instead, so one
			// of the two must be set for the client to reach a server.
			if("".equals(remoteHost)) remoteHost = Prefs.getPref(activity.context, "appgen_host", "");						
			httpClient = new SecureClient (	activity.context, remoteHost, login, passwd, certPasswd, R.raw.evrotec);
	
			// We go forward url for parameterized requests
			for (String key: activity.linkKeys) {
				// Each "${key}" placeholder is replaced by the URL-encoded value that
				// GenericList2ItemClickListener cached for it, or removed when that value is null;
				// for example "?parent=${id}" with id "A 1" becomes "?parent=A+1".
				if (url.contains("${"+key+"}")) {
					String value = activity.rowCache.get(key);
					url = url.replace("${"+key+"}", value != null ? URLEncoder.encode(value, "UTF-8") : "");
				}
			} 
			 
			HttpGet request = new HttpGet(url);
			// The token header carries the value LoginTask saved after a successful login.
			request.addHeader( "token", token);			
			HttpResponse response = httpClient.execute(request);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				
				HttpEntity httpEntity = response.getEntity();
				InputStreamReader inputStream = new InputStreamReader(httpEntity.getContent());
				
				Map[] list = activity.gson.fromJson(inputStream, Map[].class); 
				activity.buildBeans(list, activity.level);
				// Now update the UI, after its list has been filled up
				activity.postRefresh();
				
				state = true;
			}else{
				state = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// httpClient stays null if an exception occurs before the client is built, hence the
			// check before shutting down its connections.
			if (httpClient != null) httpClient.getConnectionManager().shutdown();
		}
		
		return state;
	}

	
	protected void showResult(Boolean result) {
		super.onPostExecute(result);
		if(activity.progressDialog!=null) activity.progressDialog.dismiss();
		boolean parentLoading = false;
		// Auto scroll to bottom if a content was loaded 
		if (("dynamic/dynamic".equals(activity.screenType) || "parent/child".equals(activity.screenType)) && 
				activity.listView!=null && activity.listView.getCount()-1 == activity.totalCount) {
			activity.refreshOnUiThread(parentLoading);
			activity.listView.setSelection(activity.listView.getCount()-1);
		}  
		activity.listView.setEnabled(true);
		if (!result) Toast.makeText(activity.context, "FAILED", Toast.LENGTH_LONG).show();
		// get keys from parent screen
		String st = activity.rootScreen(activity.screenCode);
		activity.loadLinkKeys (st, GenericList2Activity.level+"", GenericList2Activity.level > 0);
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
		
		if(activity.dialogBuilder != null){
			activity.dialogBuilder.setMessage(activity.getString(R.string.action_loading_message));
			activity.dialogBuilder.setCancelable(false);
			activity.progressDialog = activity.dialogBuilder.show();
			activity.progressDialog.show();
		}
			
		activity.firstLoad = false;
		activity.beans = new ArrayList(activity.beans);
	}
}
