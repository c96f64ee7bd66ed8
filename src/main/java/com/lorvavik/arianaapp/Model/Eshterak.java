/*
 * Gson data holder mapping keys such as tel_id, user_id and buyId onto camel-case fields. The
 * five-argument constructor builds an instance in code, and the no-argument one is there for Gson.
 */
package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Eshterak {
    @SerializedName("tel_id")
    @Expose
    private String telId;
    @SerializedName("user_id")
    @Expose
    private String userId;
    /**
     * price is held as a String, so any arithmetic on it needs parsing by the caller; a JSON
     * number is still accepted here because Gson's String adapter reads numbers as text.
     */
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("giftCard")
    @Expose
    private String giftCard;
    @SerializedName("state")
    @Expose
    private String state;
    @SerializedName("datex")
    @Expose
    private String datex;
    @SerializedName("buyId")
    @Expose
    private Integer buyId;
    @SerializedName("sharh")
    @Expose
    private String sharh;

    /**
     * Leaves state, datex and buyId null; a default Gson instance skips null fields when writing
     * JSON, so those keys are absent from the output.
     */
    public Eshterak(String telId, String userId, String price, String giftCard, String sharh) {
        this.telId = telId;
        this.userId = userId;
        this.price = price;
        this.giftCard = giftCard;
        this.sharh = sharh;
    }

    /**
     * Gson uses this no-argument constructor when it exists, instead of allocating the object
     * without running any constructor.
     */
    public Eshterak() {
    }

    public String getTelId() {
        return telId;
    }

    public void setTelId(String telId) {
        this.telId = telId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getGiftCard() {
        return giftCard;
    }

    public void setGiftCard(String giftCard) {
        this.giftCard = giftCard;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDatex() {
        return datex;
    }

    public void setDatex(String datex) {
        this.datex = datex;
    }

    public Integer getBuyId() {
        return buyId;
    }

    public void setBuyId(Integer buyId) {
        this.buyId = buyId;
    }

    public String getSharh() {
        return sharh;
    }

    public void setSharh(String sharh) {
        this.sharh = sharh;
    }
}
