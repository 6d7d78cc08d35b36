/*
 * Keeps the watch-later list as one JSON string under the key list in the private WISH_LIST
 * preferences. Every operation reads the whole array, changes it in memory and writes it back,
 * with no cached copy. Each call therefore sees the latest saved state.
 */
package com.pridano.webseriesdownloader.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The watch-later list, kept in SharedPreferences as a JSON array of [id, poster, rating] entries
 * in the order they were added.
 */
public class WishList {

    private SharedPreferences preferences;

    public WishList(Context context) {
        preferences = context.getSharedPreferences("WISH_LIST", Context.MODE_PRIVATE);
    }

    private JSONArray saved() {
        try {
            // With nothing saved, the default "[]" gives an empty array; text that fails to parse
            // also falls back to an empty array.
            return new JSONArray(preferences.getString("list", "[]"));
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONArray();
        }
    }

    private void save(JSONArray list) {
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the next saved() already sees the change.
        preferences.edit().putString("list", list.toString()).apply();
    }

    // a new list on every call
    public ArrayList<WebSeriesDataList> get() {
        ArrayList<WebSeriesDataList> list = new ArrayList<>();
        JSONArray saved = saved();
        for (int i = 0; i < saved.length(); i++) {
            JSONArray entry = saved.optJSONArray(i);
            list.add(new WebSeriesDataList(entry.optString(0), entry.optString(1), entry.optString(2)));
        }
        return list;
    }

    public boolean checkWatchLater(String id) {
        for (WebSeriesDataList entry : get()) {
            if (entry.getId().equals(id))
                return true;
        }
        return false;
    }

    public void add(WebSeriesData webSeriesData) {
        JSONArray saved = saved();
        // No duplicate check is made here: adding the same series twice stores two entries.
        saved.put(new JSONArray().put(webSeriesData.get_id()).put(webSeriesData.getPoster()).put(webSeriesData.getRating()));
        save(saved);
    }

    public void remove(String id, String title) {
        JSONArray saved = saved();
        JSONArray kept = new JSONArray();
        for (int i = 0; i < saved.length(); i++) {
            // Every entry with this id is dropped, so duplicates go together, and the remaining
            // entries keep their order.
            if (!id.equals(saved.optJSONArray(i).optString(0)))
                kept.put(saved.opt(i));
        }
        save(kept);
    }
}
