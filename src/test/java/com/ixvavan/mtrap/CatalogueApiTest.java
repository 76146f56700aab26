/*
 * Calls every API method synchronously against a local catalogue server and checks the parsed
 * bodies, including how each method's parameters pick the results.
 */
package com.ixvavan.mtrap;

import com.ixvavan.mtrap.Pojo.Artist;
import com.ixvavan.mtrap.Pojo.Song;
import com.ixvavan.mtrap.extras.Config;
import com.ixvavan.mtrap.rest.API;
import com.ixvavan.mtrap.rest.RestClient;

import org.junit.Test;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import catalogue.CatalogueServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class CatalogueApiTest extends AppTest {

    /**
     * Maps items to their names so that whole lists, in order, can be compared.
     */
    private static <T> List<String> names(List<T> items, Function<T, String> name) {
        return items.stream().map(name).collect(Collectors.toList());
    }

    @Test
    public void eachCallComesBackParsedWithWhatItsParametersPick() throws Exception {
        CatalogueServer server = new CatalogueServer(0);
        // Saved before getApi, which reads the base URL when it builds the client.
        Config.getPreference().putString(RestClient.BASE_URL_KEY, server.url());
        API api = RestClient.getApi();
        try {
            assertEquals(List.of("Camino de Sal", "Luz de Faro", "Verde Mar"),
                    names(api.GetTopSongs().execute().body().getData(), Song::getSong));
            assertEquals(List.of("Luna Verde", "Los Faros"), names(api.GetArtists().execute().body().getData(), Artist::getArtist));
            assertEquals(3, api.GetAllArtists().execute().body().getData().size());
            assertEquals("Los Faros", api.GetArtist("2").execute().body().getData().getArtist());
            // An unknown id gives a body whose data is null.
            assertNull(api.GetArtist("99").execute().body().getData());
            assertEquals(List.of("Camino de Sal", "Verde Mar"),
                    names(api.GetArtistDetailSongs("1", 2).execute().body().getData(), Song::getSong));
            assertEquals(3, api.GetArtistDetailSongs("1", 0).execute().body().getData().size());
            assertEquals("Puerto", api.GetArtistDetailAlbums("2").execute().body().getData().get(0).getAlbum());
            assertEquals(2, api.GetAlbumDetailSongs("10").execute().body().getData().size());
            assertEquals("Para el viaje", api.GetPlaylistRecommended().execute().body().getData().get(0).getName());
            assertEquals(List.of("Luz de Faro", "Marea Alta"),
                    names(api.GetPlaylistDetail("20").execute().body().getData(), Song::getSong));
            assertEquals("Marea Alta", api.GetSongDetail("104").execute().body().getData().get(0).getSong());
            // "MAR" matches "Verde Mar", so song search ignores case; "mar" finds the artist named
            // "Mar Abierto".
            assertEquals(List.of("Verde Mar", "Marea Alta"),
                    names(api.GetFullSearch("MAR").execute().body().getSongs(), Song::getSong));
            assertEquals(List.of("Mar Abierto"), names(api.GetFullSearch("mar").execute().body().getArtists(), Artist::getArtist));
            assertEquals("Escucha sin pausas", api.GetWDGAds().execute().body().getData().get(0).getTitle());
            assertFalse(api.GetNeedUpgrade().execute().body().isUpgrade());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop();
        }
    }
}
