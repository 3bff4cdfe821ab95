/*
 * Receives push messages through the Firebase messaging service, parses the "json_string" data
 * entry with Gson into a PushNotification, and turns it into a system notification whose icon,
 * text and tap target depend on the notification's type. onMessageReceived hands the parsed object
 * to showSingleNotification, which dispatches by type to one builder method, and the builders end
 * in showNotification, which binds the channel and posts under a fixed id, so a newer notification
 * with the same id replaces the one on screen. Token refreshes go through onNewToken to
 * uploadRegistrationIdToServer, which sends the token, a per-install id and a language code to the
 * REST client. Notifications that need an image load it through Picasso on the main thread and are
 * posted only when the load answers, with the pending target held in a static set until then.
 */
package com.teltetia.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.teltetia.R;
import com.teltetia.data.model.PushNotification;
import com.teltetia.global.Global;
import com.teltetia.ui.activity.kotlintransition.MainActivity;
import com.teltetia.ui.activity.kotlintransition.events.detail.EventActivity;
import com.teltetia.ui.activity.kotlintransition.helper.AvatarHelper;
import com.teltetia.ui.activity.kotlintransition.topics.TopicsFragment;
import com.teltetia.util.JsonBuilder;
import com.teltetia.util.RoundedPicasso;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotifInstanceIDService extends FirebaseMessagingService {

    /**
     * FLAG_ONE_SHOT lets a tap fire the intent once, FLAG_CANCEL_CURRENT makes a new PendingIntent
     * with the same request code replace the old one so fresh extras are delivered, and
     * FLAG_IMMUTABLE states the mutability that Android 12+ requires for apps targeting it.
     */
    public static final int PENDING_INTENT_FLAGS = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE;

    /**
     * These ids serve both as notification ids and as PendingIntent request codes; the news,
     * preview, postal card, reservation, daily log and offline notifications all use NEWS_ID, so
     * any one of them replaces whichever of them is showing.
     */
    public static final int NEWS_ID = 1;

    public static final int MESSAGE_ID = 2;

    public static final int EVENT_ID = 3;

    public static final int QUESTION_ID = 4;

    /**
     * Forwards a token to the static upload with the application context; onNewToken is the caller
     * in this class.
     */
    public void sendRegistrationToServer(String token) {
        Log.e("NOTIFICATION", "NOTIFICATION REFRESHTOKEN");
        uploadRegistrationIdToServer(token, getApplicationContext());
    }

    /**
     * Only the "json_string" entry of the data payload is read; a message without that key, or
     * whose JSON parses to null, posts nothing. Malformed JSON makes Gson throw, and the exception
     * leaves this method uncaught.
     */
    @Override public void onMessageReceived(RemoteMessage m) {

        super.onMessageReceived(m);

        String str = m.getData().get("json_string");

        if (str != null) {
            Log.e("NOTIFICATION", str);
        }
        PushNotification pushNotification = null;

        Gson gson = new Gson();

        if (str != null)
            pushNotification = gson.fromJson(str, PushNotification.class);

        if (pushNotification != null) {
            Log.e("Notification received", pushNotification.toString());
            // The type string picks the builder; the constant 1 is passed through as numberUni to
            // the preview builder.
            showSingleNotification(this, pushNotification.getType(), 1, pushNotification);

        }

    }

    /**
     * Firebase calls this when the registration token is first created or later rotated, and the
     * new token is uploaded at once.
     */
    @Override public void onNewToken(String s) {
        Log.e("NOTIFICATION", "ON NEW TOKEN");
        sendRegistrationToServer(s);
    }

    /**
     * Set at the start of every upload, before the request has succeeded or failed, so it holds
     * the most recent token sent, not the most recent token accepted.
     */
    public static String LastToken;
    /** Picasso holds a target weakly: each notification's target is kept here until its load answers. */
    private static final Set<Target> loadingTargets = new HashSet<>();
    /**
     * In-memory cache of the per-install id; null until id() first runs in this process.
     */
    public static String uniqueID = null;
    /**
     * Used both as the preferences file name and as the key inside it.
     */
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";

    // Per-install identifier, generated once and persisted in preferences
    public static String id(Context context) {
        // The memory cache is checked first, then preferences; only when both are empty is a
        // random UUID created. commit() writes synchronously, so the id is on disk before it is
        // returned and later process starts read the same value back. Clearing app data removes
        // the preference and yields a new id.
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                editor.commit();
            }
        }
        // Logged on every call, including cache hits.
        Log.e("UNIQUEID", uniqueID);
        return uniqueID;

    }

    /**
     * Concatenates the hardware addresses of the interfaces that report one, each written as
     * upper-case hex pairs joined by colons; for example bytes 0x0A, 0x1B give "0A:1B", and a byte
     * of -1 prints "FF". Interfaces without an address are skipped, and any exception stops the
     * scan and returns what was gathered so far, which is the empty string if it fails before the
     * first address.
     */
    public static String getMACAddress() {

        String mac = "";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (intf == null) {
                    continue;
                }

                byte[] macB = intf.getHardwareAddress();
                if (macB == null) {
                    continue;
                }

                StringBuilder buf = new StringBuilder();
                for (byte aMacB : macB) {
                    buf.append(String.format("%02X:", aMacB));
                }
                // Each byte appends a trailing colon, so the last one is removed; an interface
                // reporting an empty address array adds nothing.
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                // Addresses of separate interfaces are joined with no separator, so two interfaces
                // give one long string.
                mac = mac + buf.toString();
            }
        } catch (Exception e) {
        }
        return mac;
    }

    /**
     * Maps a language code by prefix to the label sent as "language" in the device upload; null or
     * an unmatched code falls back to "EN". For example "nl" gives "NL_BE", "pt" gives "PT_BR",
     * "zh" gives "ZH_CN", and "ja" gives "EN". The prefixes do not overlap, so the order of the
     * checks does not change the result.
     */
    public static String languageFormateur(String userLanguage) {
        if (userLanguage != null) {
            String country = null;
            // "us" is treated the same as "en".
            if (userLanguage.startsWith("us") || userLanguage.startsWith("en")) {
                country = "EN";
            } else if (userLanguage.startsWith("fr")) {
                country = "FR";
            } else if (userLanguage.startsWith("nl")) {
                country = "NL_BE";
            } else if (userLanguage.startsWith("de")) {
                country = "DE";
            } else if (userLanguage.startsWith("zh")) {
                country = "ZH_CN";
            } else if (userLanguage.startsWith("it")) {
                country = "IT";
            } else if (userLanguage.startsWith("pt")) {
                country = "PT_BR";
            } else if (userLanguage.startsWith("es")) {
                country = "ES";
            }
            return (country != null) ? country : "EN";

        }
        return "EN";

    }

    /**
     * Builds a mobile_device JSON body and enqueues it on the REST client; the outcome is only
     * logged, so a failed upload is not retried here and waits for the next token or call.
     */
    public static void uploadRegistrationIdToServer(String refreshedToken, Context ctx) {
        LastToken = refreshedToken;
        String package_name = ctx.getPackageName();
        if (ctx != null && ctx.getPackageName() != null)
            package_name = ctx.getPackageName();

        // When the rigolo flag is set, a fixed package name replaces the real one as app_id.
        if (Global.getInstance().getRigolo())
            package_name = "com.rigolo.com";

        // Locale.getLanguage() returns a lower-case ISO code, so a French locale gives "fr" and
        // then "FR".
        String langagePref = languageFormateur(Locale.getDefault().getLanguage());
        Log.e("Language formateur :", langagePref);
        final String androidID = id(ctx);
        // identification is the random per-install UUID from id(), not a hardware address;
        // token_type is "gcm" and is_sandbox is false for every upload.
        JsonObject jo = new JsonBuilder("mobile_device").put("token", refreshedToken).put("token_type", "gcm").put("model", Global.getDeviceName()).put("is_sandbox", false).put("identification", androidID).put("language", langagePref).put("app_id", package_name).getJsonObject();

        // enqueue returns at once and runs the request in the background; on Android, Retrofit
        // delivers the callbacks on the main thread.
        Global.getInstance().getRestClient().uploadRegistrationID(jo).enqueue(new Callback<JsonObject>() {
            // Retrofit calls onResponse for any HTTP response, error statuses included, so this
            // logs success even when the server rejected the body; onFailure covers network and
            // conversion errors only.
            @Override public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.e("GCMHelper", "Registration ID uploaded");
            }

            @Override public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e("GCMHelper", "Failed to upload registration ID");
            }
        });
    }

    /**
     * Posts a local news notification with a caller-supplied title and body that opens
     * MainActivity at the NEWS section. setAutoCancel(false) keeps it in the shade after a tap.
     */
    public static void offlineNotificationModerated(final Context context, String headder, String Contenu) {

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("MenuSection", MainActivity.MenuSection.NEWS);

        // The request code NEWS_ID is shared with the other news-style intents; with
        // FLAG_CANCEL_CURRENT the newest one cancels the previous, which matches the shared
        // notification id that replaces the previous notification.
        PendingIntent contentIntent = PendingIntent.getActivity(context, NEWS_ID, notificationIntent, PENDING_INTENT_FLAGS);

        Uri notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        final String channelId = context.getString(R.string.default_notification_channel_id);
        int iconNotif = R.drawable.bottom_newsfeed;
        // Each builder picks a type-specific small icon, and the shared icon_notification
        // overrides it whenever any of these seven Global flags returns true.
        if (Global.getInstance().getTeltetia() || Global.getInstance().getRigolo() || Global.getInstance().getLenolia() || Global.getInstance().getAccoord() || Global.getInstance().getMyseniorsconnect() || Global.getInstance().getTeltetiaStaging() || Global.getInstance().getLenoliaStaging()) {
            iconNotif = R.drawable.icon_notification;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        // The default notification tone is set explicitly, and DEFAULT_ALL also asks for default
        // sound, vibration and lights; PRIORITY_HIGH takes effect only below Android 8, where the
        // channel's importance does not exist.
        builder.setSmallIcon(iconNotif).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)).setContentTitle(headder).setSubText(context.getResources().getString(R.string.notf_news_subtext)).setContentTitle(headder).setStyle(new NotificationCompat.BigTextStyle().bigText(Contenu)).setContentText(Contenu).setAutoCancel(false).setSound(notificationSoundURI).setContentIntent(contentIntent).addAction(R.drawable.confirm_icon, context.getResources().getString(R.string.notif_see), contentIntent).setDefaults(Notification.DEFAULT_ALL).setPriority(Notification.PRIORITY_HIGH);

        showNotification(context, builder, NEWS_ID, false);
    }


    /**
     * Arms a one-shot alarm delay milliseconds from now on the elapsed-realtime clock, which keeps
     * counting during sleep and wakes the device when it fires; for example a delay of 5000 fires
     * the PendingIntent about five seconds later. From API 19, set() is inexact, so the system may
     * batch and defer delivery. An int delay caps the wait at about 24.8 days.
     */
    private static void scheduleNotification(Context context, PendingIntent notificationIntent, int delay) {
        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, notificationIntent);
    }


    /**
     * Static Vibrator that StopVibration cancels; while it is null, StopVibration does nothing.
     */
    public static Vibrator v;

    public static void StopVibration() {
        if (v != null) {
            v.cancel();
        }
    }

    /**
     * On Android 8+ it registers the high-importance channel named by
     * default_notification_channel_id, then binds the builder to it. Creating a channel that
     * already exists only updates its name and description and leaves the importance the user
     * chose, so repeating this before every notify keeps a single channel. Below API 26 nothing
     * happens and the builder's own priority applies.
     */
    private static void createNotificationChannel(Context context, NotificationCompat.Builder builder, NotificationManager notificationManager, boolean sound) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            int importance = NotificationManager.IMPORTANCE_HIGH;
            CharSequence name = "teltetia";
            String description = "teltetia";
            String channelId = context.getString(R.string.default_notification_channel_id);
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            notificationManager.createNotificationChannel(channel);

            builder.setChannelId(channelId);
        }
    }


    /**
     * Local missed-call notice with a fixed subtitle and no content intent, so a tap opens
     * nothing, and setAutoCancel(false) keeps it shown; it uses NEWS_ID, so it replaces any
     * news-style notification on screen.
     */
    public static void offlineMissedCall(final Context context, String headder, String Contenu) {

        Uri notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        final String channelId = context.getString(R.string.default_notification_channel_id);
        int iconNotif = R.drawable.demande_video;
        if (Global.getInstance().getTeltetia() || Global.getInstance().getRigolo() || Global.getInstance().getLenolia() || Global.getInstance().getAccoord() || Global.getInstance().getMyseniorsconnect() || Global.getInstance().getTeltetiaStaging() || Global.getInstance().getLenoliaStaging()) {
            iconNotif = R.drawable.icon_notification;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        builder.setSmallIcon(iconNotif).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)).setContentTitle(headder).setSubText("Vous avez manqué un appel").setContentTitle(headder).setStyle(new NotificationCompat.BigTextStyle().bigText(Contenu)).setContentText(Contenu).setAutoCancel(false).setSound(notificationSoundURI).setDefaults(Notification.DEFAULT_ALL).setPriority(Notification.PRIORITY_HIGH);

        showNotification(context, builder, NEWS_ID, true);
    }

    /**
     * No content intent and no explicit priority are set, so below Android 8 it shows at default
     * priority; it takes the NEWS_ID slot like the other offline notifications.
     */
    public static void offlineSondageNotification(final Context context, String headder, String Contenu) {

        Uri notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        final String channelId = context.getString(R.string.default_notification_channel_id);
        int iconNotif = R.drawable.icon_white_sondage;
        if (Global.getInstance().getTeltetia() || Global.getInstance().getRigolo() || Global.getInstance().getLenolia() || Global.getInstance().getAccoord() || Global.getInstance().getMyseniorsconnect() || Global.getInstance().getTeltetiaStaging() || Global.getInstance().getLenoliaStaging()) {
            iconNotif = R.drawable.icon_notification;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        builder.setSmallIcon(iconNotif).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)).setContentTitle(headder).setSubText(context.getResources().getString(R.string.notf_news_subtext)).setContentTitle(headder).setStyle(new NotificationCompat.BigTextStyle().bigText(Contenu)).setContentText(Contenu).setAutoCancel(true).setSound(notificationSoundURI).setDefaults(Notification.DEFAULT_ALL);

        showNotification(context, builder, NEWS_ID, true);
    }

    /**
     * Matches offlineNotificationModerated except that it is dismissed on tap and sets no sound
     * URI, leaving sound to DEFAULT_ALL.
     */
    public static void offlineNotification(final Context context, String headder, String Contenu) {

        Intent notificationIntent = new Intent(context, MainActivity.class);

        notificationIntent.putExtra("MenuSection", MainActivity.MenuSection.NEWS);
        PendingIntent contentIntent = PendingIntent.getActivity(context, NEWS_ID, notificationIntent, PENDING_INTENT_FLAGS);

        final String channelId = context.getString(R.string.default_notification_channel_id);
        int iconNotif = R.drawable.bottom_newsfeed;
        if (Global.getInstance().getTeltetia() || Global.getInstance().getRigolo() || Global.getInstance().getLenolia() || Global.getInstance().getAccoord() || Global.getInstance().getMyseniorsconnect() || Global.getInstance().getTeltetiaStaging() || Global.getInstance().getLenoliaStaging()) {
            iconNotif = R.drawable.icon_notification;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        builder.setSmallIcon(iconNotif).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)).setContentTitle(headder).setSubText(context.getResources().getString(R.string.notf_news_subtext)).setContentTitle(headder).setStyle(new NotificationCompat.BigTextStyle().bigText(Contenu)).setContentText(Contenu).setAutoCancel(true).setContentIntent(contentIntent).addAction(R.drawable.confirm_icon, context.getResources().getString(R.string.notif_see), contentIntent).setDefaults(Notification.DEFAULT_ALL).setPriority(Notification.PRIORITY_HIGH);

        showNotification(context, builder, NEWS_ID, false);
    }

    /**
     * Plain news notification, also used for a null type, unknown types, news without a preview
     * and failed preview loads. The title is a fixed string resource and the push title becomes
     * the body.
     */
    public static void showSingleNewsNotification(final Context context, final PushNotification pushNotification) {

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("MenuSection", MainActivity.MenuSection.NEWS);

        // Only the first school id and the first child id are passed, as "SchoolID" and "ChildId"
        // extras; a null or empty list adds no extra.
        if (pushNotification.getSharings() != null) {
            if (pushNotification.getSharings().getSchoolIds() != null && pushNotification.getSharings().getSchoolIds().size() > 0)
                notificationIntent.putExtra("SchoolID", pushNotification.getSharings().getSchoolIds().get(0));
            if (pushNotification.getSharings().getChildIds() != null && pushNotification.getSharings().getChildIds().size() > 0) {
                notificationIntent.putExtra("ChildId", pushNotification.getSharings().getChildIds().get(0));
            }
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, NEWS_ID, notificationIntent, PENDING_INTENT_FLAGS);

        Uri notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final String channelId = context.getString(R.string.default_notification_channel_id);
        int iconNotif = R.drawable.bottom_newsfeed;
        if (Global.getInstance().getTeltetia() || Global.getInstance().getRigolo() || Global.getInstance().getLenolia() || Global.getInstance().getAccoord() || Global.getInstance().getMyseniorsconnect() || Global.getInstance().getTeltetiaStaging() || Global.getInstance().getLenoliaStaging()) {
            iconNotif = R.drawable.icon_notification;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        // The push title appears both as the collapsed text and as the expanded BigTextStyle text.
        builder.setSmallIcon(iconNotif).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)).setSubText(context.getResources().getString(R.string.notf_news_subtext)).setContentTitle(context.getResources().getString(R.string.notif_news_title)).setStyle(new NotificationCompat.BigTextStyle().bigText(pushNotification.getTitle())).setContentText(pushNotification.getTitle()).setAutoCancel(true).setSound(notificationSoundURI).setContentIntent(contentIntent).addAction(R.drawable.confirm_icon, context.getResources().getString(R.string.notif_see), contentIntent).setDefaults(Notification.DEFAULT_ALL).setPriority(Notification.PRIORITY_HIGH);

        showNotification(context, builder, NEWS_ID, true);

    }


    /**
     * Adds the target to the static set and returns it so it can be passed inline to into(); the
     * target's callbacks remove it again. A load that never calls back leaves its target in the
     * set.
     */
    private static Target keep(Target target) {
        loadingTargets.add(target);
        return target;
    }

    /**
     * Returns true at the first running process that has this app's uid and foreground importance,
     * and false if none matches.
     */
    public static boolean isAppForeground(Context mContext) {
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
            if (processInfo.uid == mContext.getApplicationInfo().uid) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes the posted notification with that id; passing NEWS_ID clears whichever news-style
     * notification currently holds that slot.
     */
    public static void cancelNotification(int id, Context context) {
        NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nMgr != null)
            nMgr.cancel(id);
    }

    /**
     * The builders funnel through here: the channel is created and bound before build(), because
     * on Android 8+ a notification without a valid channel is not shown. Calling notify with an id
     * that is already showing updates that notification in place.
     */
    private static void showNotification(Context context, NotificationCompat.Builder builder, int NotificationID, boolean cancelExistingNotification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            createNotificationChannel(context, builder, notificationManager, cancelExistingNotification);
            notificationManager.notify(NotificationID, builder.build());
        }
    }

    /**
     * Dispatches on the push type string; every branch except the preview load posts
     * synchronously. Types that share a case share one builder.
     */
    public void showSingleNotification(final Context context, String type, final int numberUni, final PushNotification pushNotification) {
        if (type == null) {
            showSingleNewsNotification(context, pushNotification);
        } else {
            switch (type) {
                case "news":
                case "gallery":
                    // A null or empty preview URL falls back to the text-only news notification.
                    if (pushNotification.getPreview() == null || pushNotification.getPreview().length() == 0) {
                        showSingleNewsNotification(context, pushNotification);

                    } else if (pushNotification.getPreview().length() > 0) {


                        // Picasso's into(Target) must run on the main thread, and
                        // onMessageReceived runs on a worker thread, so the load is posted to the
                        // main looper.
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        // keep() gives the anonymous target its only strong reference; without it
                        // the target could be collected mid-load and neither callback would post
                        // anything.
                        mainHandler.post(() -> Picasso.get().load(pushNotification.getPreview()).into(keep(
                                new com.squareup.picasso.Target() {
                                    @Override
                                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                        // Removed first so the set does not grow with every
                                        // delivered image.
                                        loadingTargets.remove(this);
                                        showSingleNewsPreviewNotification(context, pushNotification, numberUni, bitmap);
                                    }

                                    @Override
                                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                        loadingTargets.remove(this);
                                        // A failed image download still notifies, with the
                                        // text-only layout.
                                        showSingleNewsNotification(context, pushNotification);
                                    }

                                    @Override
                                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                                    }
                                }
                        )));
                    }
                    break;
                // Both slot types share the reservation layout.
                case "slot_videocall":
                case "slot_visitation":
                    showSingleReservationNotification(context, pushNotification);
                    break;
                case "message":
                    showSingleMessageNotification(context, pushNotification);
                    break;
                case "event":
                    showSingleEventNotification(context, pushNotification);
                    break;
                case "daily-log":
                    showSingleDailyLogNotification(context, pushNotification);
                    break;
                // Both postal card types share one layout.
                case "postal_card_video":
                case "postal_card":
                    showSinglePostalCardNotification(context, pushNotification);
                    break;
                case "questions":
                    showSingleQuestion(context, pushNotification);
                    break;
                default:
                    showSingleNewsNotification(context, pushNotification);
            }
        }
    }

    /**
     * Like the plain news notification but with the postal title and icon and no "see" action; it
     * uses NEWS_ID, so it replaces a news notification on screen.
     */
    private void showSinglePostalCardNotification(Context context, PushNotification pushNotification) {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("MenuSection", MainActivity.MenuSection.NEWS);

        if (pushNotification.getSharings() != null) {
            if (pushNotification.getSharings().getSchoolIds() != null && pushNotification.getSharings().getSchoolIds().size() > 0)
                notificationIntent.putExtra("SchoolID", pushNotification.getSharings().getSchoolIds().get(0));
            if (pushNotification.getSharings().getChildIds() != null && pushNotification.getSharings().getChildIds().size() > 0) {
                notificationIntent.putExtra("ChildId", pushNotification.getSharings().getChildIds().get(0));
            }
        }
        PendingIntent contentIntent = PendingIntent.getActivity(context, NEWS_ID, notificationIntent, PENDING_INTENT_FLAGS);

        Uri notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final String channelId = context.getString(R.string.default_notification_channel_id);
        int iconNotif = R.drawable.bottom_postal_cards;
        if (Global.getInstance().getTeltetia() || Global.getInstance().getRigolo() || Global.getInstance().getLenolia() || Global.getInstance().getAccoord() || Global.getInstance().getMyseniorsconnect() || Global.getInstance().getTeltetiaStaging() || Global.getInstance().getLenoliaStaging()) {
            iconNotif = R.drawable.icon_notification;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        builder.setSmallIcon(iconNotif).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)).setSubText(context.getResources().getString(R.string.notf_news_subtext)).setContentTitle(context.getResources().getString(R.string.notif_postal_title)).setStyle(new NotificationCompat.BigTextStyle().bigText(pushNotification.getTitle())).setContentText(pushNotification.getTitle()).setAutoCancel(true).setSound(notificationSoundURI).setContentIntent(contentIntent).setDefaults(Notification.DEFAULT_ALL).setPriority(Notification.PRIORITY_HIGH);

        showNotification(context, builder, NEWS_ID, true);


    }

    /**
     * Runs inside Picasso's main-thread callback. numberUni is not read here.
     */
    private void showSingleNewsPreviewNotification(final Context context, PushNotification pushNotification, int numberUni, Bitmap bitmap) {


        // A null or empty title, or one containing "empty" in any case, is replaced by the
        // empty_notification text; for example "EMPTY post" is replaced. The PushNotification
        // object itself is modified.
        if ((pushNotification.getTitle() == null) || (pushNotification.getTitle().toLowerCase().contains("empty")) || ("".equals(pushNotification.getTitle())))
            pushNotification.setTitle(context.getResources().getString(R.string.empty_notification));

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        // With a null bitmap the style carries no picture or summary.
        if (bitmap != null)
            bigPictureStyle.bigPicture(bitmap).setSummaryText(pushNotification.getTitle());

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("MenuSection", MainActivity.MenuSection.NEWS);
        // Only the school id is added here; unlike the plain news notification, no ChildId extra
        // is set.
        if (pushNotification.getSharings() != null && pushNotification.getSharings().getSchoolIds() != null && pushNotification.getSharings().getSchoolIds().size() > 0)
            notificationIntent.putExtra("SchoolID", pushNotification.getSharings().getSchoolIds().get(0));

        PendingIntent contentIntent = PendingIntent.getActivity(context, NEWS_ID, notificationIntent, PENDING_INTENT_FLAGS);

        Uri notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final String channelId = context.getString(R.string.default_notification_channel_id);
        int iconNotif = R.drawable.bottom_newsfeed;
        if (Global.getInstance().getTeltetia() || Global.getInstance().getRigolo() || Global.getInstance().getLenolia() || Global.getInstance().getAccoord() || Global.getInstance().getMyseniorsconnect() || Global.getInstance().getTeltetiaStaging() || Global.getInstance().getLenoliaStaging()) {
            iconNotif = R.drawable.icon_notification;
        }


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        builder.setSmallIcon(iconNotif).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)).setSubText(context.getResources().getString(R.string.notf_news_subtext)).setContentTitle(context.getResources().getString(R.string.notif_news_title)).setContentText(pushNotification.getTitle()).setStyle(bigPictureStyle).setAutoCancel(true).setSound(notificationSoundURI).setContentIntent(contentIntent).addAction(R.drawable.confirm_icon, context.getResources().getString(R.string.notif_see), contentIntent).setDefaults(Notification.DEFAULT_ALL).setPriority(Notification.PRIORITY_HIGH);

        showNotification(context, builder, NEWS_ID, true);


    }


    /**
     * The push title is both the title and the expanded text, the collapsed body is a single
     * space, and a tap opens the NEWS section without extras.
     */
    private void showSingleReservationNotification(final Context context, PushNotification pushNotification) {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("MenuSection", MainActivity.MenuSection.NEWS);

        PendingIntent contentIntent = PendingIntent.getActivity(context, NEWS_ID, notificationIntent, PENDING_INTENT_FLAGS);

        Uri notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final String channelId = context.getString(R.string.default_notification_channel_id);
        int iconNotif = R.drawable.visite_ico;
        if (Global.getInstance().getTeltetia() || Global.getInstance().getRigolo() || Global.getInstance().getLenolia() || Global.getInstance().getAccoord() || Global.getInstance().getMyseniorsconnect() || Global.getInstance().getTeltetiaStaging() || Global.getInstance().getLenoliaStaging()) {
            iconNotif = R.drawable.icon_notification;
        }


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        builder.setSmallIcon(iconNotif).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)).setSubText(context.getResources().getString(R.string.notf_news_subtext)).setContentTitle(pushNotification.getTitle()).setStyle(new NotificationCompat.BigTextStyle().bigText(pushNotification.getTitle())).setContentText(" ").setAutoCancel(true).setSound(notificationSoundURI).setContentIntent(contentIntent).addAction(R.drawable.confirm_icon, context.getResources().getString(R.string.notif_see), contentIntent).setDefaults(Notification.DEFAULT_ALL).setPriority(Notification.PRIORITY_HIGH);

        showNotification(context, builder, NEWS_ID, true);


    }

    private void showSingleMessageNotification(final Context context, PushNotification pushNotification) {

        // No notification for the conversation currently open
        if (TopicsFragment.Companion.getCurrentTopicId() != pushNotification.getReferenceChannelId()) {

            // The MESSAGES section is opened with the conversation's channel id as the "channelId"
            // extra.
            Intent notificationIntent = new Intent(context, MainActivity.class);
            notificationIntent.putExtra("MenuSection", MainActivity.MenuSection.MESSAGES);
            notificationIntent.putExtra("channelId", pushNotification.getReferenceChannelId());

            // TaskStackBuilder places any parent activities declared for MainActivity beneath it,
            // so Back from the opened screen moves through them.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntentWithParentStack(notificationIntent);
            // MESSAGE_ID gives message intents their own request code, so FLAG_CANCEL_CURRENT here
            // never cancels a news intent, and the reverse holds too.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(MESSAGE_ID, PENDING_INTENT_FLAGS);

            String contenu = pushNotification.getText();
            if (contenu == null)
                contenu = pushNotification.getMessage();
            // The body falls back from text to message to a fixed subtext string.
            final String finalContenu = contenu == null ? context.getResources().getString(R.string.notif_message_subtext) : contenu;

            Uri notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            final String channelId = context.getString(R.string.default_notification_channel_id);
            // The author name is read from the field author_name first, then authorName.
            String author_name = pushNotification.getAuthor_name();
            if (author_name == null)
                author_name = pushNotification.getAuthorName();
            String avatar = pushNotification.getAuthorAvatarUrl();
            String urlProfilePicture;
            if (avatar != null && !avatar.isEmpty())
                urlProfilePicture = avatar;
            else {
                // Build a default avatar from the author's first and last name
                String[] namearray = author_name.split(" ");
                try {
                    // Only the first two words are used, so a three-word name becomes a first name
                    // and a last name and drops the third word.
                    if (namearray.length > 1) {
                        String name = namearray[0] != null ? namearray[0] : "";
                        String lastname = namearray[1] != null ? namearray[1] : "";
                        urlProfilePicture = new AvatarHelper().getAvatarDefault(pushNotification.getReferenceChannelId(), name, lastname, getResources().obtainTypedArray(R.array.colorsArray));

                    } else {
                        // A single word, or the empty string, which splits to one empty element,
                        // becomes the first name; a name made only of spaces splits to an empty
                        // array and gets the blank avatar.
                        if (namearray.length == 1) {
                            urlProfilePicture = new AvatarHelper().getAvatarDefault(pushNotification.getReferenceChannelId(), author_name, "", getResources().obtainTypedArray(R.array.colorsArray));
                        } else
                            urlProfilePicture = new AvatarHelper().getAvatarDefault(pushNotification.getReferenceChannelId(), "", "", getResources().obtainTypedArray(R.array.colorsArray));
                    }
                } catch (Exception e) {
                    // Any exception while building the avatar falls back to the blank-name avatar
                    // for the channel.
                    urlProfilePicture = new AvatarHelper().getAvatarDefault(pushNotification.getReferenceChannelId(), "", "", getResources().obtainTypedArray(R.array.colorsArray));
                }


            }


            int iconNotif = R.drawable.bottom_messages;
            if (Global.getInstance().getTeltetia() || Global.getInstance().getRigolo() || Global.getInstance().getLenolia() || Global.getInstance().getAccoord() || Global.getInstance().getMyseniorsconnect() || Global.getInstance().getTeltetiaStaging() || Global.getInstance().getLenoliaStaging()) {
                iconNotif = R.drawable.icon_notification;
            }

            // Final copies are needed for capture by the lambda and the anonymous target.
            final int whiteIconNotif = iconNotif;
            // The launcher bitmap is decoded here so the failure branch has a large icon ready.
            final Bitmap largeIconNotif = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            // The title is the notif_message_title resource formatted with the author name.
            final String finalAuthorname = context.getResources().getString(R.string.notif_message_title, author_name);

            String finalUrlProfilePicture = urlProfilePicture;
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // The avatar is loaded at 100 by 100 and rounded on the main thread, for the same
            // reason as the preview load.
            mainHandler.post(() -> Picasso.get().load(finalUrlProfilePicture)
                    .resize(100, 100)
                    .transform(new RoundedPicasso())
                    .into(keep(
                            new com.squareup.picasso.Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    // The success and failure branches differ only in the large
                                    // icon: the loaded avatar here, the launcher bitmap on
                                    // failure.
                                    loadingTargets.remove(this);
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

                                    builder.setSmallIcon(whiteIconNotif).setLargeIcon(bitmap).setContentTitle(finalAuthorname).setSubText(context.getResources().getString(R.string.notif_message_subtext)).setContentText(finalContenu).setAutoCancel(true).setSound(notificationSoundURI).setContentIntent(resultPendingIntent).addAction(R.drawable.confirm_icon, context.getResources().getString(R.string.notif_see), resultPendingIntent).setDefaults(Notification.DEFAULT_ALL).setPriority(Notification.PRIORITY_HIGH);

                                    // Messages use their own id, so a message notification appears
                                    // alongside a news one and a newer message replaces the
                                    // previous message notification.
                                    showNotification(context, builder, MESSAGE_ID, true);

                                }

                                @Override
                                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                    loadingTargets.remove(this);
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

                                    builder.setSmallIcon(whiteIconNotif).setLargeIcon(largeIconNotif).setContentTitle(finalAuthorname).setSubText(context.getResources().getString(R.string.notif_message_subtext)).setContentText(finalContenu).setAutoCancel(true).setSound(notificationSoundURI).setContentIntent(resultPendingIntent).addAction(R.drawable.confirm_icon, context.getResources().getString(R.string.notif_see), resultPendingIntent).setDefaults(Notification.DEFAULT_ALL).setPriority(Notification.PRIORITY_HIGH);

                                    showNotification(context, builder, MESSAGE_ID, true);

                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {

                                }
                            }
                    )));
        }
    }

    /**
     * The title and body come from string resources, with the body formatted with the child's
     * first name; the ChildId extra is added only when present.
     */
    private void showSingleDailyLogNotification(Context context, PushNotification pushNotification) {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("MenuSection", MainActivity.MenuSection.NEWS);
        if (pushNotification.getChildId() != null)
            notificationIntent.putExtra("ChildId", pushNotification.getChildId());

        PendingIntent contentIntent = PendingIntent.getActivity(context, NEWS_ID, notificationIntent, PENDING_INTENT_FLAGS);

        Uri notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        final String channelId = context.getString(R.string.default_notification_channel_id);
        int iconNotif = R.drawable.bottom_newsfeed;
        if (Global.getInstance().getTeltetia() || Global.getInstance().getRigolo() || Global.getInstance().getLenolia() || Global.getInstance().getAccoord() || Global.getInstance().getMyseniorsconnect() || Global.getInstance().getTeltetiaStaging() || Global.getInstance().getLenoliaStaging()) {
            iconNotif = R.drawable.icon_notification;
        }


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        builder.setSmallIcon(iconNotif).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)).setContentTitle(getString(R.string.new_daily_logs_notif_title)).setContentText(getString(R.string.daily_logs_for_notif, pushNotification.getChildFirstname())).setAutoCancel(true).setSound(notificationSoundURI).setContentIntent(contentIntent).addAction(R.drawable.confirm_icon, context.getResources().getString(R.string.notif_see), contentIntent).setDefaults(Notification.DEFAULT_ALL).setPriority(Notification.PRIORITY_HIGH);

        showNotification(context, builder, NEWS_ID, true);

    }

    /**
     * Opens EventActivity with the event id under the "id" extra, behind its parent stack;
     * EVENT_ID keeps it in its own notification slot and request code.
     */
    private void showSingleEventNotification(Context context, PushNotification pushNotification) {
        Intent notificationIntent = new Intent(context, EventActivity.class);
        notificationIntent.putExtra("id", pushNotification.getEvent_id());
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(notificationIntent);
        PendingIntent contentIntent = stackBuilder.getPendingIntent(EVENT_ID, PENDING_INTENT_FLAGS);


        final String channelId = context.getString(R.string.default_notification_channel_id);
        int iconNotif = R.drawable.bottom_events;
        if (Global.getInstance().getTeltetia() || Global.getInstance().getRigolo() || Global.getInstance().getLenolia() || Global.getInstance().getAccoord() || Global.getInstance().getMyseniorsconnect() || Global.getInstance().getTeltetiaStaging() || Global.getInstance().getLenoliaStaging()) {
            iconNotif = R.drawable.icon_notification;
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);

        // Sound comes from DEFAULT_ALL because no sound URI is set, and without setAutoCancel the
        // notification stays after a tap. The ticker text comes from the push's own event summary.
        builder.setContentTitle(context.getString(R.string.push_event_title, pushNotification.getTitle())).setContentText(pushNotification.getEventDateSummary(context)).setSubText(context.getString(R.string.notif_event_subtext)).setTicker(pushNotification.getEventTicker(context)).setContentIntent(contentIntent).setSmallIcon(iconNotif).setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher)).setPriority(Notification.PRIORITY_HIGH).addAction(R.drawable.confirm_icon, context.getResources().getString(R.string.notif_see), contentIntent).setDefaults(Notification.DEFAULT_ALL);

        showNotification(context, builder, EVENT_ID, false);

    }

    private void showSingleQuestion(Context context, PushNotification pushNotification) {

    }

}
