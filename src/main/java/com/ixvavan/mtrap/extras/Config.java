/*
 * Central holder of constants and shared static state for the app: cache and preference keys,
 * server URL pieces, fragment tags, and notification and player broadcast action strings. The
 * preference store is built lazily on first use. The current play list and position live in static
 * fields that fall back to the values saved in that store under PLAYER_CURRENT_DATA and
 * PLAYER_CURRENT_POSITION. Every field is static, so all callers share one copy.
 */
package com.ixvavan.mtrap.extras;

import android.content.Intent;

import com.ixvavan.mtrap.MainApplication;
import com.ixvavan.mtrap.Pojo.Artist;
import com.ixvavan.mtrap.Pojo.Song;

import java.util.ArrayList;

public class Config {

    public static final String BASE_PACKAGE_NAME = "com.ixvavan.mtrap.";

    public static final String CacheName = "gomusica.com_CacheMN";
    public static final String CacheExpireInterstitial = "gomusica.com_CacheExpire";
    public static final  String CacheExpireList="gomusica.com_CacheExpire_List";

    /**
     * 4 * 60 evaluates to 240 for the list and own-ad intervals, and 2 * 1000 below evaluates to
     * 2000.
     */
    public static final int cacheMinDurationList = 4 * 60;
    public static final int cacheDurationInterstitial = 13;
    public static final int timeToLoadInterstitial = 2 * 1000 ;
    public static final int intervalAdOwnMinWhenExit = 4 * 60;
    public static final int intervalAdOwnMin = 4 * 60;

    public static final  String SERVER = "musicstream.example";
    public static final  String DOMAIN = "http://www."+SERVER;
    public static final  String BASENAME = "gomusica";
    public static final  String UPGRADE_URL = "/upgrade.admin";
    public static final  String CACHE_VERSION = "http://apiv1."+SERVER+"/vcache.admin";
    public static final String CDN_DOMAIN="http://cdn."+SERVER+"/artists/";
    public static final  String BASE_URL = "http://apiv1."+SERVER+"/";
    public static final  String TOP_PLAYLISTS_URL = "/playlist.json";
    public static final  String TOP_ARTISTS_URL = "/artists.json";
    public static final  String TOP_SONGS_URL = "/top.json";
    public static final  String ALBUMS_URL = "/albums.json";
    public static final String FULL_SEARCH = "/full-search.json";
    public static final String SONG_DETAIL_URL = "/song-detail.json";
    public static final String ARTISTS_DETAIL_URL = "/artist-songs.json";
    public static final String ARTIST_URL = "/artist.json";
    public static final String TOP_ALL_ARTISTS_URL = "/artist-all.json";
    public static final String ALBUMS_DETAIL_URL = "/album-songs.json";
    public static final String PLAYLIST_DETAIL_URL = "/playlist-songs.json";

    /**
     * These start at 0 and stay 0 until some code assigns the real screen metrics, so readers
     * should treat 0 as not yet known.
     */
    public static int deviceWidth = 0;
    public static int deviceHeight = 0;
    public static int deviceDensityDpi = 0;
    public static final int MinWidthDevice = 480;
    public static int imageToLoad = 2;

     /**
      * Created on the first getPreference call from MainApplication's context and reused
      * afterward, so that context must be available before the first call.
      */
     private static TinyDB preference;
    public static TinyDB getPreference(){
        if (preference==null){
            preference = new TinyDB(MainApplication.getAppContext());
        }
        return preference;
    }

    public static Intent serviceIntent;
        public  static String CURRENT_FRAGMENT;

        public static final String ARTIST_SONG_LIST="ARTIST_SONG_LIST";
        public static final String HOME="HOME";
        public static final String RECOMMENDED="RECOMMENDED";
        public static final String TOP_SONG_LIST="TOP_SONG_LIST";
        public static final String ARTIST_LIST="ARTIST_LIST";
        public static final String MYPLAYLIST="MY_PLAYLIST";
        public static final String MYPLAYLIST_SONG="MY_PLAYLIST_SONG";
        public static final String ARTIST="ARTIST";
        public static final String ALBUM="ALBUM";
        public static final String ARTIST_ALBUMS_LIST="ARTIST_ALBUMS_LIST";
        public static final String ARTIST_FAVORITE="ARTIST_FAVORITE";
        public static final String FAVOURITE_SONGS="FAVOURITE_SONGS";
        public static final String PLAYLIST="PLAYLIST";
        public static final String SEARCH="SEARCH";
        public static final String LIST_OTHERS_1="LIST_OTHERS_1";
        public static final String LIST_OTHERS_2="LIST_OTHERS_2";
        /**
         * The value includes a trailing space, so any string compared against this tag must carry
         * it too.
         */
        public static final String INDEX_ADS_LIST="INDEX_ADS_LIST ";
        public static final String OTHER="OTHER";
        public static Artist CURRENT_ARTIST;

