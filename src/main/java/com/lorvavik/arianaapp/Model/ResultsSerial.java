package com.lorvavik.arianaapp.Model;

import d.c.b.x.a;
import d.c.b.x.c_2;

/**
 * Holder for one serial entry with sixteen fields, fifteen of them Strings. Nothing is validated
 * or defaulted, so each getter may return null.
 */
public class ResultsSerial
{
    @c_2("bazigarSerial")
    @a
    private String bazigarSerial;

    @c_2("dastanSerial")
    @a
    private String dastanSerial;

    /**
     * The annotation strings "datex" and "janer" also appear in ResultsMusic. Each class keeps its
     * own copy of those values in a separate field.
     */
    @c_2("datex")
    @a
    private String datex;

    @c_2("imageSerial")
    @a
    private String imageSerial;

    @c_2("janer")
    @a
    private String janer;

    @c_2("kargardanSerial")
    @a
    private String kargardanSerial;

    @c_2("kayfiatSerial")
    @a
    private String kayfiatSerial;

    @c_2("langSerial")
    @a
    private String langSerial;

    @c_2("lastUpdate")
    @a
    private String lastUpdate;

    @c_2("mahsolKeshvar")
    @a
    private String mahsolKeshvar;

    @c_2("nameGroup")
    @a
    private String nameGroup;

    @c_2("onvanFarsiSerial")
    @a
    private String onvanFarsiSerial;

    @c_2("onvanLatinSerial")
    @a
    private String onvanLatinSerial;

    /**
     * salEnteshar, datex and lastUpdate stay raw Strings. Comparing or sorting them as dates needs
     * parsing, which nothing in this class does.
     */
    @c_2("salEnteshar")
    @a
    private String salEnteshar;

    /**
     * serialID is the only boxed Integer. Unset, it reads as null, and unboxing it into an int
     * throws NullPointerException.
     */
    @c_2("serialID")
    @a
    private Integer serialID;

    @c_2("updateDescription")
    @a
    private String updateDescription;



    /**
     * The accessors only read or write the field, with no copying, trimming or null checks.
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
