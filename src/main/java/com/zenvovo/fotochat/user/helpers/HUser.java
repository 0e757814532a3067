/*
 * Keeps the signed-in user's session in a lazily created singleton. The user id, session id,
 * blacklist count and message count are cached in fields and mirrored in persistent storage
 * through UPersistent, and the getters that take a Context reload from storage while a field still
 * holds its unset value. Login and register responses seed the id and the session, callUser
 * fetches the profile into mUser, and onLogout or performLogout resets all of it. The remaining
 * methods read profile photos and names from EUser data, falling back to a blank EUser when no
 * profile has been loaded, and store or clear remembered login credentials.
 */
package com.zenvovo.fotochat.user.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.ui.activities.AConnect;
import com.zenvovo.fotochat.ui.activities.interfaces.ISessionManager;
import com.zenvovo.fotochat.utils.UDebug;
import com.zenvovo.fotochat.utils.UFacebook;
import com.zenvovo.fotochat.utils.UPersistent;
import com.zenvovo.fotochat.utils.UString;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.blacklist.RBlacklist;
import com.zenvovo.fotochat.ws.entities.login.ELogin;
import com.zenvovo.fotochat.ws.entities.register.ECountry;
import com.zenvovo.fotochat.ws.entities.register.RSubscribe;
import com.zenvovo.fotochat.ws.entities.secret.garden.ESecretGarden;
import com.zenvovo.fotochat.ws.entities.secret.garden.ESecretGardenPhotos;
import com.zenvovo.fotochat.ws.entities.user.EUser;
import com.zenvovo.fotochat.ws.entities.user.RUser;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;

public class HUser {
    //region SHARED PREFS
    private final String SHARED_PREF_LONG_USER_ID       = "user_id";
    private final String SHARED_PREF_STRING_SESSION_ID  = "session_id";
    private final String SHARED_PREF_BLACKLIST_COUNT    = "blacklist_count";
    private final String SHARED_PREF_NEW_MESSAGES_COUNT = "new_messages_count";
    private final String SHARED_PREF_CREDENTIALS_USERNAME = "creden_usern";
    private final String SHARED_PREF_CREDENTIALS_PASS     = "creden_pass";
    private final String SHARED_PREF_CREDENTIALS_REMEMBER = "creden_remember";
    //endregion


    public static final String USER_NOT_EXISTING_ANYMORE = "Cet utilisateur n'existe plus";

    private static HUser mInstance;

    public static final int PROFILE_IMAGE_BLUR_LEVEL = 15;

    public static final long DEFAULT_REGION_ID = 123456789;
    public boolean LOGGED_IN_THIS_SESSION = false;

    private double mUserId = -1;
    private String mSessionId;
    private EUser mUser;

    private int mBlacklistCount = -1;
    private int mNewMessagesCount = -1;

    //region CONSTRUCTORS
    private HUser() {}
    //endregion

    //region SINGLETON
    public static HUser instance() {
        if (mInstance == null) mInstance = new HUser();
        return mInstance;
    }
    //endregion

    //region METHODS
    public boolean isLoggedIn(Context ctx) {
        // Logged in means a non-null, non-empty session id, taken from memory or else from
        // storage; onLogout stores an empty string, which makes this false.
        return getSessionId(ctx) != null && !getSessionId(ctx).isEmpty();
    }

    public void populateWithLoginData(Context ctx, ELogin data) {
        if(data != null) {
            setUserId(ctx, data.getUser_id());
            setSessionId(ctx, data.getSession_id());
        }
    }

    public void populateWithRegisterData(Context ctx, RSubscribe data) {
        if(data != null) {
            setUserId(ctx, data.getUser_id());
            setSessionId(ctx, data.getSession_id());
        }
    }

    public void callUser(final Context ctx, ISessionManager sessionManager, final ResponseListener<RUser> responseListener) {
        // Fetches the profile for the id from getUserId. A response whose error equals
        // USER_NOT_EXISTING_ANYMORE forces a logout, and the caller's listener is not told.
        // Otherwise the photo cache is invalidated, the result becomes the cached profile, and the
        // caller receives the same response. Errors are only forwarded.
        WsBuilder.build(ctx).getUser(new ResponseListener<RUser>(sessionManager.getSessionManager()) {
            @Override
            public void onSuccess(RUser eUser) {
                // user no longer exists on the server, logout
                if (USER_NOT_EXISTING_ANYMORE.equals(eUser.getError())) {
                    performLogout(ctx);
                } else { // happy path
                    // invalidate cache for mediumProfileImage
                    invalidateUserPhotos(ctx);

                    mUser = eUser.getResult();
                    if (responseListener != null)
                        responseListener.onSuccess(eUser);
                }
            }

            @Override
            public void onError(VolleyError error) {
                if (responseListener != null)
                    responseListener.onErrorResponse(error);
            }
        }, getUserId(ctx));
    }

