/*
 * Response body that holds a list of songs under data; the top-songs load reads it.
 */
package com.ixvavan.mtrap.Pojo;

import java.util.ArrayList;

public class DataSongs {

    private ArrayList<Song> data;

    public ArrayList<Song> getData() {
        return data;
    }
}
