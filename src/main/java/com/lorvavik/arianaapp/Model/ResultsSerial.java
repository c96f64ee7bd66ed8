/*
 * Holds one series record as Gson reads it from JSON, with each field bound to the key named in
 * its SerializedName annotation. Gson writes the private fields directly, so the setters are only
 * for code that builds or edits a record itself. Any field whose key is missing from the response
 * stays null, and no getter supplies a default.
 */
package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so the implicit no-argument one is what creates instances, both for
 * Gson and for callers.
 */
public class ResultsSerial
{
    /**
     * Each SerializedName string must match the server's JSON key exactly, including case.
     * Renaming the Java field changes nothing on the wire, but editing the annotation string
     * changes which key is read.
     */
    @SerializedName("bazigarSerial")
    @Expose
    private String bazigarSerial;

    @SerializedName("dastanSerial")
    @Expose
    private String dastanSerial;

    /**
     * datex, lastUpdate and salEnteshar are kept as plain strings and never parsed here, so any
     * format the server sends reaches callers unchanged.
     */
    @SerializedName("datex")
    @Expose
    private String datex;

    @SerializedName("imageSerial")
    @Expose
    private String imageSerial;

    @SerializedName("janer")
    @Expose
    private String janer;

    @SerializedName("kargardanSerial")
    @Expose
    private String kargardanSerial;

    @SerializedName("kayfiatSerial")
    @Expose
    private String kayfiatSerial;

    @SerializedName("langSerial")
    @Expose
    private String langSerial;

    @SerializedName("lastUpdate")
    @Expose
    private String lastUpdate;

    @SerializedName("mahsolKeshvar")
    @Expose
    private String mahsolKeshvar;

    @SerializedName("nameGroup")
    @Expose
    private String nameGroup;

    @SerializedName("onvanFarsiSerial")
    @Expose
    private String onvanFarsiSerial;

    @SerializedName("onvanLatinSerial")
    @Expose
    private String onvanLatinSerial;

    /**
     * salEnteshar is a String, not a number, so ordering records by it compares text rather than
     * numeric values.
     */
    @SerializedName("salEnteshar")
    @Expose
    private String salEnteshar;

    /**
     * serialID is the only numeric field here. As an Integer it stays null rather than 0 when the
     * key is absent, so callers that unbox it must check for null first. A fractional or
     * non-numeric value under this key makes Gson fail the whole parse.
     */
    @SerializedName("serialID")
    @Expose
    private Integer serialID;

    @SerializedName("updateDescription")
    @Expose
    private String updateDescription;



    /**
     * Returns the stored reference as is, which may be null.
     */
    public String getBazigarSerial() {
        return bazigarSerial;
    }

    public void setBazigarSerial(String bazigarSerial) {
        this.bazigarSerial = bazigarSerial;
    }


    public String getDastanSerial() {
        return dastanSerial;
    }

    public void setDastanSerial(String dastanSerial) {
        this.dastanSerial = dastanSerial;
    }


    public String getDatex() {
        return datex;
    }


    public void setDatex(String datex) {
        this.datex = datex;
    }


    public String getImageSerial() {
        return imageSerial;
    }

    public void setImageSerial(String imageSerial) {
        this.imageSerial = imageSerial;
    }


    public String getJaner() {
        return janer;
    }


    public void setJaner(String janer) {
        this.janer = janer;
    }


    public String getKargardanSerial() {
        return kargardanSerial;
    }


    public void setKargardanSerial(String kargardanSerial) {
        this.kargardanSerial = kargardanSerial;
    }


    public String getKayfiatSerial() {
        return kayfiatSerial;
    }


    public void setKayfiatSerial(String kayfiatSerial) {
        this.kayfiatSerial = kayfiatSerial;
    }


    public String getLangSerial() {
        return langSerial;
    }


    public void setLangSerial(String langSerial) {
        this.langSerial = langSerial;
    }

    /**
     * @return The lastUpdate
     */
    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }


    public String getMahsolKeshvar() {
        return mahsolKeshvar;
    }


    public void setMahsolKeshvar(String mahsolKeshvar) {
        this.mahsolKeshvar = mahsolKeshvar;
    }


    public String getNameGroup() {
        return nameGroup;
    }

    public void setNameGroup(String nameGroup) {
        this.nameGroup = nameGroup;
    }


    public String getOnvanFarsiSerial() {
        return onvanFarsiSerial;
    }

    public void setOnvanFarsiSerial(String onvanFarsiSerial) {
        this.onvanFarsiSerial = onvanFarsiSerial;
    }


    public String getOnvanLatinSerial() {
        return onvanLatinSerial;
    }


    public void setOnvanLatinSerial(String onvanLatinSerial) {
        this.onvanLatinSerial = onvanLatinSerial;
    }


    public String getSalEnteshar() {
        return salEnteshar;
    }


    public void setSalEnteshar(String salEnteshar) {
        this.salEnteshar = salEnteshar;
    }


    /**
     * Returns the boxed value; assigning it to an int when it is null throws NullPointerException.
     */
    public Integer getSerialID() {
        return serialID;
    }


    public void setSerialID(Integer serialID) {
        this.serialID = serialID;
    }


    public String getUpdateDescription() {
        return updateDescription;
    }


    public void setUpdateDescription(String updateDescription) {
        this.updateDescription = updateDescription;
    }

}
