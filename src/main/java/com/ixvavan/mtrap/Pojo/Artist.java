/*
 * An artist's id, name and image, as parsed from the catalogue's JSON.
 */
package com.ixvavan.mtrap.Pojo;

public class Artist {

    private String id;
    private String artist;
    private String image;

    public String getId() {
        return id;
    }

    public String getArtist() {
        return artist;
    }

    public String getImage() {
        return image;
    }
}
