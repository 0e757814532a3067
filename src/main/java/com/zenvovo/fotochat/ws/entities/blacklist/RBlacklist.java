/*
 * Blacklist response reuses the contacts response shape unchanged, inheriting its contacts list.
 */
package com.zenvovo.fotochat.ws.entities.blacklist;

import com.zenvovo.fotochat.ws.entities.home.RContacts;

public class RBlacklist extends RContacts {
}
