package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Nine String fields, all starting null, with no constructor. Unlike User, these annotation
 * strings start lowercase ("email", "imei", "typeAccunt"), so the two classes use differently
 * cased strings for the same-named values.
 */
public class UserList
{
    /**
     * datex, dateStart and dateEnd stay raw Strings. Nothing checks their format or that dateStart
     * comes before dateEnd.
     */
    @Expose
    @SerializedName("codeMaref")
    private String codeMaref;

    @Expose
    @SerializedName("dateEnd")
    private String dateEnd;

    @Expose
    @SerializedName("dateStart")
    private String dateStart;

    @Expose
    @SerializedName("datex")
    private String datex;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("imei")
    private String imei;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("typeAccunt")
    private String typeAccunt;

    /**
     * userID is a String here, as in User, and not an Integer like User.ID.
     */
    @Expose
    @SerializedName("userID")
    private String userID;



    /**
     *
     * @return
     * The codeMaref
     */
    public String getCodeMaref() {
        return codeMaref;
    }

    /**
     *
     * @param codeMaref
     * The codeMaref
     */
    public void setCodeMaref(String codeMaref) {
        this.codeMaref = codeMaref;
    }

    /**
     *
     * @return
     * The dateEnd
     */
    public String getDateEnd() {
        return dateEnd;
    }

    /**
     *
     * @param dateEnd
     * The dateEnd
     */
    public void setDateEnd(String dateEnd) {
        this.dateEnd = dateEnd;
    }

    /**
     *
     * @return
     * The dateStart
     */
    public String getDateStart() {
        return dateStart;
    }

    /**
     *
     * @param dateStart
     * The dateStart
     */
    public void setDateStart(String dateStart) {
        this.dateStart = dateStart;
    }

    /**
     *
     * @return
     * The datex
     */
    public String getDatex() {
        return datex;
    }

    /**
     *
     * @param datex
     * The datex
     */
    public void setDatex(String datex) {
        this.datex = datex;
    }

    /**
     *
     * @return
     * The email
     */
    public String getEmail() {
        return email;
    }

    /**
     *
     * @param email
     * The email
     */
    public void setEmail(String email) {
        this.email = email;
    }



    /**
     *
     * @return
     * The imei
     */
    public String getImei() {
        return imei;
    }

    /**
     *
     * @param imei
     * The imei
     */
    public void setImei(String imei) {
        this.imei = imei;
    }

    /**
     *
     * @return
     * The name
     */
    public String getName() {
        return name;
    }

    /**
     *
     * @param name
     * The name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     *
     * @return
     * The typeAccunt
     */
    public String getTypeAccunt() {
        return typeAccunt;
    }

    /**
     *
     * @param typeAccunt
     * The typeAccunt
     */
    public void setTypeAccunt(String typeAccunt) {
        this.typeAccunt = typeAccunt;
    }

    /**
     *
     * @return
     * The userID
     */
    public String getUserID() {
        return userID;
    }

    /**
     *
     * @param userID
     * The userID
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }
}
