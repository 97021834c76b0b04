/*
 * A plain bean for one other-app entry, filled field by field through setters with no checks, so
 * any field may be null.
 */
package com.renralix.fitriana_kamila_nyanyian_islamic_sholawat_mp3_offline.models;

/**
 * An entry of the other apps list, as fetched from AppConfig.appsUrl.
 */
public class AppItem {
    private String title;
    private String description;
    private String image;
    /**
     * OtherAppsTest expects an entry naming this app's own package, in any letter case, to be left
     * out.
     */
    private String packageName;
    /**
     * OtherAppsTest serves this as a comma-separated list such as my,id and expects the entry
     * hidden when the network country is in it.
     */
    private String denyCountry;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDenyCountry() {
        return denyCountry;
    }

    public void setDenyCountry(String denyCountry) {
        this.denyCountry = denyCountry;
    }
}
