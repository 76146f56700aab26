/*
 * Builds and keeps updated one ongoing media-player notification for PlayerService, drawn with two
 * custom RemoteViews layouts whose buttons broadcast close, play, pause, next and previous actions
 * to NotificationButtonsReceiver. The notification, its builder, the manager and both layouts are
 * cached in static fields and created lazily through the get methods; passing true to a getter
 * forces a fresh object. A created flag kept in Config's preferences gates updates: create() and
 * setPlay() set it, delete() clears it, and setPause() and disableButtons() do nothing while it is
 * false. Every state change re-posts under NOTIFICATION_ID, through startForeground, the
 * notification manager, or Glide's NotificationTarget once an image loads.
 */
package com.ixvavan.mtrap.extras;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.NotificationTarget;
import com.ixvavan.mtrap.ActivityMain;
import com.ixvavan.mtrap.MainApplication;
import com.ixvavan.mtrap.Pojo.Song;
import com.ixvavan.mtrap.R;
import com.ixvavan.mtrap.receiver.NotificationButtonsReceiver;
import com.ixvavan.mtrap.services.PlayerService;

public class NotificationHandler {

    /**
     * Key under which setCreate and getCreate store the created flag in Config's preferences, so
     * the flag is read back from there rather than from a field.
     */
    private static final String NOTIFICATION_CREATE = "NOTIFICATION." + "gomusica".toUpperCase() + ".CREATE";
    /**
     * One id shared by startForeground, notify, cancel and the Glide NotificationTarget, so each
     * of them replaces or removes the same notification instead of adding another.
     */
    public static final Integer NOTIFICATION_ID = 1;

    private static int PRIORITY_HIGH = 1;

    /**
     * Cached builder; replaced whenever getNotificationBuilder(true) runs, which every
     * getNotification(true) call triggers.
     */
    public static NotificationCompat.Builder mNotificationBuilder;
    /**
     * Cached layouts are reused across notification rebuilds because createNotificationBuilder
     * asks for the small one without forcing a new copy, so visibility changes made on them carry
     * into the next build.
     */
    private static RemoteViews mSmallRemoteViews;
    private static RemoteViews mBigRemoteViews;
    /**
     * Holds the most recent Glide target; each image load replaces it with one bound to whatever
     * notification getNotification() returned at that moment.
     */
    private static NotificationTarget notificationTarget;
    public static NotificationManagerCompat mNotificationManager;
    public static Notification mNotification;
    private static boolean create = false;
    /**
     * Channel id passed to the builder on every API level; the channel itself is registered only
     * on API 26 and later in createNotificationBuilder.
     */
    private static String CHANNEL_ID = "com.ixvavan.mtrap.01";

    //-------------------------------------------------------------- Utils --------------------------------------------------------------//
    private static void setCreate(boolean _create) {
        Config.getPreference().putBoolean(NOTIFICATION_CREATE, _create);
    }

    /**
     * Defaults to false when the key was never written, so the update methods stay inert until
     * create() or setPlay() runs.
     */
    private static boolean getCreate() {
        return Config.getPreference().getBoolean(NOTIFICATION_CREATE, false);
    }

    //-------------------------------------------------------------- Notification --------------------------------------------------------------//
    private static Notification getNotification() {
        return getNotification(false);
    }

    private static Notification getNotification(boolean _new) {
        // A build happens only when nothing is cached or a fresh copy is asked for; passing true
        // also forces a new builder, so the song text and content intent are read again from
        // Config.
        if (mNotification == null || _new)
            mNotification = getNotificationBuilder(_new).build();

        return mNotification;
    }

    private static NotificationCompat.Builder getNotificationBuilder() {
        return getNotificationBuilder(false);
    }

    private static NotificationCompat.Builder getNotificationBuilder(boolean _new) {
        if (mNotificationBuilder == null || _new) {
            mNotificationBuilder = createNotificationBuilder();
        }
        return mNotificationBuilder;
    }

    private static NotificationManagerCompat getNotificationManager() {
        // Created lazily from the application context on first use, so disableButtons() and
        // delete() share one manager instance.
        if (mNotificationManager == null)
            mNotificationManager = NotificationManagerCompat.from(MainApplication.getAppContext());
        return mNotificationManager;
    }

