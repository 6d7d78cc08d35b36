/*
 * Parses one series JSON object into a tree: the series fields, a Seasons list, Episodes inside
 * each season and Torrents inside each episode, each torrent with a quality and a URL. The
 * constructors chain downward, so one call to the outer constructor parses the whole tree. A
 * missing or mistyped key at any level throws JSONException, and then no object is returned. Every
 * class implements Serializable, and the lists are ArrayLists, so the whole tree can be written
 * with Java serialization.
 */
package com.pridano.webseriesdownloader.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A whole series as the web API sends it, with its seasons, episodes and download links.
 */
public class WebSeriesData implements Serializable {
    private String _id;
    private String title;
    private String year;
    private ArrayList<String> genres = new ArrayList<>();
    private String rating;
    private String synopsis;
    private String poster;
    private String fanart;
    private int num_seasons;
    private ArrayList<Seasons> seasons = new ArrayList<>();

    public WebSeriesData(JSONObject json) throws JSONException {
        // getString throws on a missing key and turns non-string values such as numbers into their
        // text, so year and rating stay strings even when the API sends numbers.
        _id = json.getString("_id");
        title = json.getString("title");
        year = json.getString("year");
        rating = json.getString("rating");
        synopsis = json.getString("synopsis");
        poster = json.getString("poster");
        fanart = json.getString("fanart");
        // num_seasons is stored as sent and is not compared with the length of the seasons array
        // parsed below.
        num_seasons = json.getInt("num_seasons");
        JSONArray genreArray = json.getJSONArray("genres");
        // Genres keep the API's order; an empty array leaves the list empty.
        for (int i = 0; i < genreArray.length(); i++) {
            genres.add(genreArray.getString(i));
        }
        JSONArray seasonArray = json.getJSONArray("seasons");
        for (int i = 0; i < seasonArray.length(); i++) {
            seasons.add(new Seasons(seasonArray.getJSONObject(i)));
        }
    }

    public String get_id() {
        return _id;
    }

    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }

    public ArrayList<String> getGenres() {
        return genres;
    }

    public String getRating() {
        return rating;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getPoster() {
        return poster;
    }

    public String getFanart() {
        return fanart;
    }

    public int getNum_seasons() {
        return num_seasons;
    }

    public ArrayList<Seasons> getSeasons() {
        return seasons;
    }

    /**
     * A season is built from its episodes array alone; any other key of the season object is
     * ignored.
     */
    public static class Seasons implements Serializable {
        private ArrayList<Episodes> episodes = new ArrayList<>();

        /**
         * Package-private, so seasons are only built by parsing within this package.
         */
        Seasons(JSONObject json) throws JSONException {
            JSONArray episodeArray = json.getJSONArray("episodes");
            for (int i = 0; i < episodeArray.length(); i++) {
                episodes.add(new Episodes(episodeArray.getJSONObject(i)));
            }
        }

        public ArrayList<Episodes> getEpisodes() {
            return episodes;
        }
    }

    /**
     * Each episode keeps episode_no as sent rather than its list position, so gaps or a
     * non-ascending order survive parsing.
     */
    public static class Episodes implements Serializable {
        private int episode_no;
        private String title;
        private ArrayList<Torrents> torrents = new ArrayList<>();

        Episodes(JSONObject json) throws JSONException {
            episode_no = json.getInt("episode_no");
            title = json.getString("title");
            JSONArray torrentArray = json.getJSONArray("torrents");
            for (int i = 0; i < torrentArray.length(); i++) {
                torrents.add(new Torrents(torrentArray.getJSONObject(i)));
            }
        }

        public int getEpisode_no() {
            return episode_no;
        }

        public String getTitle() {
            return title;
        }

        public ArrayList<Torrents> getTorrents() {
            return torrents;
        }
    }

    /**
     * One download link of an episode; quality is free text from the API.
     */
    public static class Torrents implements Serializable {
        private String quality;
        private String url;

        Torrents(JSONObject json) throws JSONException {
            quality = json.getString("quality");
            url = json.getString("url");
        }

        public String getQuality() {
            return quality;
        }

        public String getUrl() {
            return url;
        }
    }
}
