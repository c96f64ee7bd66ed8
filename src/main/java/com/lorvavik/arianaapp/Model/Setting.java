/*
 * Carries a font and a language value read by Gson. The "Language" key is capitalized while "font"
 * is not, so the JSON must use that exact casing.
 */
package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Package-private, so only code in this package can use it.
 */
class Setting
{
    @Expose
    @SerializedName("font")
    private String font;
    @Expose
    @SerializedName("Language")
    private String language;

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

}
