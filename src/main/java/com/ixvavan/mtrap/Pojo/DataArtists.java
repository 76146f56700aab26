/*
 * Response body that holds a list of artists under data.
 */
package com.ixvavan.mtrap.Pojo;

import java.util.ArrayList;

public class DataArtists {

    private ArrayList<Artist> data;

    public ArrayList<Artist> getData() {
        return data;
    }
}
