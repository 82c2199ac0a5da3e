/*
 * Fetches the list of app names on a background thread and stores them in activity.files. On
 * success the splash activity schedules its delayed start; a failure shows a download-failed
 * toast. The body is read line by line and joined without separators, so line breaks in the
 * response vanish before parsing.
 */
package com.evlalix.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class SplashAppsLoadTask extends AsyncTask {
    final SplashScreenActivity activity;

    SplashAppsLoadTask(SplashScreenActivity activity) {
        this.activity = activity;
    }


    protected Boolean fetchApps(final String... urls) {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet request = new HttpGet(urls[0]);
            HttpResponse response = httpclient.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            // Any status other than 200 falls through to return false.
            if (statusCode == HttpStatus.SC_OK) {

                HttpEntity entity = response.getEntity();
                InputStream inStream = entity.getContent();
                BufferedInputStream bis = new BufferedInputStream(inStream);

                BufferedReader reader = new BufferedReader(new InputStreamReader(bis));

                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                // The body is a bracketed, comma separated list of app names
                if (sb.toString().startsWith("[") && sb.toString().endsWith("]")) {
                    // Strips the first and last characters and splits the rest on commas; "[a,b]"
                    // gives {"a","b"}. Spaces or quotes around the names are kept. "[]" yields an
                    // array holding one empty string.
                    activity.files = sb.delete(0, 1).delete(sb.length() - 1, sb.length()).toString().split(",");
                }


                // True is returned even when the body is not bracketed; files then keeps its
                // previous value.
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Runs on the UI thread with fetchApps' result.
     */
    protected void onAppsFetched(Boolean result) {
        if (result) {
            activity.scheduleDelayedStart();
        } else {
            Toast.makeText(activity, R.string.download_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Object doInBackground(Object... voids) {
        return fetchApps((String[]) voids);
    }

    @Override
    protected void onPostExecute(Object bool) {
        onAppsFetched((Boolean) bool);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
