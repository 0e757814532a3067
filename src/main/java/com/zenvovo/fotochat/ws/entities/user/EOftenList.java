/*
 * Holds a numeric often_id and its name, which Gson reads from the often_list key of a user's
 * JSON.
 */
package com.zenvovo.fotochat.ws.entities.user;

import com.google.gson.annotations.SerializedName;

public class EOftenList {
    @SerializedName("often_id")    private double often_id;
    @SerializedName("name")    private String name;

    public double getOften_id() {
        return often_id;
    }

    public void setOften_id(double often_id) {
        this.often_id = often_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

	/**
	 * EUser.toString concatenates this object into its own text. A null name prints as null inside
	 * the quotes.
	 */
	@Override
	public String toString() {
		return "EOftenList{" +
				"often_id=" + often_id +
				", name='" + name + '\'' +
				'}';
	}
}
