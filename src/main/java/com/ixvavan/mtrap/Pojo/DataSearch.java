/*
 * Search response body: matching songs and matching artists, kept as two separate lists.
 */
package com.ixvavan.mtrap.Pojo;

import java.util.ArrayList;

public class DataSearch {

    private ArrayList<Song> songs;
    private ArrayList<Artist> artists;

    public ArrayList<Song> getSongs() {
        return songs;
    }

    public ArrayList<Artist> getArtists() {
        return artists;
    }
}
