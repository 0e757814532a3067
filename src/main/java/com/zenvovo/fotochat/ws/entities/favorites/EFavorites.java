/*
 * Favorites payload whose JSON contacts array Gson maps to a list of favorite contacts; it does
 * not extend the base response, so it has no error or connected fields, and the list stays null
 * when the key is absent.
 */
package com.zenvovo.fotochat.ws.entities.favorites;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class EFavorites implements Serializable {

    @SerializedName("contacts")
    private List<ContactFavorites> contactsList;

    public List<ContactFavorites> getContactsList() {
        return contactsList;
    }

    public void setContactsList(List<ContactFavorites> contactsList) {
        this.contactsList = contactsList;
    }
}