    /**
     * ctx must be an Activity, because it is cast for the Facebook helper.
     */
    private void performLogout(Context ctx) {
        // reset the Facebook SDK as well, post-logout
        final UFacebook facAPI = UFacebook.getInstance((Activity) ctx);
        facAPI.singOutOfFacebook();

        instance().onLogout(ctx);

        // launch authentication screen
        Intent myIntent = new Intent(ctx, AConnect.class);
        // NEW_TASK combined with CLEAR_TASK discards the existing back stack, so the connect
        // screen becomes the only activity and back cannot return to signed-in screens.
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ctx.startActivity(myIntent);
    }

    private void invalidateUserPhotos(Context ctx) {
        // invalidate cache for mediumProfileImage
        String imageUrlToInvalidate = getUserData().getMain_photo().getSqmiddle();
        if (imageUrlToInvalidate != null)
            Picasso.with(ctx).invalidate(imageUrlToInvalidate);
    }

    private void setUserId() {
    }

    private void setUserId(Context ctx, long userId) {
        mUserId = userId;
        UPersistent.setLong(ctx, userId, SHARED_PREF_LONG_USER_ID);
    }

    private void setSessionId(Context ctx, String id) {
        mSessionId = id;

        // store in persistence
        UPersistent.setString(ctx, mSessionId, SHARED_PREF_STRING_SESSION_ID);

        UDebug.log("sessionID updated");
    }

    /**
     * Unlike the private overload, this changes only the in-memory value and persists nothing, so
     * storage keeps the previously saved session.
     */
    public void setSessionId(String id) {
        mSessionId = id;

        UDebug.log("sessionID updated");
    }

    public double getUserId(Context ctx) {
        // -1 is both the unset marker and the storage default, so with nothing stored this keeps
        // returning -1 and reads storage again on each call.
        if (mUserId == -1) mUserId = UPersistent.getLong(ctx, SHARED_PREF_LONG_USER_ID, -1);
        return mUserId;
    }

    private String getSessionId(Context ctx) {
        if (!UString.stringExists(mSessionId)) mSessionId = UPersistent.getString(ctx, SHARED_PREF_STRING_SESSION_ID);
        return mSessionId;
    }

    /**
     * Returns only the in-memory value, with no storage fallback, so it can be null until a
     * Context-taking call has loaded the session.
     */
    public String getSessionId() {
        return mSessionId;
    }

    /**
     * Sets the id to -1 and the session to an empty string in both memory and storage, deletes the
     * stored username and password, and drops the cached profile; the remember-me flag stays
     * stored.
     */
    public void onLogout(Context ctx) {
        setUserId(ctx, -1);
        setSessionId(ctx, "");
        removeStoredCredentials(ctx, SHARED_PREF_CREDENTIALS_USERNAME, SHARED_PREF_CREDENTIALS_PASS);
        LOGGED_IN_THIS_SESSION = false;
        mUser = null;
    }

    public EUser getUserData() {
        // Never returns null: with no profile loaded, a new blank EUser is returned on each call.
        return mUser == null ? new EUser() : mUser;
    }

    public void setMediumProfileImage(Context ctx, ImageView view, EUser user) {
        // user must be non-null, because getMain_photo is called on it without a check; nothing is
        // loaded when ctx, view or the medium URL is missing, and the placeholder shows while
        // Picasso loads.
        if (ctx != null && view != null && user.getMain_photo() != null && UString.stringExists(user.getMain_photo().getSqmiddle())) {
            String photoUrl = user.getMain_photo().getSqmiddle();
            Picasso.with(ctx)
                    .load(photoUrl)
                    .placeholder(R.drawable.placeholder_user_profile_image)
                    .into(view);
        }
    }

    public String getLargeProfileImage(EUser data) {
        if (data != null && data.getMain_photo() != null && UString.stringExists(data.getMain_photo().getReal_size()))
            return data.getMain_photo().getReal_size();
        return null;
    }

    public void setMediumProfileImage(Context ctx, ImageView view) {
        setMediumProfileImage(ctx, view, getUserData());
    }

    public boolean hasMediumProfileImage(EUser user) {
        return user != null && user.getMain_photo() != null && UString.stringExists(user.getMain_photo().getSqmiddle());
    }

    public boolean hasMediumProfileImage() {
        return hasMediumProfileImage(getUserData());
    }

    public String getMediumProfileImage(EUser user) {
        if (user != null && user.getMain_photo() != null && UString.stringExists(user.getMain_photo().getSqmiddle()))
            return user.getMain_photo().getSqmiddle();
        return null;
    }

    public String getMediumProfileImage() {
        return getMediumProfileImage(getUserData());
    }

