/*
 * String action values that name the chat, profile or wall destination.
 */
package com.zenvovo.fotochat.types;

public class TGcmAction {
    public static final String GO_TO_CHAT = "open_chat";
    public static final String GO_TO_PROFILE = "profile";
    public static final String GO_TO_WALL = "wall";
}
