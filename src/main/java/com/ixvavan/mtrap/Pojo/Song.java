package com.ixvavan.mtrap.Pojo;

/**
 * A song as the catalogue server sends it; an empty id marks a song without artwork.
 */
public class Song {

    private String id;
    private String song;
    private String album;
    private String artist;
    private String image;
    private String mp3;

    public String getId() {
        return id;
    }

    public String getSong() {
        return song;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getImage() {
        return image;
    }

    public String getMp3() {
        return mp3;
    }
}
