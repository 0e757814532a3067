/*
 * Response holding two lists of EHome entries that Gson fills from the JSON keys profil_for_vote
 * and vote_historic, on top of whatever RBase carries. The getters return the stored lists as they
 * are, and a list is null when its key is absent from the response.
 */
package com.zenvovo.fotochat.ws.entities.vote;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;
import com.zenvovo.fotochat.ws.entities.home.EHome;

import java.util.List;

public class RTopVote extends RBase {

    @SerializedName("profil_for_vote")
    private List<EHome> profil_for_vote;
    @SerializedName("vote_historic")
    private List<EHome> vote_historic;

    public List<EHome> getProfil_for_vote() {
        return profil_for_vote;
    }

    public void setProfil_for_vote(List<EHome> profil_for_vote) {
        this.profil_for_vote = profil_for_vote;
    }

    public List<EHome> getVote_historic() {
        return vote_historic;
    }

    public void setVote_historic(List<EHome> vote_historic) {
        this.vote_historic = vote_historic;
    }

    @Override
    public String toString() {
        return "RTopVote{" +
                "profil_for_vote=" + profil_for_vote +
                ", vote_historic=" + vote_historic +
                '}';
    }
}
