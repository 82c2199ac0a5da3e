/*
 * Downloads the project's properties file in the background and restarts the slider activity once
 * it is saved. doInBackground sends a GET to params[0]. On HTTP 200 it writes the body to
 * <account>.properties in the app directory. onPostExecute passes the Boolean outcome to
 * onDownloadResult.
 */
package com.evlalix.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.evrotec.pp3.util.AppResources;

class PropertiesDownloadTask extends AsyncTask {
    final DynamicSliderActivity activity;

    PropertiesDownloadTask(DynamicSliderActivity dynamicSliderActivity) {
        this.activity = dynamicSliderActivity;
    }

    protected Boolean downloadProperties(String... params) {
        // Stays false unless the whole body was copied; a non-200 status or any exception leaves
        // it false.
        boolean result = false;
        try {
            // Create a new HttpClient and send a GET request
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(params[0]);
            HttpResponse httpResponse = httpclient.execute(httpget);

            int statusCode = httpResponse.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                InputStream input = new BufferedInputStream(httpResponse.getEntity().getContent());

                //create the app directory.
                AppResources.createAppDir();
                OutputStream output = new FileOutputStream(
                        AppResources.getAppDir() + File.separator
                                + ProjectIdentity.getProjectAccount(activity.context) + ".properties");
                byte data[] = new byte[1024];
                int count;
                try {
                    // Up to 1024 bytes are read at a time and exactly count bytes are written, so
                    // a 2500-byte body arriving in full chunks is written as 1024, 1024 and 452.
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    output.flush();
                } finally {
                    // Both streams close even if a write fails; that exception reaches the outer
                    // catch and the result stays false.
                    output.close();
                    input.close();
                }
                result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    protected void onDownloadResult(Boolean result) {
        if (result) {
            //after the properties are downloaded, restart activity.
            activity.restartActivity();
        } else {
            // A failure toast is built and shown only when loadingToast is already non-null, and
            // the new toast replaces that reference.
            if (activity.loadingToast != null) {
                activity.loadingToast = Toast.makeText(activity.context,
                        activity.getString(R.string.download_failed),
                        Toast.LENGTH_SHORT);
                activity.loadingToast.show();
            }
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return downloadProperties((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onDownloadResult((Boolean) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
