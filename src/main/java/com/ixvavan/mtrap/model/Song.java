/*
 * Persists a song's metadata as a row of the Songs table through ActiveAndroid. All columns are
 * strings, each exposed by a getter, and none links the row to a playlist.
 */
package com.ixvavan.mtrap.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Songs")
public class Song extends Model{

    @Column(name = "ArtistId")
    public String artistId;

    @Column(name = "Album")
    public String album;

    @Column(name = "Artist")
    public String artist;

    @Column(name = "Duration")
    public String duration;

    @Column(name = "Image1")
    public String image1;

    @Column(name = "Mp3")
    public String mp3;

    @Column(name = "Song")
    public String song;

    @Column(name = "Url")
    public String url;

    /**
     * Held in its own string column, apart from the numeric row id that ActiveAndroid's Model
     * assigns when the row is saved.
     */
    @Column(name = "SongId")
    public String songId;

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getArtistId() {
        return artistId;
    }

    public String getDuration() {
        return duration;
    }

    public String getImage1() {
        return image1;
    }

    public String getMp3() {
        return mp3;
    }

    public String getSong() {
        return song;
    }

    public String getUrl() {
        return url;
    }

    public String getSongId() {
        return songId;
    }
}
