/*
 * Runs one HTTP request off the UI thread and hands the result back on it. doInBackground reads
 * the whole body of the first connection passed to execute, optionally rewrites it through the
 * Decorator, and keeps it in _info; onPostExecute then passes _info to the Handler and drops every
 * reference. The Handler gets a LoadedInfo with status 408 and null data on a socket timeout, and
 * null on any other failure.
 */
package jp.syvoto.legion.util;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class BackgroundLoader extends AsyncTask<HttpURLConnection, Void, Void> {

    public interface Handler {
        void handle(LoadedInfo info);
    }

    public interface Decorator {
        String decorate(String data);
    }

    public BackgroundLoader(Handler handler, Decorator decorator) {
        this.handler = handler;
        this.decorator = decorator;
    }

    public BackgroundLoader(Handler handler) {
        this(handler, null);
    }

    private Handler handler;
    private Decorator decorator;
    private LoadedInfo _info = null;

    @Override
    protected Void doInBackground(HttpURLConnection... httpUrlConnection) {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        try {

            // リクエストに対するレスポンスを取得
            urlConnection = httpUrlConnection[0];
            // Thirty-second limits for connecting and for each read; exceeding either throws
            // SocketTimeoutException, handled below as status 408.
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            urlConnection.connect();

            reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

            StringBuilder buf = new StringBuilder();
            String text;
            // readLine strips line endings, so a newline is appended to each line; an empty body
            // yields an empty string.
            while ((text = reader.readLine()) != null) {
                buf.append(text);
                buf.append("\n");
            }
            text = buf.toString();
            if (decorator != null) {
                text = decorator.decorate(text);
            }

            // The status is read after the body; HttpURLConnection throws from getInputStream on
            // 4xx and 5xx statuses, so those land in the generic catch and yield null instead of a
            // LoadedInfo.
            _info = new LoadedInfo(text, urlConnection.getURL(), urlConnection.getResponseCode());
            return null;

        } catch (SocketTimeoutException e) {
            Log.d("ERROR", "loading timed out. url=" + httpUrlConnection[0], e);
            _info = new LoadedInfo(null, urlConnection.getURL(), 408);
            return null;
        } catch (Exception e) {
            Log.d("ERROR","loadUrl failed. url=" + httpUrlConnection[0], e);
            _info = null;
            return null;
        }
        finally {
            // Releases the resources used by the object.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) { /* Not need for me */ }
            }
            // Release the connection.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Void v) {
        // Runs on the UI thread, so the Handler must accept null. Clearing the fields afterwards
        // releases the Handler and Decorator, and an AsyncTask can execute only once anyway.
        handler.handle(_info);
        _info = null;
        decorator = null;
        handler = null;
    }

    public static class LoadedInfo {
        public LoadedInfo(String data, URL url, int statusCode) {
            this.data = data;
            this.url = url;
            this.statusCode = statusCode;
        }

        public final String data;
        public final URL url;
        public final int statusCode;

        @Override
        public String toString() {
            return "{ statusCode: " + Integer.toString(statusCode) + ", data: \"" + data + "\", url: \"" + url + "\" }";
        }
    }
}
