/*
 * Gson data holder for a fasl record: idFasl and faslName identify it, serial_ID holds a serial
 * number, and onvanFarsiSerial, onvanLatinSerial and imageFasl sit beside them as plain strings.
 * All accessors pass values through unchanged.
 */
package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Fasl {
    @SerializedName("idFasl")
    @Expose
    private Integer idFasl;

    @SerializedName("faslName")
    @Expose
    private String faslName;

    /**
     * The JSON key is "serial_ID" with an underscore, while the field is serialID; Gson goes only
     * by the annotation, so renaming the field is harmless, but editing the key breaks parsing.
     */
    @SerializedName("serial_ID")
    @Expose
    private Integer serialID;

    /**
     * Despite the plural name, comments is a single String, not a list of Comment objects; a JSON
     * array under this key would make Gson throw.
     */
    @SerializedName("comments")
    @Expose
    private String comments;


    @SerializedName("onvanFarsiSerial")
    @Expose
    private String onvanFarsiSerial;


    @SerializedName("onvanLatinSerial")
    @Expose
    private String onvanLatinSerial;

    @SerializedName("imageFasl")
    @Expose
    private String imageFasl;


    public Integer getIdFasl() {
        return idFasl;
    }

    public void setIdFasl(Integer idFasl) {
        this.idFasl = idFasl;
    }

    public String getFaslName() {
        return faslName;
    }

    public void setFaslName(String faslName) {
        this.faslName = faslName;
    }

    public Integer getSerialID() {
        return serialID;
    }

    public void setSerialID(Integer serialID) {
        this.serialID = serialID;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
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

    public String getImageFasl() {
        return imageFasl;
    }

    public void setImageFasl(String imageFasl) {
        this.imageFasl = imageFasl;
    }

}
