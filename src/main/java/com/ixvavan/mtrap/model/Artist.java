/*
 * Maps an artist to a row of the ActiveAndroid Artists table, holding a string id, a display name
 * and an image string, each exposed through a plain getter.
 */
package com.ixvavan.mtrap.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Artists")
public class Artist extends Model {

    @Column(name = "ArtistId")
    public String artistId;

    @Column(name = "artist")
    public String artist;

    @Column(name = "Image")
    public String image;

    public String getArtistId() {
        return this.artistId;
    }

    public String getArtist() {
        return artist;
    }

    public String getImage() {
        return image;
    }
}
