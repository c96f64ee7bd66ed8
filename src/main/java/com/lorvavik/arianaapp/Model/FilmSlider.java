/*
 * Gson data holder for one slider item. Its keys largely match ResultsFilm (onvanFilm, nameLatin,
 * datex, imageFilm, kargardan, zabanFilm, bazigar, keyfiat, salEnteshar, aboutFilm, keshvar,
 * sub_Group), while ids, idPost, imageBack and typeSlide are shared with MusicSlider instead.
 * Every field is nullable, and the accessors do no conversion.
 */
package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FilmSlider {
    /**
     * ids and idPost are two distinct Integer keys that must not be swapped: Gson fills ids only
     * from "ids" and idPost only from "idPost". Both stay null when their key is missing, so
     * unboxing them needs a null check.
     */
    @SerializedName("ids")
    @Expose
    private Integer ids;

    @SerializedName("idPost")
    @Expose
    private Integer idPost;

    @SerializedName("onvanFilm")
    @Expose
    private String onvanFilm;

    @SerializedName("nameLatin")
    @Expose
    private String nameLatin;

    /**
     * datex is kept as the raw JSON string; no date parsing happens here, so format handling falls
     * to the caller.
     */
    @SerializedName("datex")
    @Expose
    private String datex;

    @SerializedName("imageBack")
    @Expose
    private String imageBack;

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
     * salEnteshar is a String like every other descriptive field, so Gson reads a year sent as a
     * JSON number into text rather than rejecting it.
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
     * The key "sub_Group" keeps its underscore, matching the same key in ResultsFilm, while the
     * field name drops it.
     */
    @SerializedName("sub_Group")
    @Expose
    private String subGroup;

    /**
     * typeSlide is an unvalidated String; any value in the JSON is stored as is, so code that
     * branches on it must handle unknown or null values.
     */
    @SerializedName("typeSlide")
    @Expose
    private String typeSlide;

    public Integer getIds() {
        return ids;
    }

    public void setIds(Integer ids) {
        this.ids = ids;
    }

    public Integer getIdPost() {
        return idPost;
    }

    public void setIdPost(Integer idPost) {
        this.idPost = idPost;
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

    public String getImageBack() {
        return imageBack;
    }

    public void setImageBack(String imageBack) {
        this.imageBack = imageBack;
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

    public String getTypeSlide() {
        return typeSlide;
    }

    public void setTypeSlide(String typeSlide) {
        this.typeSlide = typeSlide;
    }

}
