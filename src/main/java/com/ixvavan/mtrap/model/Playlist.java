/*
 * Persists a playlist as a row of the Playlists table, keeping its name and a stored song count.
 */
package com.ixvavan.mtrap.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Playlists")
public class Playlist extends Model {

    @Column(name = "Name")
    public String name;

    /**
     * Set and read as given, not counted from rows here.
     */
    @Column(name = "TotalSongs")
    public int totalSongs;

    public int getTotalSongs() {
        return totalSongs;
    }

    public String getName() {
        return name;
    }
}
