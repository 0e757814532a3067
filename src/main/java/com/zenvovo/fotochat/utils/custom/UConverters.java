/*
 * Collects the getReal_size value of each non-null ETriplePhotos in array order; a null or empty
 * array gives an empty list, never null, and null entries are skipped.
 */
package com.zenvovo.fotochat.utils.custom;

import com.zenvovo.fotochat.ws.entities.login.ETriplePhotos;

import java.util.ArrayList;

public class UConverters {

    public static final ArrayList<String> getAllLargeImages(final ETriplePhotos[] photos) {

        ArrayList<String> res = new ArrayList<>();
        if (photos != null && photos.length != 0) {

            for (final ETriplePhotos ph : photos) {
                if (ph != null) {
                    res.add(ph.getReal_size());
                }
            }
        }
        return res;
    }
}
