/*
 * Gson data holder for a comment record that can be read from JSON or built in code with the
 * four-argument constructor. Field names such as IDNazar and Datex differ from their keys, so the
 * @SerializedName values, not the field names, fix the wire format.
 */
package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Comment {
    @SerializedName("idNazar")
    @Expose
    private Integer IDNazar;
    @SerializedName("user_id")
    @Expose
    private String user_id;
    @SerializedName("datex")
    @Expose
    private String Datex;
    @SerializedName("type")
    @Expose
    private String Type;
    @SerializedName("matn")
    @Expose
    private String Matn;
    @SerializedName("nazarDahande")
    @Expose
    private String NazarDahande;
    @SerializedName("post_id")
    @Expose
    private String post_id;
    /**
     * Declared as Object, so Gson fills it with whatever JSON type arrives: a String, a Boolean, a
     * Double for any number, or a map for an object. Callers must check the runtime type before
     * casting.
     */
    @SerializedName("state")
    @Expose
    private Object State;

    public Comment() {
    }

    /**
     * Leaves IDNazar, Datex, NazarDahande and State null; a default Gson instance omits null
     * fields when serializing, so only type, user_id, matn and post_id are written.
     */
    public Comment(String type, String user_id, String matn, String post_id) {
        Type = type;
        this.user_id = user_id;
        Matn = matn;
        this.post_id = post_id;
    }

    public Integer getIDNazar() {
        return IDNazar;
    }

    public void setIDNazar(Integer IDNazar) {
        this.IDNazar = IDNazar;
    }

    public String getDatex() {
        return Datex;
    }

    public void setDatex(String datex) {
        Datex = datex;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getMatn() {
        return Matn;
    }

    public void setMatn(String matn) {
        Matn = matn;
    }

    public String getNazarDahande() {
        return NazarDahande;
    }

    public void setNazarDahande(String nazarDahande) {
        NazarDahande = nazarDahande;
    }

    public String getPost_id() {
        return post_id;
    }

    public void setPost_id(String post_id) {
        this.post_id = post_id;
    }

    public Object getState() {
        return State;
    }

    public void setState(Object state) {
        State = state;
    }


    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
