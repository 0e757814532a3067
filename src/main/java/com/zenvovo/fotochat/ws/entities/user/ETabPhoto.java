/*
 * Maps string keys to ETriplePhotos and keeps them in insertion order, for EUser's tab_photo.
 */
package com.zenvovo.fotochat.ws.entities.user;

import com.zenvovo.fotochat.ws.entities.login.ETriplePhotos;

import java.util.LinkedHashMap;

public class ETabPhoto extends LinkedHashMap<String, ETriplePhotos> {
}
