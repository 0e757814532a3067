package com.zenvovo.fotochat.ws.entities.vote;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

/**
 * Answer of gal_vote (a score on a photo). No caller reads it yet.
 */
public class RVote extends RBase {

    @SerializedName("result")
    private int result;
}