    public static ArrayList<Song> mCurrentData =new ArrayList<>();
    public static int mCurrentPosition =-1;
    /**
     * Returns the in-memory list, but when it is null or empty reloads it from the preference
     * store under PLAYER_CURRENT_DATA; if the stored list is also empty, the reload repeats on
     * every call.
     */
    public static ArrayList<Song> getCurrentData() {
        if (mCurrentData == null || mCurrentData.size()<=0){mCurrentData = getPreference().getListObject(PLAYER_CURRENT_DATA, Song.class);}
        return mCurrentData;}
    /**
     * Loads the saved position, defaulting to 0, only while the field is still negative (it starts
     * at -1). It then resets the position to 0 when it is past the end of getCurrentData(); e.g. a
     * stored 5 with a 3-song list gives 0, and an empty list also gives 0.
     */
    public static int getCurrentPosition() {
        if(mCurrentPosition<0){mCurrentPosition = getPreference().getInt(PLAYER_CURRENT_POSITION,0);}
        if (mCurrentPosition >= getCurrentData().size()){mCurrentPosition = 0;}
        return mCurrentPosition;}
    public static String mCurrentId="";
    public static boolean ShowInterstitial = false;
    public static boolean GetExpireList = false;

        public static final String NOTIFICATION_PAUSE = "com.ixvavan.mtrap.notification.PAUSE";
        public static final String NOTIFICATION_PLAY = "com.ixvavan.mtrap.notification.PLAY";
        public static final String NOTIFICATION_PREVIOUS = "com.ixvavan.mtrap.notification.PREVIOUS";
        public static final String NOTIFICATION_NEXT = "com.ixvavan.mtrap.notification.NEXT";
        public static final String NOTIFICATION_CLOSE = "com.ixvavan.mtrap.notification.CLOSE";

        /**
         * BASE_PACKAGE_NAME already ends in a dot, so this becomes
         * "com.ixvavan.mtrap.END_PLAYER".
         */
        public static final String PLAYER_SERVICE_FINISH = Config.BASE_PACKAGE_NAME+"END_PLAYER";
        public static final String PLAYER_SERVICE_UPDATE = Config.BASE_PACKAGE_NAME+"UPDATE_PLAYER";
        /**
         * With the "action." segment this becomes "com.ixvavan.mtrap.action.UPDATE_PLAY_PAUSE";
         * the next one likewise ends in "action.UPDATE_REPRO".
         */
        public static final String PLAYER_SERVICE_REFRESH_PLAY_PAUSE = Config.BASE_PACKAGE_NAME+"action.UPDATE_PLAY_PAUSE";
        public static final String PLAYER_SERVICE_REFRESH_REPRO = Config.BASE_PACKAGE_NAME+"action.UPDATE_REPRO";
        public static final String PLAYER_CURRENT_MILLISECONDS = "player_current_time";
        public static final String PLAYER_START_AT_SECONDS = "player_start_at_seconds";
        /**
         * Same value as BASE_PACKAGE_NAME, including its trailing dot.
         */
        public static final String PLAYER_BASE_SERVICE = BASE_PACKAGE_NAME;
        public static final String PLAYER_CURRENT_DATA = "player_current_data";
        public static final String PLAYER_CURRENT_INDEX = "player_current_index";
        public static final String PLAYER_CURRENT_POSITION = "player_current_position";
        public static final String PLAYER_LIST = "player_list";
        public static boolean playerServiceStarted = false;
        public static boolean playerShufleActive = false;
        /**
         * These are not final, so any code can reassign these key strings at runtime.
         */
        public static String CURRENT_DURATION = "currentDuration";
        public static String CURRENT_BUFFERING= "currentBuffering";
        public static String CURRENT_TOTAL_DURATION= "currentTotalDuration";
        public static String SHOWBIGPLAYER= "showbigplayer";


 public static final String      ADVERTISING_LIST_OWN        = BASENAME+".com"+".ADVERTISING_LIST_OWN."+Config.CACHE_VERSION;
    public static boolean availableOwnAds = true;
    public static final String      INTERVAL_ADS_OWN            = "ITV_ADS_OWN";
    public static final String      INTERVAL_ADS_OWN_WHEN_EXIT  = "ITV_ADS_OWN_EXIT";}
