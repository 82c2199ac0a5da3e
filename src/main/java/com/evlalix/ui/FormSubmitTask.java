/*
 * Submits the create form in the background. onPreExecute shows a bare progress dialog.
 * doInBackground posts every field value plus bean_code, app_id and username to the endpoint URL
 * in params[0]. onPostExecute dismisses the dialog and toasts the outcome. Between the two steps,
 * "1" means success and "0" means any failure. The dialog is created in onPreExecute and dismissed
 * in onSubmitResult, so the task relies on AsyncTask's normal call order.
 */
package com.evlalix.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import com.evrotec.pp3.util.AppResources;
import com.evrotec.pp3.util.Utils;

class FormSubmitTask extends AsyncTask {
    private ProgressDialog progressDialog;
    final GeneriCreateActivity activity;

    FormSubmitTask(GeneriCreateActivity createActivity) {
        this.activity = createActivity;
    }

    //params[0] is the endpoint URL.
    protected String submitForm(String... params) {
        // Starting at "0" means a non-200 status returns "0" without the body being read.
        String result = "0";
        // Create a new HttpClient and Post Header
        HttpClient httpclient = new DefaultHttpClient();
        try {
            String url = params[0];
            HttpPost httppost = new HttpPost(url);

            //bean form params.
            List<NameValuePair> kvPairs = new ArrayList<NameValuePair>();

            // Each name in fieldNames must tag an EditText inside formLayout. A missing tag yields
            // null, and the resulting exception is caught below, returning "0".
            for (String name : activity.fieldNames) {
                EditText fieldText = (EditText) activity.formLayout.findViewWithTag(name);
                String value = fieldText.getText().toString();
                kvPairs.add(new BasicNameValuePair(name, value));
            }

            String endpointParams = AppResources.getProperty(ProjectIdentity.getProjectAccount(activity.context),
                    activity.context, "bean_" + activity.beanCode + "_endpoint_params");

            String beanNameCode = Utils.substringBetween(endpointParams, "bean_code:", ";");
            kvPairs.add(new BasicNameValuePair("bean_code", beanNameCode));

            // The account string is split on underscores: "a_42_b_ana" gives app_id "42" and
            // username "ana". An account with fewer than four parts throws and ends as "0".
            String appUID = ProjectIdentity.getProjectAccount(activity.context).split("_")[1];
            kvPairs.add(new BasicNameValuePair("app_id", appUID));

            String userName = ProjectIdentity.getProjectAccount(activity.context).split("_")[3];
            kvPairs.add(new BasicNameValuePair("username", userName));

            httppost.setEntity(new UrlEncodedFormEntity(kvPairs));

            HttpResponse httpResponse = httpclient.execute(httppost);

            int statusCode = httpResponse.getStatusLine().getStatusCode();

            if (statusCode == HttpStatus.SC_OK) {
                BufferedInputStream inputStream = new BufferedInputStream(
                        httpResponse.getEntity().getContent());

                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(inputStream));
                // Only the first line of the body is read, and only an exact "1" counts as
                // success, so "1 " or "OK" both give "0".
                String responseString = reader.readLine();
                if ("1".equals(responseString)) {
                    result = responseString;
                } else {
                    result = "0";
                }
            }
        } catch (Exception e) {
            result = "0";
        } finally {
            // Shutdown runs on every path, whether the post succeeded, failed or threw, releasing
            // the client's connections.
            httpclient.getConnectionManager().shutdown();
        }
        return result;
    }


    protected void onSubmitResult(String result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        if ("1".equals(result)) {
            // The activity is finished before the success toast is shown; the toast uses
            // activity.context.
            activity.finish();
            Toast.makeText(activity.context, "SUCCESS", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(activity.context, "FAILED", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    protected Object doInBackground(Object... params) {
        return submitForm((String[]) params);
    }


    @Override
    protected void onPostExecute(Object result) {
        onSubmitResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // With a null title and message, the dialog's content is replaced by a bare spinning
        // ProgressBar.
        progressDialog = ProgressDialog.show(activity.context, null, null);
        progressDialog.setContentView(new ProgressBar(activity.context));
    }
}
