package com.ixvavan.mtrap.Pojo;

/**
 * data is null when no artist has the asked id.
 */
public class DataArtist {

    private Artist data;

    public Artist getData() {
        return data;
    }
}
