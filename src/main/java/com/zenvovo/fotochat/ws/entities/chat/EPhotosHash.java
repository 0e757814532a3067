/*
 * A concrete HashMap type from string keys to photo nodes, used as the photos field of the
 * availability response.
 */
package com.zenvovo.fotochat.ws.entities.chat;

import java.util.HashMap;

public class EPhotosHash extends HashMap<String, EPhotosNode> {
}
