/*
 * Find-love game response with counters for games, found members and flashes, a result string, and
 * the list of member entries.
 */
package com.zenvovo.fotochat.ws.entities.findlove;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

import java.util.ArrayList;
import java.util.List;

public class RFindLove extends RBase {

    @SerializedName("result")
    private String result;

    /**
     * Counts are doubles, so a JSON value of 3 is read as 3.0.
     */
    @SerializedName("nb_games")
    private double nb_games;

    @SerializedName("nb_finded")
    private double nb_finded;

    @SerializedName("nb_flashs")
    private double nb_flashs;

    @SerializedName("game_flashs")
    private List<EFindLoveMember> game_flashs;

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

    public List<EFindLoveMember> getGame_flashs() {
        // Never returns null: a missing list yields a new empty ArrayList on each call, so
        // anything added to it is lost while the field stays null.
        return game_flashs == null ? new ArrayList<EFindLoveMember>() : game_flashs;
    }

    public void setGame_flashs(List<EFindLoveMember> game_flashs) {
        this.game_flashs = game_flashs;
    }

    @Override
    public String toString() {
        // The result string is not part of this text.
        return "RFindLove{" +
                "nb_games=" + nb_games +
                ", nb_finded=" + nb_finded +
                ", nb_flashs=" + nb_flashs +
                ", game_flashs=" + game_flashs +
                '}';
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
