/*
 * Response body that holds a list of playlists under data.
 */
package com.ixvavan.mtrap.Pojo;

import java.util.ArrayList;

public class DataPlaylist {

    private ArrayList<Playlist> data;

    public ArrayList<Playlist> getData() {
        return data;
    }
}
