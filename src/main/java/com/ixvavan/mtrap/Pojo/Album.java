/*
 * An album's id and name, as parsed from the catalogue's JSON.
 */
package com.ixvavan.mtrap.Pojo;

public class Album {

    private String id;
    private String album;

    public String getId() {
        return id;
    }

    public String getAlbum() {
        return album;
    }
}
