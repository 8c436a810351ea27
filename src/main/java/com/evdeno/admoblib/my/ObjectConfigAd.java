/*
 * Gson model of the remote ad configuration. The field initializers give missing JSON keys an
 * empty string or an empty list. Only the "list_app" array of promoted apps has a getter.
 */
package com.evdeno.admoblib.my;

import com.google.gson.annotations.SerializedName;
import com.evdeno.admoblib.my.model.ObjectMyAd;

import java.util.ArrayList;

public class ObjectConfigAd {
    @SerializedName("time_show_dialog")
    private String time_show_dialog = "";

    @SerializedName("click_to_show_ads_default")
    private String click_to_show_ads_default = "";

    @SerializedName("delta_time_to_show_ads_default")
    private String delta_time_to_show_ads_default = "";

    @SerializedName("list_app")
    private ArrayList<ObjectMyAd> listMyAd = new ArrayList<>();

    public ArrayList<ObjectMyAd> getListMyAd() {
        return listMyAd;
    }
}
