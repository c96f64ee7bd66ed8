/*
 * Gson data holder for one part: partID and partName, a single linkPart720 link, fasl_ID and
 * faslName values, and comment and imageName strings. The accessors store and return values
 * unchanged.
 */
package com.lorvavik.arianaapp.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Part {
    @SerializedName("partID")
    @Expose
    private Integer partID;

    @SerializedName("partName")
    @Expose
    private String partName;

    /**
     * Only this 720 link key is mapped; Gson ignores any other keys in the JSON rather than
     * raising an error.
     */
    @SerializedName("linkPart720")
    @Expose
    private String linkPart720;

    /**
     * The key "fasl_ID" maps to faslID; like partID, it is a boxed Integer that is null when the
     * key is absent.
     */
    @SerializedName("fasl_ID")
    @Expose
    private Integer faslID;

    @SerializedName("comment")
    @Expose
    private String comment;

    @SerializedName("faslName")
    @Expose
    private String faslName;

    @SerializedName("imageName")
    @Expose
    private String imageName;

    public Integer getPartID() {
        return partID;
    }

    public void setPartID(Integer partID) {
        this.partID = partID;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getLinkPart720() {
        return linkPart720;
    }

    public void setLinkPart720(String linkPart720) {
        this.linkPart720 = linkPart720;
    }

    public Integer getFaslID() {
        return faslID;
    }

    public void setFaslID(Integer faslID) {
        this.faslID = faslID;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getFaslName() {
        return faslName;
    }

    public void setFaslName(String faslName) {
        this.faslName = faslName;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
