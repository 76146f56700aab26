package com.ixvavan.mtrap.Pojo;

/**
 * One of the app's own ads: what it shows and where it leads.
 */
public class AdvertisingOwn {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