    public void onBlackListReceived(Context ctx, RBlacklist blacklist) {
        if (ctx == null || blacklist == null || blacklist.getContacts() == null)
            return;

        // The count is the size of the contacts list, saved in memory and in storage, so an empty
        // list stores 0.
        setBlacklistCount(ctx, blacklist.getContacts().size());
    }

    private void setBlacklistCount(Context ctx, int blackListCount) {
        mBlacklistCount = blackListCount;
        UPersistent.setInt(ctx, mBlacklistCount, SHARED_PREF_BLACKLIST_COUNT);
    }

    /**
     * Returns 0 for a null Context or when no count has ever been stored, so callers never see -1;
     * a stored value of 4 is read from storage once and then served from memory.
     */
    public int getBlacklistCount(Context ctx) {
        if (ctx == null) return 0;
        if (mBlacklistCount == -1) {
            mBlacklistCount = UPersistent.getInt(ctx, SHARED_PREF_BLACKLIST_COUNT, -1);
        }
        return mBlacklistCount != -1 ? mBlacklistCount : 0;
    }

    public ECountry getUserLocationAsECountry() {
        if (getUserData() == null) return null;

        // Built from the cached profile's city, country and zone name, with the fixed
        // DEFAULT_REGION_ID as the region.
        ECountry country = new ECountry();
        country.setID_city(getUserData().getCity());
        country.setID_country(getUserData().getCountry());
        country.setID_region(DEFAULT_REGION_ID);
        country.setZone_name(getUserData().getZone_name());
        return country;
    }

    public void setMessagesCount(Context ctx, double newMessagesCount) {
        // The cast truncates toward zero, so 3.9 becomes 3; the value is persisted only when ctx
        // is non-null.
        mNewMessagesCount = (int) newMessagesCount;

        if (ctx != null)
            UPersistent.setInt(ctx, mNewMessagesCount, SHARED_PREF_NEW_MESSAGES_COUNT);
    }

    public void setUserName(TextView target, EUser user, boolean defaultToFullName) {
        if (target == null || user == null) return;

        // The nickname is preferred; the full name is used only when defaultToFullName is set and
        // the nickname is null, and in every other case the view keeps its current text.
        if (user.getNickname() != null) target.setText(user.getNickname());
        else if (defaultToFullName && user.getNom_complet() != null) target.setText(user.getNom_complet());
    }

    public void setUserName(TextView target, boolean defaultToFullName) {
        setUserName(target, getUserData(), defaultToFullName);
    }

    public String getNameForUser(EUser user) {
        // Uses the opposite order from setUserName: full name first, then nickname, then an empty
        // string, so a user with only a nickname yields the nickname.
        return user == null ? "" :
                UString.stringExists(user.getNom_complet()) ?
                        user.getNom_complet()
                        : UString.stringExists(user.getNickname()) ? user.getNickname() : "";
    }


    public String getNameForUser() {
        return getNameForUser(getUserData());
    }

    public void storeCredentials(Context ctx, String username, String password) {
        UPersistent.setString(ctx, username, SHARED_PREF_CREDENTIALS_USERNAME);
        UPersistent.setString(ctx, password, SHARED_PREF_CREDENTIALS_PASS);
    }

    public void storeRememberMePreference(Context ctx, boolean shouldRememberMe) {
        UPersistent.setBoolean(ctx, shouldRememberMe, SHARED_PREF_CREDENTIALS_REMEMBER);
        // Saving the remember-me choice also marks the user as logged in for this run; onLogout
        // resets that flag.
        LOGGED_IN_THIS_SESSION = true;
    }

    public boolean getRememberMePreference(Context ctx, boolean defaultValue) {
        return UPersistent.getBoolean(ctx, SHARED_PREF_CREDENTIALS_REMEMBER, defaultValue);
    }

    public Pair<String, String> getStoredCredentials(Context ctx) {
        // Each element is null when nothing was stored under its key.
        return new Pair<>(UPersistent.getString(ctx, SHARED_PREF_CREDENTIALS_USERNAME, null)
                , UPersistent.getString(ctx, SHARED_PREF_CREDENTIALS_PASS, null));
    }

    public void removeStoredCredentials(Context ctx, String... keys) {
        for (String key : keys)
            UPersistent.removeKeyValuePair(ctx, key);
    }

    /**
     * user must be non-null; with two or more photos the second photo's normal URL is returned,
     * with exactly one the first photo's, and with an empty or missing list null.
     */
    public String getLargeProfilePhoto(ESecretGarden user) {
        if (user.getTab_photo() != null) {
            if (user.getTab_photo().size() >= 2) {
                ESecretGardenPhotos result = user.getTab_photo().get(1);
                return result.getNormal();
            }
            if (user.getTab_photo().size() >= 1) {
                ESecretGardenPhotos result = user.getTab_photo().get(0);
                return result.getNormal();
            }
        }
        return null;
    }
    //endregion
}
