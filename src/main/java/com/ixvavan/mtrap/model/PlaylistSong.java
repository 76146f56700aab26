/*
 * Stores one song entry that belongs to a playlist, as a row of the PlaylistSongs table. The song
 * columns match those of Song, plus a foreign key to the owning Playlist row.
 */
package com.ixvavan.mtrap.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "PlaylistSongs")
public class PlaylistSong extends Model {

    /**
     * Has no getter, unlike in Song, so callers read the public field.
     */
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

    @Column(name = "SongId")
    public String songId;

    /**
     * The ON DELETE CASCADE on this key makes deleting a Playlist row also delete every
     * PlaylistSong row that points to it.
     */
    @Column(name = "Playlist", onDelete = Column.ForeignKeyAction.CASCADE)
    public Playlist playlist;

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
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
