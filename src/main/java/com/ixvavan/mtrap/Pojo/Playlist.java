/*
 * A playlist's id and display name.
 */
package com.ixvavan.mtrap.Pojo;

public class Playlist {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
