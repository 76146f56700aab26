/*
 * Declares the Retrofit endpoints for the JSON backend. Each method returns a Call that runs only
 * once it is executed or enqueued, and its body is converted into the given data class. Because
 * each path starts with a slash, Retrofit resolves it from the root of the base URL's host.
 */
package com.ixvavan.mtrap.rest;

import com.ixvavan.mtrap.Pojo.AdvertisingOwnData;
import com.ixvavan.mtrap.Pojo.DataAlbums;
import com.ixvavan.mtrap.Pojo.DataArtist;
import com.ixvavan.mtrap.Pojo.DataArtists;
import com.ixvavan.mtrap.Pojo.DataPlaylist;
import com.ixvavan.mtrap.Pojo.DataSearch;
import com.ixvavan.mtrap.Pojo.DataSongs;
import com.ixvavan.mtrap.Pojo.NeedUpgrade;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface API {

    @GET("/artists.json")
    Call<DataArtists> GetArtists();

    @GET("/artist-all.json")
    Call<DataArtists> GetAllArtists();

    @GET("/top.json")
    Call<DataSongs> GetTopSongs();

    @GET("/artist.json")
    Call<DataArtist> GetArtist(@Query("id") String artistId);

    /**
     * The top value is sent as the top query parameter, next to the artist id.
     */
    @GET("/artist-songs.json")
    Call<DataSongs> GetArtistDetailSongs(@Query("artistid") String artistId, @Query("top") int top);

    @GET("/albums.json")
    Call<DataAlbums> GetArtistDetailAlbums(@Query("artistid") String artistId);

    @GET("/album-songs.json")
    Call<DataSongs> GetAlbumDetailSongs(@Query("albumid") String albumId);

    @GET("/playlist.json")
    Call<DataPlaylist> GetPlaylistRecommended();

    @GET("/playlist-songs.json")
    Call<DataSongs> GetPlaylistDetail(@Query("playlistid") String playlistId);

    @GET("/song-detail.json")
    Call<DataSongs> GetSongDetail(@Query("id") String songId);

    /**
     * The query text is URL-encoded by Retrofit when it builds the q parameter.
     */
    @GET("/full-search.json")
    Call<DataSearch> GetFullSearch(@Query("q") String query);

    @GET("/wdg-ads-list.json")
    Call<AdvertisingOwnData> GetWDGAds();

    /**
     * Unlike the other endpoints, this path has no json extension, but its body is still converted
     * into NeedUpgrade.
     */
    @GET("/upgrade.admin")
    Call<NeedUpgrade> GetNeedUpgrade();
}
