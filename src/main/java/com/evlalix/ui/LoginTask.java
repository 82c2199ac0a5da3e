/*
 * Checks the typed credentials against the server and stores the session details. onPreExecute
 * shows a non-cancelable dialog. doInBackground sends a GET through SecureClient, parses the first
 * line of the response as JSON and, when its errors list is empty and a token is present, saves
 * the token, clientId, codeClient and denomination in preferences. onPostExecute either logs in or
 * shows the password error, then dismisses the dialog; the saved token is later sent by
 * GenericList2FetchTask, and codeClient and denomination are injected by GenericListLoadTask.
 */
package com.evlalix.ui;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evrotec.pp3.http.SecureClient;
import com.evrotec.pp3.util.Prefs;
import com.evrotec.pp3.util.Utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

class LoginTask extends AsyncTask<String, Void, Boolean>{

	final LoginActivity activity;
	public AlertDialog progressDialog;

	LoginTask(LoginActivity activity) {
		this.activity = activity;
	}
	
	protected Boolean authenticate(String... urls) {

		Map respMap;
		String code = "Anonymous";
		String denomination = "Anonymous";
		String token = null;
		String clientId = null;
		
		try {
			String login, passwd, remoteHost, certPasswd;
			login = Prefs.getPref(activity.context, "https_user", "");
			passwd = Prefs.getPref(activity.context, "https_password", "");
			remoteHost = Prefs.getPref(activity.context, "https_host", "");
			certPasswd = Prefs.getPref(activity.context, "https_certpassword", "");
			String url = urls[0];

			HttpClient httpClient = new SecureClient (activity.context, remoteHost, login, passwd, certPasswd, R.raw.evrotec);
			HttpGet request = new HttpGet(url);
    		// The login and password fields are sent together as "login:password" in the
    		// user-agent header.
    		request.setHeader("user-agent", activity.loginField.getText().toString()+":"+activity.passwordField.getText().toString());
			// We send the http request
			HttpResponse response = httpClient.execute(request);
			// if request is OK
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				
				BufferedInputStream inputStream = new BufferedInputStream(response.getEntity().getContent());
				
			    BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
			    // Only the first line of the body is read, so the JSON must arrive on one line; an
			    // empty body or invalid JSON leaves respMap null, and the login fails.
			    String line = in.readLine();
			    in.close();
	    		
    			if(line != null) {
    				try {
    					respMap = Utils.jsonToMap(new JSONObject(line));
    				} catch (JSONException e1) {
    					respMap = null;
    				}
    			} else {
    				respMap = null;
    			}
				
				// If we obtained a result and the credentials are OK, then we'll obtain errors = [] (empty list)
				if (respMap != null && ((ArrayList<Map>)respMap.get("errors")).size() == 0) {
				
					try {
						denomination = (String) Utils.getValueByPath(respMap, "data.clientInfo.beanMap.libelle.beanMap.fr");
						code = (String) Utils.getValueByPath(respMap, "data.clientInfo.beanMap.codeClient");
						token = (String) Utils.getValueByPath(respMap, "data.token");
											
						// The client id is read from clientInfo.beanMap.id, falling back to
						// clientInfo.id, and is kept as a string or null.
						Integer id = (Integer) Utils.getValueByPath(respMap, "data.clientInfo.beanMap.id");
						if(id == null){
							id = (Integer) Utils.getValueByPath(respMap, "data.clientInfo.id");
						}
						clientId = id == null ? null : String.valueOf(id);
						
					} catch (Exception exc) {
						activity.initialized = false;
					}
					
					if((token != null) && !"".equals(token)){
						
						Prefs.putPref(activity, "token", token);
						Prefs.putPref(activity, "clientId", clientId);
						Prefs.putPref(activity, "codeClient", code);
						Prefs.putPref(activity, "denomination", denomination);
						
						activity.initialized = true;
					}else{
						activity.initialized = false;
					}
				}
				else{
					activity.initialized = false;
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		// The result is the activity's flag, so a non-200 status or an IOException returns
		// whatever value that flag already held.
		return activity.initialized;
	}

	
	protected void onLoginResult(Boolean result) {
		super.onPostExecute(result);
		if(result.booleanValue()){
			activity.login();
		}else{
			Toast.makeText(activity.context, activity.getString(R.string.error_password), Toast.LENGTH_SHORT).show();
		}
		// progressDialog is created in onPreExecute, which AsyncTask runs before this callback.
		progressDialog.dismiss();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		return authenticate(params);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		onLoginResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new AlertDialog.Builder(activity).create();
		progressDialog.setMessage(activity.getString(R.string.connecting_message));
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
