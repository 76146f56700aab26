/*
 * Response body for the ads call, with the ads listed under data.
 */
package com.ixvavan.mtrap.Pojo;

import java.util.ArrayList;

public class AdvertisingOwnData {

    private ArrayList<AdvertisingOwn> data;

    public ArrayList<AdvertisingOwn> getData() {
        return data;
    }
}
