/*
 * Response holding a list of chat entries, which Gson fills and which toString renders as text,
 * one entry per line.
 */
package com.zenvovo.fotochat.ws.entities.chat;

import com.google.gson.annotations.Expose;
import com.zenvovo.fotochat.ws.entities.RBase;

import java.util.ArrayList;
import java.util.List;

public class EMessage extends RBase {

    @Expose
    private List<EEclair> eclairs = new ArrayList<>();

    public List<EEclair> getEclairs() {
        return eclairs;
    }

    public void setEclairs(List<EEclair> eclairs) {
        this.eclairs = eclairs;
    }

    @Override
    public String toString() {
        // Each entry adds a line like "date D exp S message M"; an empty list gives an empty
        // string.
        StringBuilder returner = new StringBuilder();
        for (EEclair message : eclairs) {
            returner.append("date ").append(message.getDate()).append(" exp ").append(message.getSender()).append(" message ").append(message.getMsg()).append("\n");
        }
        return returner.toString();
    }
}
