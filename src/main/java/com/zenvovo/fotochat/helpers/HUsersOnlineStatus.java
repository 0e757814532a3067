/*
 * Maps a user's pseudo and the string online and favorite flags to a status drawable id, where 0
 * means no icon.
 */
package com.zenvovo.fotochat.helpers;

import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.utils.UString;

public class HUsersOnlineStatus {
    /**
     * Created lazily on the first instance() call and shared by every caller after that.
     */
    private static HUsersOnlineStatus mInstance = null;

    public static final HUsersOnlineStatus instance() {
        if (mInstance == null) {
            mInstance = new HUsersOnlineStatus();
        }
        return mInstance;
    }

    public int getUserStatusResIcon(String pseudo, String online, String favorite) {
        // Each flag counts only when UString.stringExists accepts pseudo and the flag is exactly
        // "1". For example, online "1" with favorite "0" gives the filled circle, and online "0"
        // with favorite "1" gives the outlined heart.
        return getIcon(isOnline(pseudo, online), isFavorite(pseudo, favorite));
    }

    private boolean isOnline(String pseudo, String online) {
        return UString.stringExists(pseudo) && "1".equals(online);
    }

    private boolean isFavorite(String pseudo, String favorite) {
        return UString.stringExists(pseudo) && "1".equals(favorite);
    }

    private int getIcon(boolean isOnline, boolean isFavorite) {

        // Offline and not a favorite falls through to 0.
        return isOnline && isFavorite ? R.drawable.ic_user_status_heart_filled
                : !isOnline && isFavorite ? R.drawable.ic_user_status_heart
                : isOnline && !isFavorite ? R.drawable.ic_user_status_circle_filled : 0;
    }

}
