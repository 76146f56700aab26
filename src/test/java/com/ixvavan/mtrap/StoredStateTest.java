/*
 * Checks that the saved player list and position are read back after resetApp, and that a position
 * of 5 reads back as 0. It also checks, through reflection, the table name on Song and the
 * cascading delete on PlaylistSong's playlist column.
 */
package com.ixvavan.mtrap;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.ixvavan.mtrap.extras.Config;
import com.ixvavan.mtrap.model.PlaylistSong;
import com.ixvavan.mtrap.model.Song;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StoredStateTest extends AppTest {

    @Test
    public void savedListAndPositionComeBackAfterARestart() throws Exception {
        Config.getPreference().putListObject(Config.PLAYER_CURRENT_DATA, songs(SONGS));
        Config.getPreference().putInt(Config.PLAYER_CURRENT_POSITION, 2);
        resetApp();
        // Position 2 selects the third saved song, whose title is expected to be "Three".
        assertEquals("Three", Config.getCurrentData().get(Config.getCurrentPosition()).getSong());

        Config.getPreference().putInt(Config.PLAYER_CURRENT_POSITION, 5);
        resetApp();
        // After 5 is stored, getCurrentPosition is expected to return 0.
        assertEquals(0, Config.getCurrentPosition());
    }

    @Test
    public void modelsNameTheirTablesAndCascadeFromTheirPlaylist() throws Exception {
        assertEquals("Songs", Song.class.getAnnotation(Table.class).name());
        // getField finds only public fields, so this line throws if playlist is not public.
        Column playlist = PlaylistSong.class.getField("playlist").getAnnotation(Column.class);
        assertEquals(Column.ForeignKeyAction.CASCADE, playlist.onDelete());
    }
}
