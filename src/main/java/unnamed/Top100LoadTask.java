/*
 * Fetches the Top 100 list over HTTP on a background thread and hands it to the UI. doInBackground
 * runs fetchTop100, which turns on the refresh indicator, posts to the server endpoint for the
 * chosen algorithm and parses the body with Gson into a List<Top100>. A non-200 status or any
 * caught exception yields null. onPostExecute then runs on the UI thread, stores a non-null list
 * in Top100Cache and redraws the table, and turns the refresh indicator off either way.
 */
package unnamed;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;
import com.justanothertry.bitcoinminer.activity.MainActivity;
import com.justanothertry.bitcoinminer.model.Top100;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public final class Top100LoadTask extends AsyncTask {
    private MainActivity mainActivity;
    /**
     * Captured at creation, so a later change to Settings.algorithm does not affect a task that is
     * already running.
     */
    private int algorithm;

    public Top100LoadTask(MainActivity mainActivity, int algorithm) {
        this.mainActivity = mainActivity;
        this.algorithm = algorithm;
    }

    private List<Top100> fetchTop100() {
        // Called from the worker thread; setRefreshing moves the menu change to the UI thread.
        Top100Fragment.setRefreshing(mainActivity, true);

        int CONNECTION_TIMEOUT = 10000;
        int DATARETRIEVAL_TIMEOUT = 10000;
        final HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, CONNECTION_TIMEOUT);
        // Both limits are in milliseconds: 10 seconds to connect, and 10 seconds of silence while
        // reading.
        HttpConnectionParams.setSoTimeout(httpParams, DATARETRIEVAL_TIMEOUT);
        DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParams);
        // Algorithm 0 selects the Scrypt endpoint; every other value keeps the SHA endpoint.
        String endpoint = "getTop100SHA";

        if (this.algorithm == 0) {
            endpoint = "getTop100Scrypt";
        }

        HttpPost httpPost = new HttpPost(Settings.top100Server + "/armMiner/" + endpoint);

        try {
            HttpResponse httpResponse = defaultHttpClient.execute(httpPost);
            StatusLine statusLine = httpResponse.getStatusLine();
            int statusCode = statusLine.getStatusCode();

            // Any other status skips parsing and falls through to return null.
            if (statusCode == HttpStatus.SC_OK) {
                HttpEntity entity = httpResponse.getEntity();
                InputStream inputStream = entity.getContent();
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int current = 0;

                // read returns -1 at the end of the stream, and each chunk of up to 1024 bytes is
                // copied, so the whole body ends up in one array.
                while ((current = inputStream.read(data, 0, data.length)) != -1) {
                    bao.write(data, 0, current);
                }

                data = bao.toByteArray();

                JsonReader jsonReader = null;

                try {

                    // set up the JSON parser and read the response as a list of Top100
                    Gson gson = new GsonBuilder().create();
                    Top100TypeToken top100TypeToken = new Top100TypeToken(this);
                    Type type = top100TypeToken.getType();
                    // Decoded as UTF-8 whatever charset the response declares.
                    String input = new String(data, "utf-8");
                    StringReader reader = new StringReader(input);
                    jsonReader = new JsonReader(reader);
                    Object result = gson.fromJson(jsonReader, type);

                    if (result != null) {
                        try {
                            // Rejects content left after the parsed value. The JsonIOException is
                            // caught below, so the method returns null instead of a partial
                            // result.
                            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                                throw new JsonIOException("JSON document was not fully consumed.");
                            }
                        } catch (MalformedJsonException e) {
                            throw new JsonSyntaxException(e);
                        } catch (IOException e) {
                            throw new JsonIOException(e);
                        }
                    }

                    // An empty body or a JSON null makes result null, which skips the trailing
                    // check and is returned as is.
                    return (List<Top100>) result;
                } catch (JsonParseException parseException) {
                    parseException.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (ClientProtocolException cpe) {
            cpe.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the connection, and with it the response stream, on every path.
            defaultHttpClient.getConnectionManager().shutdown();
        }

        return null;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The params are ignored, and callers run execute() with no arguments.
        return fetchTop100();
    }

    @Override
    protected final void onPostExecute(Object result) {
        @SuppressWarnings("unchecked")
        List<Top100> top100List = (List<Top100>) result;

        if (top100List != null) {
            // A failed load keeps the previously cached list and the current table.
            Top100Cache.top100List = top100List;

            Top100Fragment.populateTable(top100List);
        }

        // Runs even when the load failed, so the indicator is cleared after a failed load too.
        Top100Fragment.setRefreshing(mainActivity, false);
    }
}
