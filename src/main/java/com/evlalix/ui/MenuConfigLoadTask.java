/*
 * Downloads the app's properties file over a client built from the saved HTTPS preferences, writes
 * it into the app directory, and on success rebuilds the menu from the new configuration.
 * doInBackground streams the response into the AppResources.propsFileName file. onPostExecute
 * clears the resumed flag, shows the shared loading toast, and clears and rebuilds the menu
 * container when a configuration exists. It then reads "menu_type" and restarts the activity in
 * that layout.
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

import com.evrotec.pp3.http.SecureClient;
import com.evrotec.pp3.util.AppResources;
import com.evrotec.pp3.util.Prefs;

class MenuConfigLoadTask extends AsyncTask {
    final DynamicMenuActivity activity;

    MenuConfigLoadTask(DynamicMenuActivity activity) {
        this.activity = activity;
    }


    /**
     * Returns true only for a 200 response whose body was fully copied; any other status gives
     * false. Only IOException is caught, so other exceptions escape doInBackground.
     */
    protected Boolean downloadMenuConfig(final String... urls) {
        try {
            String httpsUser = Prefs.getPref(activity.context, "https_user", "");
            String httpsPassword = Prefs.getPref(activity.context, "https_password", "");
            String httpsHost = Prefs.getPref(activity.context, "https_host", "");
            String httpsCertPassword = Prefs.getPref(activity.context, "https_certpassword", "");
            String httpsCert = Prefs.getPref(activity.context, "https_cert", "");

            // The certificate preference is used as a raw resource id only when it is one to nine
            // digits. Any other value, including the empty default, selects the app's bundled raw
            // certificate.
            HttpClient httpclient = new SecureClient(activity.context, httpsHost, httpsUser, httpsPassword, httpsCertPassword, httpsCert.matches("[0-9]{1,9}") ? Integer.valueOf(httpsCert) : R.raw.evrotec);
            HttpGet request = new HttpGet(urls[0]);
            HttpResponse response = httpclient.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                InputStream inStream = entity.getContent();
                BufferedInputStream bis = new BufferedInputStream(inStream);
                // The directory is created before the file is opened, since FileOutputStream fails
                // when the parent directory does not exist.
                AppResources.createAppDir();
                OutputStream output = new FileOutputStream(AppResources.getAppDir() + File.separator + AppResources.propsFileName);
                byte[] data = new byte[1024];
                int count;
                try {
                    // Copies in chunks of 1024 bytes until read returns -1 at end of stream. The
                    // finally block closes both streams even if a write fails.
                    while ((count = bis.read(data)) != -1) {
                        output.write(data, 0, count);
                    }
                    output.flush();
                } finally {
                    output.close();
                    bis.close();
                }
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Runs on the UI thread. A failed download does nothing here, so the current menu stays in
     * place.
     */
    protected void onConfigDownloaded(Boolean configDownloaded) {
        super.onPostExecute(configDownloaded);
        if (configDownloaded) {
            activity.resumed = false;
            if (DynamicMenuActivity.loadingToast != null) {
                DynamicMenuActivity.loadingToast.show();
            }
            if (AppResources.hasConfig(ProjectIdentity.getProjectAccount(activity.context))) {
                activity.menuContainer.removeAllViews();
                activity.menuContainer.invalidate();
                if (AppResources.hasConfig(ProjectIdentity.getProjectAccount(activity.context))) {
                    activity.buildMenuLayout();
                }
            }
            // menu_type is read after the new file has been written, so the restart uses the
            // downloaded layout.
            activity.layoutType = AppResources.getProperty(ProjectIdentity.getProjectAccount(activity.context), activity.context, "menu_type");
            activity.restartInLayout();
        }
    }

    @Override
    protected Object doInBackground(Object... voids) {
        // The cast holds because the caller passes a String[] to execute; urls[0] is the
        // properties file URL.
        return downloadMenuConfig((String[]) voids);
    }

    @Override
    protected void onPostExecute(Object bool) {
        onConfigDownloaded((Boolean) bool);
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
