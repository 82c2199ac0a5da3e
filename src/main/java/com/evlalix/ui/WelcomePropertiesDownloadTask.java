/*
 * Downloads one properties file for the pending user and app in the background and saves it in the
 * app directory, then resumes the welcome screen on the UI thread. doInBackground hands the URL
 * array to downloadProperties, whose Boolean comes back through onPostExecute to
 * onPropertiesDownloaded. True calls activity.delayedStart; any failure, from a non-200 status, a
 * path outside the app directory or an exception, sets the grid's item click listener instead. The
 * activity's pendingUser and pendingApp must be set before the task runs.
 */
package com.evlalix.ui;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.evrotec.pp3.util.AppResources;

class WelcomePropertiesDownloadTask extends AsyncTask {
    final WelcomeActivity activity;

    WelcomePropertiesDownloadTask(WelcomeActivity activity) {
        this.activity = activity;
    }


    /**
     * Canonical paths resolve ".", ".." and symbolic links before the prefix test. The trailing
     * separator keeps a sibling directory from matching: "/x/app2/f" does not start with
     * "/x/app/".
     */
    private static boolean isInsideDir(File baseDir, File target) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        return target.getCanonicalPath().startsWith(basePath);
    }


    /**
     * Only urls[0] is used, so at least one URL must be passed. Any status other than 200 returns
     * false without reading the body.
     */
    protected Boolean downloadProperties(final String... urls) {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet request = new HttpGet(urls[0]);
            HttpResponse response = httpclient.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {

                HttpEntity entity = response.getEntity();
                InputStream inStream = entity.getContent();
                BufferedInputStream bis = new BufferedInputStream(inStream);

                // The directory must exist before FileOutputStream opens a file in it.
                AppResources.createAppDir();

                File baseDir = new File(AppResources.getAppDir() + File.separator);
                // Both placeholders come from the activity: user "u1" and app "a1" give
                // "appgen_a1_user_u1.properties".
                File target = new File(AppResources.getAppDir() + File.separator + "appgen_{appname}_user_{username}.properties".replace("{username}", activity.pendingUser).replace("{appname}", activity.pendingApp));
                if (!isInsideDir(baseDir, target)) {
                    bis.close();
                    return false;
                }

                OutputStream output = new FileOutputStream(target);


                // Copies in 1024-byte chunks; read returns -1 at the end of the stream, and only
                // count bytes of each chunk are written.
                byte[] data = new byte[1024];
                int count;
                try {
                    while ((count = bis.read(data)) != -1) {
                        output.write(data, 0, count);
                    }

                    output.flush();
                } finally {
                    // Both streams are closed even when a write fails; that exception then reaches
                    // the outer catch and the method returns false.
                    output.close();
                    bis.close();
                }

                return true;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Runs on the UI thread, so it may touch the activity's views.
     */
    protected void onPropertiesDownloaded(Boolean result) {
        if (result) {
            activity.delayedStart();
        } else {
            activity.gridView.setOnItemClickListener(new WelcomeItemClickListener(activity));
        }
    }

    @Override
    protected Object doInBackground(Object... voids) {
        // The cast requires the params array itself to be a String[] at runtime.
        return downloadProperties((String[]) voids);
    }

    @Override
    protected void onPostExecute(Object bool) {
        // downloadProperties never returns null, so unboxing the result in onPropertiesDownloaded
        // always succeeds.
        onPropertiesDownloaded((Boolean) bool);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

}
