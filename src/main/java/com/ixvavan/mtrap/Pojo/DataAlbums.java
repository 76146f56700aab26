/*
 * Response body that holds a list of albums under data.
 */
package com.ixvavan.mtrap.Pojo;

import java.util.ArrayList;

public class DataAlbums {

    private ArrayList<Album> data;

    public ArrayList<Album> getData() {
        return data;
    }
}