    //-------------------------------------------------------------- Noticiation UI --------------------------------------------------------------//
    private static RemoteViews getSmallRemoteViews() {
        return getSmallRemoteViews(false);
    }

    private static RemoteViews getSmallRemoteViews(boolean _new) {

        if (mSmallRemoteViews == null || _new) {
            // The field is assigned before initSmallRemoteViews runs because that method reads the
            // layout back through getSmallRemoteViews(); with the field still null it would build
            // another layout and recurse.
            mSmallRemoteViews = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.notification_small_player);
            initSmallRemoteViews();
        }
        return mSmallRemoteViews;
    }

    private static RemoteViews getBigRemoteViews() {
        return getBigRemoteViews(false);
    }

    private static RemoteViews getBigRemoteViews(boolean _new) {
        if (mBigRemoteViews == null || _new) {
            // Same ordering as the small layout: initBigRemoteViews reaches this layout through
            // getBigRemoteViews(), so it must already be stored.
            mBigRemoteViews = new RemoteViews(MainApplication.getAppContext().getPackageName(), R.layout.notification_big_player);
            initBigRemoteViews();
        }
        return mBigRemoteViews;
    }

    /**
     * Binds the five buttons of the small layout to broadcasts and resets it to the loading state.
     * All five PendingIntents share request code 0 yet stay distinct because Intent equality
     * includes the action; two buttons given the same action would share one PendingIntent.
     */
    private static void initSmallRemoteViews() {
        getSmallRemoteViews().setOnClickPendingIntent(
                R.id.not_close,
                PendingIntent.getBroadcast(
                        MainApplication.getAppContext(),
                        0,
                        new Intent(
                                MainApplication.getAppContext(),
                                NotificationButtonsReceiver.class
                        ).setAction(Config.NOTIFICATION_CLOSE),
                        0
                ));

        getSmallRemoteViews().setOnClickPendingIntent(
                R.id.not_play,
                PendingIntent.getBroadcast(
                        MainApplication.getAppContext(),
                        0,
                        new Intent(
                                MainApplication.getAppContext(),
                                NotificationButtonsReceiver.class
                        ).setAction(Config.NOTIFICATION_PLAY),
                        0
                ));

        getSmallRemoteViews().setOnClickPendingIntent(
                R.id.not_pause,
                PendingIntent.getBroadcast(
                        MainApplication.getAppContext(),
                        0,
                        new Intent(
                                MainApplication.getAppContext(),
                                NotificationButtonsReceiver.class
                        ).setAction(Config.NOTIFICATION_PAUSE),
                        0
                ));

        getSmallRemoteViews().setOnClickPendingIntent(
                R.id.not_next,
                PendingIntent.getBroadcast(
                        MainApplication.getAppContext(),
                        0,
                        new Intent(
                                MainApplication.getAppContext(),
                                NotificationButtonsReceiver.class
                        ).setAction(Config.NOTIFICATION_NEXT),
                        0
                ));

        getSmallRemoteViews().setOnClickPendingIntent(
                R.id.not_prev,
                PendingIntent.getBroadcast(
                        MainApplication.getAppContext(),
                        0,
                        new Intent(
                                MainApplication.getAppContext(),
                                NotificationButtonsReceiver.class
                        ).setAction(Config.NOTIFICATION_PREVIOUS),
                        0
                ));

        // Initial loading state: spinner shown, play and pause hidden, previous enabled; setPlay
        // or setPause later swaps the spinner for the matching button.
        getSmallRemoteViews().setViewVisibility(R.id.not_loading_song,
                View.VISIBLE);

        getSmallRemoteViews().setViewVisibility(R.id.not_play,
                View.GONE);

        getSmallRemoteViews().setViewVisibility(R.id.not_pause,
                View.GONE);

        getSmallRemoteViews().setViewVisibility(R.id.not_prev,
                View.VISIBLE);

        getSmallRemoteViews().setViewVisibility(R.id.not_prev_disabled,
                View.GONE);

        // Song text and image are filled in last, after the buttons are bound.
        setupUIPlayer(getSmallRemoteViews());
    }

    /**
     * Mirrors initSmallRemoteViews for the expanded layout and also resets next and its disabled
     * twin, since disableButtons swaps those only in this layout.
     */
    private static void initBigRemoteViews() {

        // Expanded layouts attach through Notification.bigContentView, which exists from API 16,
        // so below that the big layout stays empty.
        if (Build.VERSION.SDK_INT >= 16) {

            getBigRemoteViews().setOnClickPendingIntent(
                    R.id.not_close,
                    PendingIntent.getBroadcast(
                            MainApplication.getAppContext(),
                            0,
                            new Intent(
                                    MainApplication.getAppContext(),
                                    NotificationButtonsReceiver.class
                            ).setAction(Config.NOTIFICATION_CLOSE),
                            0
                    ));

            getBigRemoteViews().setOnClickPendingIntent(
                    R.id.not_play,
                    PendingIntent.getBroadcast(
                            MainApplication.getAppContext(),
                            0,
                            new Intent(
                                    MainApplication.getAppContext(),
                                    NotificationButtonsReceiver.class
                            ).setAction(Config.NOTIFICATION_PLAY),
                            0
                    ));

            getBigRemoteViews().setOnClickPendingIntent(
                    R.id.not_pause,
                    PendingIntent.getBroadcast(
                            MainApplication.getAppContext(),
                            0,
                            new Intent(
                                    MainApplication.getAppContext(),
                                    NotificationButtonsReceiver.class
                            ).setAction(Config.NOTIFICATION_PAUSE),
                            0
                    ));

            getBigRemoteViews().setOnClickPendingIntent(
                    R.id.not_next,
                    PendingIntent.getBroadcast(
                            MainApplication.getAppContext(),
                            0,
                            new Intent(
                                    MainApplication.getAppContext(),
                                    NotificationButtonsReceiver.class
                            ).setAction(Config.NOTIFICATION_NEXT),
                            0
                    ));

            getBigRemoteViews().setOnClickPendingIntent(
                    R.id.not_prev,
                    PendingIntent.getBroadcast(
                            MainApplication.getAppContext(),
                            0,
                            new Intent(
                                    MainApplication.getAppContext(),
                                    NotificationButtonsReceiver.class
                            ).setAction(Config.NOTIFICATION_PREVIOUS),
                            0
                    ));

            getBigRemoteViews().setViewVisibility(R.id.not_loading_song,
                    View.VISIBLE);

            getBigRemoteViews().setViewVisibility(R.id.not_play,
                    View.GONE);

            getBigRemoteViews().setViewVisibility(R.id.not_pause,
                    View.GONE);

            getBigRemoteViews().setViewVisibility(R.id.not_next,
                    View.VISIBLE);

            getBigRemoteViews().setViewVisibility(R.id.not_next_disabled,
                    View.GONE);

            getBigRemoteViews().setViewVisibility(R.id.not_prev,
                    View.VISIBLE);

            getBigRemoteViews().setViewVisibility(R.id.not_prev_disabled,
                    View.GONE);

            setupUIPlayer(getBigRemoteViews());
        }
    }

    private static void setupUIPlayer(RemoteViews remoteViews) {

        // Reads the current song by index from Config; an out-of-range position throws
        // IndexOutOfBoundsException, which nothing in this method catches.
        Song song = Config.getCurrentData().get(Config.getCurrentPosition());

        // Add song
        remoteViews.setTextViewText(R.id.not_song, song.getSong());

        // Add album
        String album = song.getAlbum();
        // A null or empty album hides its row and clears the text so a previous song's album
        // cannot show; e.g. album "" gives GONE, while "Live" gives VISIBLE with that text.
        if (album == null || album.length() == 0) {
            remoteViews.setViewVisibility(R.id.not_album,
                    View.GONE);

            remoteViews.setTextViewText(R.id.not_album, "");
        } else {
            remoteViews.setViewVisibility(R.id.not_album,
                    View.VISIBLE);

            remoteViews.setTextViewText(R.id.not_album, song.getAlbum());
        }

        // Add artist
        remoteViews.setTextViewText(R.id.not_artist, song.getArtist());

        // Add image
        if (!song.getId().equals("")) {
            // A song with a non-empty id loads its image address with the default drawable as
            // placeholder; an empty id loads only the default drawable.
            putImageRemoteView(MainApplication.getAppContext(), remoteViews, song.getImage());
        } else {
            putImageRemoteView2(MainApplication.getAppContext(), remoteViews);
        }
    }

    /**
     * Glide decodes the bundled default drawable as a bitmap, and the NotificationTarget writes it
     * into not_image and re-posts the notification under NOTIFICATION_ID when loading finishes.
     * Failures are only printed.
     */
    private static void putImageRemoteView2(Context context, RemoteViews remoteViews) {
        try {
            // The target re-posts the cached notification object; if none is cached yet,
            // getNotification() builds one first.
            notificationTarget = new NotificationTarget(
                    context,
                    R.id.not_image,
                    remoteViews,
                    getNotification(),
                    NOTIFICATION_ID
            );

            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(R.drawable.ic_img_default)
                    .into(notificationTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like putImageRemoteView2 but loads photoURI, showing the default drawable while the load is
     * pending. Loading is asynchronous, so the image arrives in a later re-post after this method
     * has returned.
     */
    private static void putImageRemoteView(Context context, RemoteViews remoteViews, String photoURI) {
        try {

            notificationTarget = new NotificationTarget(
                    context,
                    R.id.not_image,
                    remoteViews,
                    getNotification(),
                    NOTIFICATION_ID
            );

            Glide.with(context.getApplicationContext())
                    .asBitmap()
                    .load(photoURI)
                    .apply(new RequestOptions().placeholder(R.drawable.ic_img_default))
                    .into(notificationTarget);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //-------------------------------------------------------------- Create Notification ----------------------------------------------------------//
    private static NotificationCompat.Builder createNotificationBuilder() {

        // Used only for the text fields below, with the same indexing rule as setupUIPlayer.
        Song song = Config.getCurrentData().get(Config.getCurrentPosition());

        Intent intent = new Intent(MainApplication.getAppContext(), ActivityMain.class);
        intent.putExtra(Config.SHOWBIGPLAYER, true);
        // CLEAR_TOP with SINGLE_TOP reuses an ActivityMain already at the top instead of stacking
        // a new copy, handing it the SHOWBIGPLAYER extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent instead of
        // keeping the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(MainApplication.getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Channels are required from API 26; creating one that already exists with this id does
        // not reset its importance, so repeating the call on every rebuild leaves user-changed
        // settings alone.
        if (Build.VERSION.SDK_INT >= 26) {

            // The user-visible name of the channel.
            CharSequence name = "gomusica_chanel_name";

            // The user-visible description of the channel.
            String description = "gomusica_chanel_description";

            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);
            mChannel.setDescription(description);

            // A null sound keeps the channel silent, so re-posting on each play or pause makes no
            // noise.
            mChannel.setSound(null, null);

            NotificationManager notificationManager = MainApplication.getAppContext().getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }

        // The small layout becomes the collapsed content, while the text fields give the system a
        // title and ticker of the form "song - artist". setOngoing(true) and setAutoCancel(false)
        // keep swipes and taps from dismissing it.
        return new NotificationCompat.Builder(MainApplication.getAppContext(), CHANNEL_ID)
                .setWhen(NOTIFICATION_ID)
                .setContent(getSmallRemoteViews())
                .setContentText(song.getSong() + " - " + song.getArtist())
                .setContentTitle(song.getSong() + " - " + song.getArtist())
                .setSmallIcon(R.drawable.ic_music_box)
                .setAutoCancel(false)
                .setOngoing(true)
                .setTicker(song.getSong() + " - " + song.getArtist())
                .setContentIntent(pendingIntent);
    }

    /**
     * Sets the created flag, builds a new notification, resets both layouts to loading with the
     * current song, and hands the result to PlayerService.startForeground. Unlike the other public
     * methods it catches nothing, so a null PlayerService.mPlayerService or a bad song position
     * throws to the caller.
     */
    public static Notification create() {
        setCreate(true);

        // FLAG_NO_CLEAR is ORed onto the freshly built notification so a clear-all action leaves
        // it in place; every rebuild loses the flag, which is why each update method sets it
        // again.
        getNotification(true)
                .flags |= Notification.FLAG_NO_CLEAR;

        // Called directly because cached layouts would not be initialized again by the getters;
        // this rebinds the buttons and refreshes song text and image for the current song.
        initSmallRemoteViews();
        initBigRemoteViews();

        // bigContentView is set after build(), so it has to be attached again each time the
        // notification is rebuilt.
        if (Build.VERSION.SDK_INT >= 16)
            getNotification().bigContentView = getBigRemoteViews();

        // Posting through startForeground ties the notification to the service under the id every
        // later update uses.
        PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());

        return getNotification();
    }

    public static void setPause() {
        try {
            // Does nothing until create() or setPlay() has set the flag, or after delete() has
            // cleared it.
            if (getCreate()) {
                getNotification(true)
                        .flags |= Notification.FLAG_NO_CLEAR;

                // Paused state: play shown, pause and the loading spinner hidden, in both layouts.
                getSmallRemoteViews().setViewVisibility(R.id.not_play,
                        View.VISIBLE);
                getSmallRemoteViews().setViewVisibility(R.id.not_pause,
                        View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_loading_song,
                        View.GONE);

                if (Build.VERSION.SDK_INT >= 16) {
                    getBigRemoteViews().setViewVisibility(R.id.not_play,
                            View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_pause,
                            View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_loading_song,
                            View.GONE);

                    getNotification().bigContentView = getBigRemoteViews();
                }

                // Calling startForeground again with the same id replaces the posted notification
                // and keeps the service in the foreground.
                PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setPlay() {
        try {
            // Setting the flag first lets setPlay post the notification even when create() never
            // ran or delete() cleared the flag, unlike setPause.
            setCreate(true);

            if (getCreate()) {
                getNotification(true)
                        .flags |= Notification.FLAG_NO_CLEAR;

                // Playing state mirrors setPause: pause shown, play and spinner hidden.
                getSmallRemoteViews().setViewVisibility(R.id.not_play,
                        View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_pause,
                        View.VISIBLE);
                getSmallRemoteViews().setViewVisibility(R.id.not_loading_song,
                        View.GONE);

                if (Build.VERSION.SDK_INT >= 16) {

                    getBigRemoteViews().setViewVisibility(R.id.not_play,
                            View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_pause,
                            View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_loading_song,
                            View.GONE);

                    getNotification().bigContentView = getBigRemoteViews();
                }

                PlayerService.mPlayerService.startForeground(NOTIFICATION_ID, getNotification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts both layouts into a loading state with spinner shown and play and pause hidden. The big
     * layout swaps previous and next for their disabled twins, while the small layout hides
     * previous entirely and leaves next untouched.
     */
    public static void disableButtons() {
        try {
            if (getCreate()) {
                getNotification(true)
                        .flags |= Notification.FLAG_NO_CLEAR;

                getSmallRemoteViews().setViewVisibility(R.id.not_prev,
                        View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_prev_disabled,
                        View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_play,
                        View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_pause,
                        View.GONE);
                getSmallRemoteViews().setViewVisibility(R.id.not_loading_song,
                        View.VISIBLE);

                if (Build.VERSION.SDK_INT >= 16) {
                    getBigRemoteViews().setViewVisibility(R.id.not_next,
                            View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_next_disabled,
                            View.VISIBLE);
                    getBigRemoteViews().setViewVisibility(R.id.not_prev,
                            View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_prev_disabled,
                            View.VISIBLE);

                    getBigRemoteViews().setViewVisibility(R.id.not_play,
                            View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_pause,
                            View.GONE);
                    getBigRemoteViews().setViewVisibility(R.id.not_loading_song,
                            View.VISIBLE);

                    getNotification().bigContentView = getBigRemoteViews();
                }

                // stopForeground(false) drops foreground status but keeps the notification, which
                // notify then re-posts with the loading layout; the created flag stays set, so
                // later setPlay or setPause calls still update it.
                PlayerService.mPlayerService.stopForeground(false);
                getNotificationManager().notify(NOTIFICATION_ID, getNotification());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void delete() {
        try {
            // Clearing the flag first makes later setPause and disableButtons calls skip, even if
            // the steps below throw.
            setCreate(false);

            // stopForeground(true) removes the foreground notification; cancel follows for the
            // case where it was last posted through notify after disableButtons dropped foreground
            // status.
            PlayerService.mPlayerService.stopForeground(true);

            // Skips cancel when there is no application context, since getNotificationManager
            // needs one to create the manager.
            if (MainApplication.getAppContext() != null)
                getNotificationManager().cancel(NOTIFICATION_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
