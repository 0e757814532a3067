/*
 * Maps string keys to ENotification objects, and iteration follows HashMap order rather than the
 * order of the JSON keys.
 */
package com.zenvovo.fotochat.ws.entities.notifications.monmur;

import java.util.HashMap;
import java.util.Map;

public class ENotifications extends HashMap<String, ENotification> {

    public ENotifications() {
        super();
    }

    /**
     * Copies the entries shallowly, so both maps share the same ENotification objects.
     */
    public ENotifications(Map<? extends String, ? extends ENotification> m) {
        super(m);
    }
}
