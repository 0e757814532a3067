/*
 * Wraps the messages response: on top of RBase it holds the list Gson fills from the contacts
 * array, one EMessagesContacts per array element. A missing contacts key leaves the list null, so
 * callers must check before iterating.
 */
package com.zenvovo.fotochat.ws.entities.messages;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

import java.util.List;

public class EMessages extends RBase {

    @SerializedName("contacts")
    private List<EMessagesContacts> contacts;

    public List<EMessagesContacts> getContacts() {
        return contacts;
    }

    public void setContacts(List<EMessagesContacts> contacts) {
        this.contacts = contacts;
    }

    @Override
    public String toString() {
        return "RFavorites{" +
                "contacts=" + contacts +
                '}';
    }
}
