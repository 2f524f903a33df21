/*
 * Maps an update-check reply whose keys are PascalCase onto Java fields; the "Inreviewing" key is
 * read into the boolean inReview.
 */
package com.sylalin.dessert.pojo;

import com.google.gson.annotations.SerializedName;

public class CheckVersionResponse {
    @SerializedName("Version")
    public String version;
    @SerializedName("FileLength")
    public long fileLength;
    @SerializedName("Message")
    public String message;
    @SerializedName("URL")
    public String url;
    @SerializedName("MinVersion")
    public String minVersion;
    @SerializedName("Inreviewing")
    public boolean inReview;
}
