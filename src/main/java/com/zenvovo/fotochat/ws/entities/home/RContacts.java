/*
 * Response holding the list of contacts, also reused unchanged by the blacklist response.
 */
package com.zenvovo.fotochat.ws.entities.home;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

import java.util.List;

public class RContacts extends RBase {

    @SerializedName("contacts")
    private List<EContact> contacts;

    public List<EContact> getContacts() {
        // Returns null when the contacts key is absent.
        return contacts;
    }

    public void setContacts(List<EContact> contacts) {
        this.contacts = contacts;
    }

    @Override
    public String toString() {
        // The text prefix is RFavorites, so this class and its subclass print the same label.
        return "RFavorites{" +
                "contacts=" + contacts +
                '}';
    }
}
