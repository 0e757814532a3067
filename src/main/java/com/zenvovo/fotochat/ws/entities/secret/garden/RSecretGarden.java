/*
 * Holds a response extending RBase that carries three counts and the proposal_flashs list of
 * ESecretGarden entries, all read by Gson.
 */
package com.zenvovo.fotochat.ws.entities.secret.garden;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

import java.util.ArrayList;
import java.util.List;

public class RSecretGarden extends RBase {

    /**
     * The counts are doubles, so a JSON 3 reads as 3.0, and an absent key reads as 0.0.
     */
    @SerializedName("nb_games")
    private double nb_games;
    @SerializedName("nb_finded")
    private double nb_finded;
    @SerializedName("nb_flashs")
    private double nb_flashs;
    @SerializedName("proposal_flashs")
    private List<ESecretGarden> proposal_flashs;

    public double getNb_games() {
        return nb_games;
    }

    public void setNb_games(double nb_games) {
        this.nb_games = nb_games;
    }

    public double getNb_finded() {
        return nb_finded;
    }

    public void setNb_finded(double nb_finded) {
        this.nb_finded = nb_finded;
    }

    public double getNb_flashs() {
        return nb_flashs;
    }

    public void setNb_flashs(double nb_flashs) {
        this.nb_flashs = nb_flashs;
    }

    /**
     * Creates and stores an empty list the first time it finds null, so later calls return that
     * same list and items added to it persist. RNotificationsMonMur's getter differs, handing out
     * a fresh map that it does not store.
     */
    public List<ESecretGarden> getProposal_flashs() {
        if (proposal_flashs == null)
            proposal_flashs = new ArrayList<>();
        return proposal_flashs;
    }

    public void setProposal_flashs(List<ESecretGarden> proposal_flashs) {
        this.proposal_flashs = proposal_flashs;
    }

    /**
     * Prints the raw field, so a response without that key shows proposal_flashs=null until the
     * getter has been called, and [] afterwards.
     */
    @Override
    public String toString() {
        return "RSecretGarden{" +
                "nb_games=" + nb_games +
                ", nb_finded=" + nb_finded +
                ", nb_flashs=" + nb_flashs +
                ", proposal_flashs=" + proposal_flashs +
                '}';
    }
}
