/*
 * Keeps the user's notification-type switches and uses them to filter and count notifications
 * fetched from the web service. Each of five switches maps to a server action string ("con",
 * "visite", "vote", "modif", "add_tof"), and when it is on that string goes into
 * mAllowedNotifications. A fetch stores the full response in mNotificationsOriginal.
 * filterOutNotificationsAndCount then rebuilds mNotifications with only allowed actions and counts
 * those whose id is not in the already-seen list. Switch values and the seen list are persisted
 * through UPersistent, and the single shared instance keeps this state in memory between screens.
 */
package com.zenvovo.fotochat.helpers;

import android.content.Context;

import com.android.volley.VolleyError;
import com.zenvovo.fotochat.ui.activities.interfaces.ISessionManager;
import com.zenvovo.fotochat.utils.UArray;
import com.zenvovo.fotochat.utils.UDebug;
import com.zenvovo.fotochat.utils.UMisc;
import com.zenvovo.fotochat.utils.UPersistent;
import com.zenvovo.fotochat.utils.UString;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.notifications.monmur.ENotification;
import com.zenvovo.fotochat.ws.entities.notifications.monmur.ENotifications;
import com.zenvovo.fotochat.ws.entities.notifications.monmur.RNotificationsMonMur;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class HNotifs {

    /**
     * Created lazily by instance(); every caller shares this one object and its state.
     */
    private static HNotifs mInstance;

    // NULL == NOT SET YET, GETTERS FALL BACK TO THEIR DEFAULT VALUE
    private Boolean mNotifFriendsConnected;
    private final String SHARED_PREF_BOOL_SWITCH_FRIEND_CONNECTED = "notif_friend_connected";

    private Boolean mNotifProfileVisits;
    private final String SHARED_PREF_BOOL_SWITCH_PROFILE_VISITS = "notif_profile_visits";

    private Boolean mNotifImageVotes;
    private final String SHARED_PREF_BOOL_SWITCH_IMAGE_VOTES = "notif_image_votes";

    private Boolean mNotifProfileUpdates;
    private final String SHARED_PREF_BOOL_SWITCH_PROFILE_UPDATE = "notif_profile_update";

    private Boolean mNotifNewImage;
    private final String SHARED_PREF_BOOL_SWITCH_NEW_IMAGE = "notif_new_image";

    /**
     * Seen ids are stored under this key as strings and turned back into doubles on load.
     */
    private final String SHARED_PREF_ALREADY_SEEN = "notif_already_seen";
    private final int ALREADY_SEEN_NOTIF_LIMIT = 40;

    private int mNotificationsCount = 0;
    /**
     * Action names that pass the filter; addToAllowed keeps it free of case-insensitive
     * duplicates.
     */
    private ArrayList<String> mAllowedNotifications = new ArrayList<>();
    /**
     * The filtered view handed out by getItems; replaced on every filter pass.
     */
    private ENotifications mNotifications;
    /**
     * Last result as received, before filtering; each filter pass starts from it.
     */
    private ENotifications mNotificationsOriginal;
    /**
     * Ids already counted; null until loaded, and while null every notification counts as unread.
     */
    private ArrayList<Double> mAlreadySeenNotifications;

    private HNotifs() {

    }

    public static final HNotifs instance() {
        if (mInstance == null) {
            mInstance = new HNotifs();
        }
        return mInstance;
    }

    /**
     * Fills the allowed list from the switches, treating a switch never stored as on, then loads
     * the seen ids. It does not refilter, so notifications already held keep their previous
     * filtering until the next fetch or switch change.
     */
    public void initialSetup(Context context) {


        // The getter may itself load persisted values and update the allowed list; this call then
        // only adds types whose switch is on or unset.
        if (getFriendsConnected(context, true)) {
            addOrRemoveFromAllowed("con", true, false);
        }

        if (getProfileVisits(context, true)) {
            addOrRemoveFromAllowed("visite", true, false);
        }

        if (getImageVotes(context, true)) {
            addOrRemoveFromAllowed("vote", true, false);
        }

        if (getProfileUpdates(context, true)) {
            addOrRemoveFromAllowed("modif", true, false);
        }

        if (getNewImage(context, true)) {
            addOrRemoveFromAllowed("add_tof", true, false);
        }

        loadAlreadySeenNotifications(context);
    }


    // ========================================================================== //
    // =================================== SETTERS ============================== //
    // ========================================================================== //

    public void setFriendsConnected(Context context, boolean checked) {
        // Each setter updates memory, storage and the allowed list, then refilters and recounts at
        // once so the visible items and count match the new switch.
        mNotifFriendsConnected = checked;
        UPersistent.setBoolean(context, checked, SHARED_PREF_BOOL_SWITCH_FRIEND_CONNECTED);

        addOrRemoveFromAllowed("con", mNotifFriendsConnected, true);
    }

    public void setProfileVisits(Context context, boolean checked) {
        mNotifProfileVisits = checked;
        UPersistent.setBoolean(context, checked, SHARED_PREF_BOOL_SWITCH_PROFILE_VISITS);

        addOrRemoveFromAllowed("visite", mNotifProfileVisits, true);
    }

    public void setImageVotes(Context context, boolean checked) {
        mNotifImageVotes = checked;
        UPersistent.setBoolean(context, checked, SHARED_PREF_BOOL_SWITCH_IMAGE_VOTES);

        addOrRemoveFromAllowed("vote", mNotifImageVotes, true);
    }

    public void setProfileUpdates(Context context, boolean checked) {
        mNotifProfileUpdates = checked;
        UPersistent.setBoolean(context, checked, SHARED_PREF_BOOL_SWITCH_PROFILE_UPDATE);

        addOrRemoveFromAllowed("modif", mNotifProfileUpdates, true);

    }

    public void setNewImage(Context context, boolean checked) {
        mNotifNewImage = checked;
        UPersistent.setBoolean(context, checked, SHARED_PREF_BOOL_SWITCH_NEW_IMAGE);

        addOrRemoveFromAllowed("add_tof", mNotifNewImage, true);
    }


    // ========================================================================== //
    // =================================== GETTERS ============================== //
    // ========================================================================== //

    public boolean getFriendsConnected(Context context, boolean defaultValue) {
        // The first null switch triggers a load of all five persisted values, not just this one.
        if (mNotifFriendsConnected == null) {
            loadAllValuesFromPersist(context);
        }
        // The default is returned but not cached, so a switch never stored is looked up in storage
        // again on every call.
        return mNotifFriendsConnected != null ? mNotifFriendsConnected.booleanValue() : defaultValue;
    }

    public boolean getProfileVisits(Context context, boolean defaultValue) {
        if (mNotifProfileVisits == null) {
            loadAllValuesFromPersist(context);
        }
        return mNotifProfileVisits != null ? mNotifProfileVisits.booleanValue() : defaultValue;
    }

    public boolean getImageVotes(Context context, boolean defaultValue) {
        if (mNotifImageVotes == null) {
            loadAllValuesFromPersist(context);
        }
        return mNotifImageVotes != null ? mNotifImageVotes.booleanValue() : defaultValue;
    }

    public boolean getProfileUpdates(Context context, boolean defaultValue) {
        if (mNotifProfileUpdates == null) {
            loadAllValuesFromPersist(context);
        }
        return mNotifProfileUpdates != null ? mNotifProfileUpdates.booleanValue() : defaultValue;
    }

    public boolean getNewImage(Context context, boolean defaultValue) {
        if (mNotifNewImage == null) {
            loadAllValuesFromPersist(context);
        }
        return mNotifNewImage != null ? mNotifNewImage.booleanValue() : defaultValue;
    }

    // ========================================================================== //
    // ================================ PERSISTING ============================== //
    // ========================================================================== //

    private void loadAllValuesFromPersist(Context context) {

        // A null context leaves every switch as it was.
        if (context == null) {
            return;
        }


        // Only keys present in storage are read; a missing key leaves that field null and the
        // allowed list unchanged for that type.
        if (UPersistent.contains(context, SHARED_PREF_BOOL_SWITCH_FRIEND_CONNECTED)) {
            mNotifFriendsConnected = UPersistent.getBoolean(context, SHARED_PREF_BOOL_SWITCH_FRIEND_CONNECTED);
            // Loading passes false for filtering, so stored values change the allowed list without
            // refiltering; callers filter afterwards where needed.
            addOrRemoveFromAllowed("con", mNotifFriendsConnected, false);
        }

        if (UPersistent.contains(context, SHARED_PREF_BOOL_SWITCH_PROFILE_VISITS)) {
            mNotifProfileVisits = UPersistent.getBoolean(context, SHARED_PREF_BOOL_SWITCH_PROFILE_VISITS);
            addOrRemoveFromAllowed("visite", mNotifProfileVisits, false);
        }

        if (UPersistent.contains(context, SHARED_PREF_BOOL_SWITCH_IMAGE_VOTES)) {
            mNotifImageVotes = UPersistent.getBoolean(context, SHARED_PREF_BOOL_SWITCH_IMAGE_VOTES);
            addOrRemoveFromAllowed("vote", mNotifImageVotes, false);
        }
        if (UPersistent.contains(context, SHARED_PREF_BOOL_SWITCH_PROFILE_UPDATE)) {
            mNotifProfileUpdates = UPersistent.getBoolean(context, SHARED_PREF_BOOL_SWITCH_PROFILE_UPDATE);
            addOrRemoveFromAllowed("modif", mNotifProfileUpdates, false);
        }
        if (UPersistent.contains(context, SHARED_PREF_BOOL_SWITCH_NEW_IMAGE)) {
            mNotifNewImage = UPersistent.getBoolean(context, SHARED_PREF_BOOL_SWITCH_NEW_IMAGE);
            addOrRemoveFromAllowed("add_tof", mNotifNewImage, false);
        }

    }

    private void loadAlreadySeenNotifications(Context context) {
        // Storage is read only on the first load; later calls keep the in-memory list.
        if (mAlreadySeenNotifications == null) {
            mAlreadySeenNotifications = UArray.convertStringArrayToDoubleArray(
                    UPersistent.getStringArrayList(context, SHARED_PREF_ALREADY_SEEN));
        }

        // More than 100 ids wipes the list and saves it empty, so previously seen notifications
        // count as unread again. Example: 101 ids become an empty list, while 100 ids are kept.
        if (mAlreadySeenNotifications != null && mAlreadySeenNotifications.size() > 100) {
            mAlreadySeenNotifications = new ArrayList<>();
            setAlreadySeenNotifications(context);
        }
    }

    private void setAlreadySeenNotifications(Context context) {
        UPersistent.setStringArrayList(context,
                UArray.convertDoubleArrayToStringArray(mAlreadySeenNotifications),
                SHARED_PREF_ALREADY_SEEN);
    }


    // ========================================================================== //
    // ============================ WHAT WILL BE VISIBLE ======================== //
    // ========================================================================== //

    /**
     * addOrRemoveFromAllowed
     *
     * @param type                - name of notification from server
     * @param shouldAddToAllowed  - flag whether to add or remove notif from the array
     * @param shouldFilterOutNorif- flag whether notifications should be filtered out
     */
    private void addOrRemoveFromAllowed(String type, boolean shouldAddToAllowed, boolean shouldFilterOutNorif) {
        // Filtering is requested only by the setters; initial setup and loading from storage just
        // adjust the list.
        if (shouldAddToAllowed) {
            addToAllowed(type);
        } else {
            removeFromAllowed(type);
        }

        if (shouldFilterOutNorif) {
            filterOutNotificationsAndCount();
        }
    }


    private void addToAllowed(String name) {
        // Null names and names that UString.stringExists rejects are ignored.
        if (name == null || !UString.stringExists(name)) {
            return;
        }
        // Compares ignoring case, so "Vote" is not added when "vote" is already there.
        for (String notif : mAllowedNotifications) {
            if (name.equalsIgnoreCase(notif)) {
                return;
            }
        }
        mAllowedNotifications.add(name);
    }

    private void removeFromAllowed(String name) {
        if (name == null || !UString.stringExists(name)) {
            return;
        }
        // ArrayList.remove drops the first entry equal to name, matching case exactly; callers
        // here pass the same lowercase literals that were added, so the single copy is removed.
        mAllowedNotifications.remove(name);
    }


    // ========================================================================== //
    // ============================ NOTIFICATIONS =============================== //
    // ========================================================================== //

    public void callNotificationsMonMur(final Context context,
                                        ISessionManager iSessionManager,
                                        final ResponseListener<RNotificationsMonMur> responseListener) {

        // iSessionManager is dereferenced at once, so it must not be null; responseListener may be
        // null.
        WsBuilder.build(context).getNotificationsMonMur(
                new ResponseListener<RNotificationsMonMur>(iSessionManager.getSessionManager()) {
                    @Override
                    public void onSuccess(final RNotificationsMonMur response) {
                        // Internal state is updated before the caller's listener runs, so getItems
                        // and getNotificationsCount already reflect this response inside its
                        // onSuccess.
                        onNewNotificationsMonMur(context, response);
                        if (responseListener != null) {
                            responseListener.onSuccess(response);
                        }

                    }

                    @Override
                    public void onError(final VolleyError e) {
                        // On error the held notifications and count are left as they were.
                        if (responseListener != null) {
                            responseListener.onErrorResponse(e);
                        }
                    }
                });
    }

    public int getNotificationsCount() {
        return mNotificationsCount;
    }

    private void onNewNotificationsMonMur(Context context, final RNotificationsMonMur notif) {

        // A response whose result is null also ends with no items and a count of 0.
        if (notif != null) {
            mNotifications = notif.getResult();
        }
        if (notif == null) {
            mNotifications = null;
            mNotificationsCount = 0;
        }

        // Reloads stored switches when UMisc.allObjectsExist rejects the five values, so a switch
        // not yet read from storage is applied before filtering.
        if (!UMisc.allObjectsExist(mNotifFriendsConnected, mNotifProfileVisits,
                mNotifImageVotes, mNotifProfileUpdates, mNotifNewImage)) {
            loadAllValuesFromPersist(context);
        }

        // The unfiltered result is kept here so later switch changes can refilter without a new
        // fetch.
        mNotificationsOriginal = mNotifications;
        filterOutNotificationsAndCount();
    }

    private void filterOutNotificationsAndCount() {
        filterOutNotifications();
        countUnreadNotifications();
    }

    private void filterOutNotifications() {
        if (mNotificationsOriginal != null) {
            // Each pass starts from a new ENotifications built from the original response, not
            // from the previous filtered result.
            mNotifications = new ENotifications(mNotificationsOriginal);
        }

        if (mNotifications == null || mNotifications.size() <= 0) {
            return;
        }

        Iterator<Map.Entry<String, ENotification>> iterator = mNotifications.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, ENotification> item = iterator.next();
            // FILTER OUT NOTIFICATION BASED ON SETTINGS SWITCHES ON SETTINGS SCREEEN
            if (!isAllowed(item.getValue())) {
                // Iterator.remove deletes during iteration without a
                // ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    private boolean isAllowed(ENotification notification) {
        boolean result = false;

        // A notification without an action is never shown, whatever the switches.
        if (notification == null || !UString.stringExists(notification.getAction())) {
            return result;
        }

        UDebug.log("Allowed notifications :: " + mAllowedNotifications);

        for (String type : mAllowedNotifications) {
            // Matching ignores case, so action "VOTE" passes when "vote" is allowed.
            if (notification.getAction().equalsIgnoreCase(type)) {
                return true;
            }
        }
        return result;
    }

    public ArrayList<ENotification> getItems() {
        // Returns a new list each call, so adding to or removing from it does not alter the held
        // notifications; null when none are held.
        return mNotifications == null ? null : new ArrayList<>(mNotifications.values());
    }


    // ========================================================================== //
    // ================================= COUNTER ================================ //
    // ========================================================================== //

    /**
     * returns true if notifications was already seen, otherwise adds it in to array of seen
     * for further usage
     *
     * @param context
     * @param notifId id of notification
     * @return true if notification was seen, false if this notification has not been counted yet
     */
    public boolean haveSeenNotification(Context context, Double notifId) {
        // A null id returns false and records nothing.
        boolean result = false;

        if (notifId != null) {

            if (mAlreadySeenNotifications == null) {
                loadAlreadySeenNotifications(context);
            }

            // Falls back to an empty list if loading leaves it null, so the id can still be
            // recorded.
            if (mAlreadySeenNotifications == null) {
                mAlreadySeenNotifications = new ArrayList<>();
            }

            boolean hasBeenSeen = false;

            for (Double seenNotif : mAlreadySeenNotifications) {
                // Ids are compared by double value. Example: with seen ids [12.0], 12.0 returns
                // true; 13.0 returns false and is added, so a second call with 13.0 returns true.
                if (seenNotif != null && seenNotif.doubleValue() == notifId.doubleValue()) {
                    hasBeenSeen = true;
                    break;
                }
            }

            if (!hasBeenSeen) {
                // Recorded in memory only; persistAlreadySeenNotifiations writes it to storage.
                mAlreadySeenNotifications.add(notifId);
            } else {
                UDebug.log("ALREADY SEEN NOTIFICATIONS :: " + mAlreadySeenNotifications);
                return true;
            }
        }
        return result;
    }

    /**
     * persists all seen notifications
     *
     * @param context
     */
    public void persistAlreadySeenNotifiations(Context context) {
        // Saves the seen ids and recounts, so the count drops by the notifications marked seen
        // since the last count.
        setAlreadySeenNotifications(context);
        countUnreadNotifications();

    }

    /**
     * method counts only notifications that were not read yet
     */
    public void countUnreadNotifications() {

        // Until the seen list is loaded every held entry counts, including null values; once
        // loaded, only non-null entries whose id is not in the list count. Example: seen [5.0]
        // with items whose ids are 5.0, 6.0 and null gives 1.
        mNotificationsCount = 0;
        if (mAlreadySeenNotifications != null) {
            if (mNotifications != null) {
                for (ENotification enotif : mNotifications.values()) {
                    if (enotif != null) {
                        if (!hasBeenRead(enotif.getId())) {
                            ++mNotificationsCount;
                            UDebug.log("unread yet :: " + enotif.getId());
                        }
                    }
                }
            }
        } else {
            if (mNotifications == null) {
                mNotificationsCount = 0;
            } else {
                mNotificationsCount = mNotifications.size();
            }
        }

    }

    private boolean hasBeenRead(Double enotifId) {
        // Returns true for a null id or an id found in the seen list, and false otherwise,
        // including when no list is loaded.
        boolean result = true;
        if (enotifId == null) {
            return result;
        }

        if (mAlreadySeenNotifications != null) {

            for (Double seen : mAlreadySeenNotifications) {
                if (seen.doubleValue() == enotifId.doubleValue()) {
                    return result;
                }
            }
        } else {
            result = false;
        }

        return false;
    }
}
