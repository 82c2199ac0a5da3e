/*
 * Downloads the app's properties file in the background, then on the UI thread opens the setup
 * screen if a local configuration exists, whether or not the download succeeded. doInBackground
 * builds a SecureClient from the https_* preferences, streams a 200 response into the app
 * directory and returns true; a non-200 status or an IOException returns false.
 */
package com.evlalix.ui;

import android.os.AsyncTask;

import com.evrotec.pp3.http.SecureClient;
import com.evrotec.pp3.util.AppResources;
import com.evrotec.pp3.util.Prefs;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

class LoginDownloadTask extends AsyncTask<String, Void, Boolean>{

	final LoginActivity activity;

	LoginDownloadTask(LoginActivity activity) {
		this.activity = activity;
	}
	
	protected Boolean downloadFile(String... urls) {

			try {
				String login = Prefs.getPref(activity.context, "https_user", "");
				String passwd = Prefs.getPref(activity.context, "https_password", "");
				String remoteHost = Prefs.getPref(activity.context, "https_host", "");
				String certPasswd = Prefs.getPref(activity.context, "https_certpassword", "");
				String certName = Prefs.getPref(activity.context, "https_cert", "");
				
    			// An https_cert value of one to nine digits, such as "12345", is used as the
    			// certificate resource id; any other value selects the bundled default resource.
    			HttpClient httpClient = new SecureClient (activity.context, remoteHost, login, passwd, certPasswd, certName.matches("[0-9]{1,9}") ? Integer.valueOf(certName) : R.raw.evrotec);
				
				HttpGet request = new HttpGet(urls[0]);
				HttpResponse response = httpClient.execute(request);
				
				// if the file downloads properly
				if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
					// We read the file bytes
					InputStream inputStream = new BufferedInputStream(response.getEntity().getContent());
					// We prepare output stream
					AppResources.createAppDir();
					// createAppDir runs first so that the directory exists, and the stream
					// replaces any earlier copy of the properties file.
					OutputStream out = new FileOutputStream(AppResources.getAppDir()+File.separator+AppResources.propsFileName);
					byte[] buffer = new byte[1024];
					
					// Read file bytes until there is not anything else to read
					int bytesRead = 0;
					try {
						while(true) {
							// Read file bytes
							bytesRead = inputStream.read(buffer);
							// read returns -1 at the end of the stream; each pass writes only
							// bytesRead bytes, so a short final read of 300 bytes writes 300, not
							// 1024.
							if (bytesRead == -1) {
								break;
							} else {
								// Write them to local storage, in a blocked manner
								out.write(buffer,0,bytesRead);
							}
						}
						out.flush();
					} finally {
						//closing streams, release memory
						out.close();
						inputStream.close();
					}
					
					return true;

				}

			} catch (IOException e) {
				e.printStackTrace();
			}

			return false;
	}
	
	protected void onDownloadDone(Boolean result) {
		super.onPostExecute(result);
		// The local configuration is checked whatever the download result
		activity.ready = false;
		if (LoginActivity.loadingToast!=null) LoginActivity.loadingToast.show();
		if(AppResources.hasConfig(ProjectIdentity.getProjectAccount(activity.context))){
			//open user management window
			activity.setupScreen();
		}
		activity.ready = true;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		return downloadFile(params);
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		onDownloadDone(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
}
