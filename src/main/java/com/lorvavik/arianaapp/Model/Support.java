package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * No no-argument constructor is declared, so code can only build an instance through the
 * six-argument constructor.
 */
public class Support
{

    @Expose
    @SerializedName("departeman")
    private String departeman;
    @Expose
    @SerializedName("email")
    private String email;
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("matn")
    private String matn;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * The fields telId and userId use "tel_id" and "user_id" as annotation strings. Renaming
     * either field leaves its string unchanged.
     */
    @Expose
    @SerializedName("tel_id")
    private String telId;
    @Expose
    @SerializedName("user_id")
    private String userId;


    /**
     * Sets six of the seven fields; id stays null until setId is called. The parameter order (name
     * before user_id, tel_id before matn) differs from the field order, so positional calls must
     * follow this signature.
     */
    public Support(String departeman, String name, String user_id, String email, String tel_id , String matn) {
        this.departeman = departeman;
        this.name = name;
        this.userId = user_id;
        this.email = email;
        this.telId = tel_id;
        this.matn = matn;
    }

    /**
     *
     * @return
     * The departeman
     */
    public String getDeparteman() {
        return departeman;
    }

    /**
     *
     * @param departeman
     * The departeman
     */
    public void setDeparteman(String departeman) {
        this.departeman = departeman;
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
     * The id
     */
    public Integer getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The matn
     */
    public String getMatn() {
        return matn;
    }

    /**
     *
     * @param matn
     * The matn
     */
    public void setMatn(String matn) {
        this.matn = matn;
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
     * The telId
     */
    public String getTelId() {
        return telId;
    }

    /**
     *
     * @param telId
     * The tel_id
     */
    public void setTelId(String telId) {
        this.telId = telId;
    }

    /**
     *
     * @return
     * The userId
     */
    public String getUserId() {
        return userId;
    }

    /**
     *
     * @param userId
     * The user_id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
