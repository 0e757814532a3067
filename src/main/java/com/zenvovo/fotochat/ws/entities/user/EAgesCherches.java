/*
 * Holds one age_id number that Gson reads from an element of a user's ages_cherches list.
 */
package com.zenvovo.fotochat.ws.entities.user;

import com.google.gson.annotations.SerializedName;

public class EAgesCherches {
    @SerializedName("age_id")        private double age_id;
}
