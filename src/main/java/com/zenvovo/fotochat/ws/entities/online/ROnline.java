/*
 * Holds a response that Gson reads on top of RBase: the sender's pseudo, photo and infos_exp
 * details, a private message text and a count of new messages. Each field comes from the JSON key
 * named in its annotation. Fields whose keys are absent stay null, except the count, which keeps
 * its own starting value.
 */
package com.zenvovo.fotochat.ws.entities.online;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

public class ROnline extends RBase {

    @SerializedName("pseudo")
    private String pseudo;
    /**
     * Filled from the JSON key tof, not from a key matching the field name.
     */
    @SerializedName("tof")
    private String expediteur_photo_url;
    @SerializedName("infos_exp")
    private EInfosExp infos_exp;
    @SerializedName("msg") //correspond à un message envoyé en privé
    private String msg;
    /**
     * The -1 start value survives when nb_new is absent, because Gson builds this class through
     * its no-argument constructor. That lets -1 be told apart from a real count of 0.
     */
    @SerializedName("nb_new") // nombre total de nouveau message depuis la derniere lecture
    private int new_messages_count = -1;

    public int getNew_messages_count() {
        return new_messages_count;
    }

    public void setNew_messages_count(int new_messages_count) {
        this.new_messages_count = new_messages_count;
    }


    public String getPseudo() {
        return pseudo;
    }

    public void setPseudo(String pseudo) {
        this.pseudo = pseudo;
    }

    public EInfosExp getInfos_exp() {
        return infos_exp;
    }

    public void setInfos_exp(EInfosExp infos_exp) {
        this.infos_exp = infos_exp;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getExpediteur_photo_url() {
        return expediteur_photo_url;
    }

    public void setExpediteur_photo_url(String expediteur_photo_url) {
        this.expediteur_photo_url = expediteur_photo_url;
    }

    /**
     * Lists the fields in a different order from their declarations, starting with the count.
     */
    @Override
    public String toString() {
        return "ROnline{" +
                "new_messages_count=" + new_messages_count +
                ", pseudo='" + pseudo + '\'' +
                ", infos_exp=" + infos_exp +
                ", msg='" + msg + '\'' +
                ", expediteur_photo_url='" + expediteur_photo_url + '\'' +
                '}';
    }
}
