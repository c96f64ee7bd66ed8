package com.lorvavik.arianaapp.Model;

import d.c.b.x.a;
import d.c.b.x.c_2;

/**
 * No no-argument constructor is declared, so code can only build an instance through the
 * six-argument constructor.
 */
public class Support
{

    @a
    @c_2("departeman")
    private String departeman;
    @a
    @c_2("email")
    private String email;
    @a
    @c_2("id")
    private Integer id;
    @a
    @c_2("matn")
    private String matn;
    @a
    @c_2("name")
    private String name;
    /**
     * The fields telId and userId use "tel_id" and "user_id" as annotation strings. Renaming
     * either field leaves its string unchanged.
     */
    @a
    @c_2("tel_id")
    private String telId;
    @a
    @c_2("user_id")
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
