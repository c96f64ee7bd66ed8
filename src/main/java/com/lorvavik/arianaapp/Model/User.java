/*
 * Describes a user account in two roles: as a request body built by one of the three constructors,
 * and as a response that Gson fills from JSON. Each constructor sets only the fields for one kind
 * of request: the five-value form, email alone, or email with ConfrimCode. Every other field stays
 * null, and with Gson's default settings null fields are left out of the written JSON, so each
 * request carries only the keys its constructor set.
 */
package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * No no-argument constructor exists, so Gson creates parsed instances without running any of these
 * constructors. Such an instance holds only the values present in the JSON.
 */
public class User
{

    /**
     * Most keys here start with a capital ("ID", "Name"), while userID, dateStart and dateEnd use
     * lower camel case. Each annotation must match the server's casing exactly.
     */
    @Expose
    @SerializedName("ID")
    private Integer ID;
    @Expose
    @SerializedName("Name")
    private String Name;
    @Expose
    @SerializedName("Email")
    private String Email;
    @Expose
    @SerializedName("Password")
    private String Password;
    @Expose
    @SerializedName("Datex")
    private String Datex;
    /**
     * The annotation string "TypeAccunt" must be kept exactly as written. Changing its spelling
     * would stop this value from being read or sent.
     */
    @Expose
    @SerializedName("TypeAccunt")
    private String TypeAccunt;
    @Expose
    @SerializedName("IMEI")
    private String IMEI;
    /**
     * "ConfrimCode" likewise has to stay as spelled, since the key string is what travels in the
     * JSON.
     */
    @Expose
    @SerializedName("ConfrimCode")
    private String ConfrimCode;
    @Expose
    @SerializedName("CodeMaref")
    private String CodeMaref;
    @Expose
    @SerializedName("Status")
    private String Status;

    /**
     * userID is a String and ID an Integer. Both are kept side by side, and neither is derived
     * from the other in this class.
     */
    @Expose
    @SerializedName("userID")
    private String userID;
    @Expose
    @SerializedName("dateStart")
    private String dateStart;
    @Expose
    @SerializedName("dateEnd")
    private String dateEnd;



    /**
     * The parameter order is name, email, password, codeMaref, imei. Swapping two String arguments
     * at a call site still compiles but sends the values under the wrong keys.
     */
    public User(String name, String email, String password, String codeMaref, String imei) {
        this.Name = name;
        this.Email = email;
        this.Password = password;
        this.CodeMaref = codeMaref;
        this.IMEI = imei;
    }

    /**
     * Sets Email only; every other field, including ID, stays null.
     */
    public User(String email) {
        this.Email = email;
    }

    /**
     * Pairs Email with ConfrimCode without checking either value, so a null or empty code is
     * passed through as given.
     */
    public User(String email, String confrimCode) {
        this.Email = email;
        this.ConfrimCode = confrimCode;
    }


    /**
     *
     * @return
     * The Name
     */
    public String getName() {
        return Name;
    }

    /**
     *
     * @param name
     * The Name
     */
    public void setName(String name) {
        this.Name = name;
    }

    /**
     *
     * @return
     * The Email
     */
    public String getEmail() {
        return Email;
    }

    /**
     *
     * @param Email
     * The Email
     */
    public void setEmail(String Email) {
        this.Email = Email;
    }

    /**
     *
     * @return
     * The Password
     */
    public String getPassword() {
        return Password;
    }

    /**
     *
     * @param Password
     * The Password
     */
    public void setPassword(String Password) {
        this.Password = Password;
    }

    /**
     *
     * @return
     * The Datex
     */
    public String getDatex() {
        return Datex;
    }

    /**
     *
     * @param Datex
     * The Datex
     */
    public void setDatex(String Datex) {
        this.Datex = Datex;
    }

    /**
     *
     * @return
     * The TypeAccunt
     */
    public String getTypeAccunt() {
        return TypeAccunt;
    }

    /**
     *
     * @param TypeAccunt
     * The TypeAccunt
     */
    public void setTypeAccunt(String TypeAccunt) {
        this.TypeAccunt = TypeAccunt;
    }

    /**
     *
     * @return
     * The IMEI
     */
    public String getIMEI() {
        return IMEI;
    }

    /**
     *
     * @param IMEI
     * The IMEI
     */
    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    /**
     *
     * @return
     * The ConfrimCode
     */
    public String getConfrimCode() {
        return ConfrimCode;
    }

    /**
     *
     * @param ConfrimCode
     * The ConfrimCode
     */
    public void setConfrimCode(String ConfrimCode) {
        this.ConfrimCode = ConfrimCode;
    }

    /**
     *
     * @return
     * The CodeMaref
     */
    public String getCodeMaref() {
        return CodeMaref;
    }

    /**
     *
     * @param CodeMaref
     * The CodeMaref
     */
    public void setCodeMaref(String CodeMaref) {
        this.CodeMaref = CodeMaref;
    }

    /**
     *
     * @return
     * The Status
     */
    public String getStatus() {
        // Status is a String and is not interpreted here; callers decide what its values mean.
        return Status;
    }

    /**
     *
     * @param Status
     * The Status
     */
    public void setStatus(String Status) {
        this.Status = Status;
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

}
