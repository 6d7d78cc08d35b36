/*
 * Fetches series pages, searches and single series from the API whose base address is GetData.URL,
 * and hands the parsed result to the activity given to the constructor. Each public method builds
 * a path and an Answer. request then does the HTTP GET on a new thread, reads the body, and
 * switches to the main thread with runOnUiThread, where the Answer parses the JSON and calls the
 * matching ServiceResponse method. A non-200 status, an I/O error or a JSON error all end in the
 * same toast, so each request produces either its callback or the toast, not both.
 */
package com.pridano.webseriesdownloader.utils;

import android.app.Activity;
import android.widget.Toast;

import com.pridano.webseriesdownloader.firebaseandadsutils.GetData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Client of the web series API at GetData.URL. Each request runs on its own thread and its answer
 * reaches the activity, which implements ServiceResponse, on the main thread.
 */
public class WebSeriesList {

    private Activity activity;
    private ServiceResponse serviceResponse;

    public WebSeriesList(Activity activity) {
        this.activity = activity;
        // The cast happens here, so an activity that does not implement ServiceResponse throws
        // ClassCastException at construction rather than at the first answer.
        this.serviceResponse = (ServiceResponse) activity;
    }

    // one page of the series in the default (latest) order, page 0 first
    public void getPageDataList(int page) {
        // The page number goes into the query unchanged; total_pages in the answer tells the
        // caller where paging stops.
        request("series?page=" + page, new Answer() {
            @Override
            public void deliver(JSONObject json) throws JSONException {
                serviceResponse.pageData(json.getInt("total_pages"), list(json.getJSONArray("series")));
            }
        });
    }

    // all series matching the values, which come already lower-cased and with spaces as %20
    public void getSearchSeriesList(String sort, String genre, String keywords) {
        // The values are joined without encoding, and an empty value still sends its parameter
        // with nothing after the equals sign.
        request("search?sort=" + sort + "&genre=" + genre + "&keywords=" + keywords, new Answer() {
            @Override
            public void deliver(JSONObject json) throws JSONException {
                serviceResponse.searchSeriesList(list(json.getJSONArray("series")));
            }
        });
    }

    // one series with the series related to it
    public void getWebSeriesData(String id) {
        request("series/" + id, new Answer() {
            @Override
            public void deliver(JSONObject json) throws JSONException {
                // The full series and its related list come from one request, so the callback
                // receives both together.
                serviceResponse.webSeriesData(new WebSeriesData(json.getJSONObject("series")), list(json.getJSONArray("related")));
            }
        });
    }

    /**
     * Builds grid entries from any array of series objects, keeping only _id, poster and rating.
     * One entry missing any of these fails the whole list with JSONException.
     */
    private static ArrayList<WebSeriesDataList> list(JSONArray array) throws JSONException {
        ArrayList<WebSeriesDataList> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            list.add(new WebSeriesDataList(entry.getString("_id"), entry.getString("poster"), entry.getString("rating")));
        }
        return list;
    }

    private void request(final String path, final Answer answer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // body stays null unless the status is 200 and the stream is read to its end; a
                // null body later selects the toast.
                String body = null;
                try {
                    // GetData.URL is used as a plain prefix, so it must end with a slash for paths
                    // such as series?page=0 to join into a valid address.
                    HttpURLConnection connection = (HttpURLConnection) new URL(GetData.URL + path).openConnection();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = connection.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        // Reads in 8 KB chunks until read returns -1 at the end of the stream.
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                        in.close();
                        // The bytes are decoded only after the whole body is collected, so a
                        // multi-byte UTF-8 character split across two chunks still decodes
                        // correctly.
                        body = out.toString("UTF-8");
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A final copy is needed because the inner Runnable can only capture effectively
                // final variables.
                final String result = body;
                // Parsing and the callback run on the main thread, so ServiceResponse methods can
                // touch views directly.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (result != null) {
                                answer.deliver(new JSONObject(result));
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached when the body is null or its JSON failed to parse.
                        Toast.makeText(activity.getApplicationContext(), "Something went wrong!", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }).start();
    }

    /**
     * A per-request parser and dispatcher; a JSONException it throws is caught by request and
     * turned into the toast.
     */
    private interface Answer {
        void deliver(JSONObject json) throws JSONException;
    }

    public interface ServiceResponse {
        void pageList(int totalPages);

        void pageData(int totalPages, ArrayList<WebSeriesDataList> webSeriesDataLists);

        void webSeriesData(WebSeriesData webSeriesData, ArrayList<WebSeriesDataList> relatedList);

        void searchSeriesList(ArrayList<WebSeriesDataList> webSeriesDataList);
    }
}
