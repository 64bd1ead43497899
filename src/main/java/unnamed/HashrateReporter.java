/*
 * Shares the best hashrate of one algorithm with the ranking server on a background thread.
 * doInBackground posts the rate, the algorithm and the previous result ID in the query string,
 * sends the device model as a form field, and returns the response body only for HTTP 200.
 * onPostExecute runs on the UI thread. A body that parses as a long becomes
 * Settings.serverResultId and is saved under "s13"; a null result turns Share back on so the user
 * can retry.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.JsonIOException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class HashrateReporter extends AsyncTask {
    /**
     * Sent unchanged as the resultId query parameter; a successful reply replaces
     * Settings.serverResultId with the server's new value.
     */
    private long resultId;
    /**
     * 0 selects "scrypt" and Settings.scryptRate; any other value selects "sha256d" and
     * Settings.sha256dRate.
     */
    private int algorithm;

    public HashrateReporter(int algorithm, long resultId) {
        this.algorithm = algorithm;
        this.resultId = resultId;
    }

    private String postHashrate() {
        HttpParams httpParameters = new BasicHttpParams();
        // Both the connect timeout and the read timeout are 10 seconds, so an unreachable server
        // ends in an IOException and a null result instead of a task that never finishes.
        int timeoutConnection = 10000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = 10000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        String algo_s = algorithm == 0 ? "scrypt"
                : "sha256d";
        float hashrate_f = algorithm == 0 ? Settings.scryptRate
                : Settings.sha256dRate;

        // The float is appended in Java's default format, so a rate of 12.5 is sent as
        // hashrate=12.5.
        HttpPost httppost = new HttpPost(Settings.hashrateServer + "/armMiner/postHashrate?algo=" + algo_s
                + "&hashrate=" + hashrate_f + "&resultId=" + resultId);

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
        NameValuePair deviceModel = new BasicNameValuePair("deviceModel",
                StorageHelper.getDeviceModel());
        nameValuePairs.add(deviceModel);

        try {
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            HttpResponse httpResponse = httpclient.execute(httppost);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                InputStream inStream = httpResponse.getEntity().getContent();
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int count = -1;
                // Reads the body in chunks of up to 1024 bytes until the end of the stream, so a
                // body of any length is collected whole.
                while ((count = inStream.read(data, 0, data.length)) != -1) {
                    bo.write(data, 0, count);
                }

                byte[] tmpByte = bo.toByteArray();

                try {
                    return new String(tmpByte, "utf-8");
                } catch (JsonIOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the connection, and with it the response stream, on every path.
            httpclient.getConnectionManager().shutdown();
        }

        // Reached on a non-200 status, on any network failure and on a failed decode, so
        // onPostExecute sees every failure the same way.
        return null;
    }


    @Override
    protected final Object doInBackground(Object... params) {
        return postHashrate();
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The cast holds because doInBackground returns only a String or null.
        String s = (String) result;
        super.onPostExecute(s);
        if (s != null) {
            try {
                // A body such as "42" stores 42. A non-numeric body throws NumberFormatException,
                // which is caught and printed, leaving the old ID and the prefs as they were.
                Settings.serverResultId = Long.parseLong(s);

                SharedPreferences.Editor editor = Settings.prefs.edit();
                editor.putLong("s13", Settings.serverResultId);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Only a null result reaches here. A body that fails to parse re-enables nothing and
            // sets no share flag.
            MiningFragment.setShareEnabled(true);
            Settings.shareEnabled = true;
        }
    }
}
