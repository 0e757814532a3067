/*
 * Adds no members of its own, so it holds and parses only what RBase defines.
 */
package com.zenvovo.fotochat.ws.entities.usersonline;

import com.zenvovo.fotochat.ws.entities.RBase;

public class RUsersOnline extends RBase {
}
