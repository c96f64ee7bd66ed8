package com.lorvavik.arianaapp.Model;

import d.c.b.x.a;
import d.c.b.x.c_2;

/**
 * Package-private, so only classes in this package can use it. Both fields start null.
 */
class Setting
{
    @a
    @c_2("font")
    private String font;
    @a
    @c_2("Language")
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
