/*
 * Holds one advertised app entry that Gson fills from the cached config JSON. Each field is bound
 * to a snake_case JSON key and starts as an empty string, so a key absent from the JSON leaves ""
 * rather than null. The getters only read these values back.
 */
package com.evdeno.admoblib.my.model;

import com.google.gson.annotations.SerializedName;

public class ObjectMyAd {

    public String getImg_dialog() {
        return img_dialog;
    }

    @SerializedName("package_name")
    private String packageName = "";

    @SerializedName("cover")
    private String cover = "";

    @SerializedName("app_icon")
    private String appIcon = "";

    @SerializedName("name_app")
    private String nameApp = "";

    @SerializedName("des_app")
    private String desApp = "";

    @SerializedName("install_count")
    private String installCount = "";

    @SerializedName("img_dialog")
    private String img_dialog = "";


    public String getPackageName() {
        return packageName;
    }

    public String getCover() {
        return cover;
    }

    public String getNameApp() {
        return nameApp;
    }

    public String getDesApp() {
        return desApp;
    }

    public String getInstallCount() {
        return installCount;
    }

    public String getAppIcon() {
        return appIcon;
    }

}
