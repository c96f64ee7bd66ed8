/*
 * Gson data holder for one film result. Most keys match FilmSlider, but the two classes are
 * independent, so a key change in one does not carry over to the other. ResultsFilm adds filmID,
 * quality720 and group_Name, and lacks the slider keys ids, idPost, imageBack and typeSlide. The
 * getters and setters do no conversion or checks.
 */
package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResultsFilm {
    /**
     * filmID is a boxed Integer under the key "filmID"; it is null when the key is absent, so
     * unboxing it needs a check.
     */
    @SerializedName("filmID")
    @Expose
    private Integer filmID;
    @SerializedName("onvanFilm")
    @Expose
    private String onvanFilm;
    @SerializedName("nameLatin")
    @Expose
    private String nameLatin;
    /**
     * datex is kept as the raw string, with no date parsing.
     */
    @SerializedName("datex")
    @Expose
    private String datex;
    /**
     * Declared as Object, so Gson stores whatever JSON value arrives: a String, a Double for any
     * number, a Boolean, a list, a map or null. Callers must test the runtime type before casting;
     * an integer sent as 5 comes back as 5.0.
     */
    @SerializedName("quality720")
    @Expose
    private Object quality720;
    @SerializedName("imageFilm")
    @Expose
    private String imageFilm;
    @SerializedName("kargardan")
    @Expose
    private String kargardan;
    @SerializedName("zabanFilm")
    @Expose
    private String zabanFilm;
    @SerializedName("bazigar")
    @Expose
    private String bazigar;
    @SerializedName("keyfiat")
    @Expose
    private String keyfiat;
    /**
     * salEnteshar stays a String; Gson reads a JSON number here as text, so 2010 arrives as
     * "2010", and comparing years needs parsing.
     */
    @SerializedName("salEnteshar")
    @Expose
    private String salEnteshar;
    @SerializedName("aboutFilm")
    @Expose
    private String aboutFilm;
    @SerializedName("keshvar")
    @Expose
    private String keshvar;
    /**
     * sub_Group and group_Name keep underscores in their keys while the fields drop them; only the
     * annotation values control parsing.
     */
    @SerializedName("sub_Group")
    @Expose
    private String subGroup;
    @SerializedName("group_Name")
    @Expose
    private String groupName;

    public Integer getFilmID() {
        return filmID;
    }

    public void setFilmID(Integer filmID) {
        this.filmID = filmID;
    }

    public String getOnvanFilm() {
        return onvanFilm;
    }

    public void setOnvanFilm(String onvanFilm) {
        this.onvanFilm = onvanFilm;
    }

    public String getNameLatin() {
        return nameLatin;
    }

    public void setNameLatin(String nameLatin) {
        this.nameLatin = nameLatin;
    }

    public String getDatex() {
        return datex;
    }

    public void setDatex(String datex) {
        this.datex = datex;
    }

    public Object getQuality720() {
        return quality720;
    }

    public void setQuality720(Object quality720) {
        this.quality720 = quality720;
    }

    public String getImageFilm() {
        return imageFilm;
    }

    public void setImageFilm(String imageFilm) {
        this.imageFilm = imageFilm;
    }

    public String getKargardan() {
        return kargardan;
    }

    public void setKargardan(String kargardan) {
        this.kargardan = kargardan;
    }

    public String getZabanFilm() {
        return zabanFilm;
    }

    public void setZabanFilm(String zabanFilm) {
        this.zabanFilm = zabanFilm;
    }

    public String getBazigar() {
        return bazigar;
    }

    public void setBazigar(String bazigar) {
        this.bazigar = bazigar;
    }

    public String getKeyfiat() {
        return keyfiat;
    }

    public void setKeyfiat(String keyfiat) {
        this.keyfiat = keyfiat;
    }

    public String getSalEnteshar() {
        return salEnteshar;
    }

    public void setSalEnteshar(String salEnteshar) {
        this.salEnteshar = salEnteshar;
    }

    public String getAboutFilm() {
        return aboutFilm;
    }

    public void setAboutFilm(String aboutFilm) {
        this.aboutFilm = aboutFilm;
    }

    public String getKeshvar() {
        return keshvar;
    }

    public void setKeshvar(String keshvar) {
        this.keshvar = keshvar;
    }

    public String getSubGroup() {
        return subGroup;
    }

    public void setSubGroup(String subGroup) {
        this.subGroup = subGroup;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

}
