package com.pridano.webseriesdownloader.utils;

import java.io.Serializable;

/**
 * One entry of a poster grid: the series id, its poster address and its rating.
 */
public class WebSeriesDataList implements Serializable {
    private String id;
    private String poster;
    private String rating;

    public WebSeriesDataList(String id, String poster, String rating) {
        this.id = id;
        this.poster = poster;
        this.rating = rating;
    }

    public String getId() {
        return id;
    }

    public String getPoster() {
        return poster;
    }

    public String getRating() {
        return rating;
    }
}
