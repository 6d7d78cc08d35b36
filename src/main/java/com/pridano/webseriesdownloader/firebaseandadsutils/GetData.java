/*
 * Fetches app settings from Firebase Remote Config and parses them into static JSON that
 * AdsManager reads. It keeps update, maintenance, custom-ad and more-apps flags in the "DATA"
 * preferences, then tells the splash screen through SplashInterface whether to show maintenance,
 * ask for an update, or start. Only the two-argument constructor starts a fetch, and its context
 * must be an Activity that implements SplashInterface. The one-argument constructor only reads
 * preferences and statics, so its ad checks depend on an earlier fetch in the same process having
 * set APP_CONFIG_JSON.
 */
package com.pridano.webseriesdownloader.firebaseandadsutils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.pridano.webseriesdownloader.R;
import com.pridano.webseriesdownloader.adapters.MoreAppsAdapter;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetData {

    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private SplashInterface splashInterface;
    /**
     * Compared against the config's "version_code" to decide whether an update is required.
     */
    private int versionCode; // app version code


    /**
     * Holds "NONE" until a fetch succeeds, then the raw Remote Config string.
     */
    public static String APP_CONFIG = "NONE";// app config data from firebase remote config like ads data,interstitial count etc
    public static String MORE_APPS = "NONE";// to show more apps package name
    public static String URL;// url for web

    /**
     * Stays null until a successful parse and is set back to null on maintenance. While it is
     * null, every check method that tests it returns false.
     */
    public static JSONObject APP_CONFIG_JSON; // app config json object
    public static JSONArray MORE_APPS_ARRAY; // more apps json array






    /**
     * The context is cast to SplashInterface here, and to Activity when the fetch listener is
     * attached.
     */
    public GetData(Context context,int versionCode) {
        this.context = context;
        this.versionCode=versionCode;
        splashInterface = (SplashInterface) context;
        preferences = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
        editor = preferences.edit();
        getRemoteConfig();
    }

    /**
     * Starts no fetch and leaves splashInterface null; suited to reading stored flags and the
     * shared config.
     */
    public GetData(Context context) {
        this.context = context;

        preferences = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }


    // update flag saved from the last remote config fetch
    public boolean checkOfflineUpdate() {
        return preferences.getBoolean("UPDATE", false);
    }

    public boolean checkOfflineMaintenance() {
        return preferences.getBoolean("MAINTENANCE", false);
    }

    // stored custom ads flag
    private int getCustomAdsFlag() {
        // Returns -1 when nothing has been stored yet, so the first fetch whose custom_ad_flag
        // differs from -1 stores custom ad data.
        return preferences.getInt("CUSTOM_ADS", -1);
    }

    FirebaseRemoteConfigSettings configSettings;
    FirebaseRemoteConfig mFirebaseRemoteConfig;

    private void setCustomAds(String rString) {
        try {

            // A null config string clears all three fields, which makes AdsManager hide the custom
            // ad.
            if (rString == null) {
                editor.putString("ad_name", "");
                editor.putString("ad_url", "");
                editor.putString("ad_logo", "");
            } else {
                // Expects the keys "name", "url" and "logo"; a missing key throws before the apply
                // below.
                JSONObject jsonObject = new JSONObject(rString);
                editor.putString("ad_name", jsonObject.getString("name"));
                editor.putString("ad_url", jsonObject.getString("url"));
                editor.putString("ad_logo", jsonObject.getString("logo"));
            }

            // apply writes in the background, while commit writes synchronously before returning.
            editor.apply();
            editor.commit();
            Log.e("CUSTOM---->", rString);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // get custom ads details
    ArrayList<String> getCustomAdsData() {
        // The fixed order name, url, logo matches the indexes AdsManager.setCustomAds reads.
        ArrayList<String> m = new ArrayList<>();
        m.add(preferences.getString("ad_name", ""));
        m.add(preferences.getString("ad_url", ""));
        m.add(preferences.getString("ad_logo", ""));
        return m;
    }


    // more apps card view
    public boolean isMoreApps() {
        return preferences.getBoolean("isMoreApps", false);
    }

    // firebase remote config
    private void getRemoteConfig() {

        // A one-second minimum fetch interval lets nearly every launch fetch fresh values rather
        // than cached ones.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        //minimum fetch interval of 1 second
        configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(1)
                .build();
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        //load default firebase remote config values from xml
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);


        //fetch and activate remote config
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener((Activity) context, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {

                    APP_CONFIG = mFirebaseRemoteConfig.getString("APP_CONFIG");//getting app config data from firebase remote config like ads data,interstitial count,maintenance etc.
                    MORE_APPS = mFirebaseRemoteConfig.getString("MORE_APPS");//getting more apps data from firebase remote config.
                    URL = mFirebaseRemoteConfig.getString("URL");//web url stored in firebase remote config.


                    // check the maintanence status
                    if (APP_CONFIG.equals("0") || MORE_APPS.equals("0") || mFirebaseRemoteConfig.getString("MAINTENANCE").equals("1")) {
                        /*******************************************************************************************************************************
                         * Maintenance
                         * ****************************************************************************************************************************/
                        editor.putBoolean("MAINTENANCE", true);
                        // Maintenance is entered when APP_CONFIG or MORE_APPS equals "0" or
                        // MAINTENANCE equals "1". The saved flag lets checkOfflineMaintenance
                        // report it later, and the statics are cleared so every ad check returns
                        // false.
                        editor.apply();
                        editor.commit();
                        APP_CONFIG_JSON = null;
                        MORE_APPS_ARRAY = null;
                        splashInterface.handleShowMaintenanceDialog(); // call maintenance  dialog
                    } else {
                        // on success
                        try {
                            /*******************************************************************************************************************************
                             * Write firebase json details and compare with current version of the application
                             * ****************************************************************************************************************************/
                            editor.putBoolean("MAINTENANCE", false);
                            // Malformed JSON throws here and goes to the catch below, which still
                            // starts the app.
                            APP_CONFIG_JSON=new JSONObject(APP_CONFIG);
                            MORE_APPS_ARRAY=new JSONArray(MORE_APPS);
                            // version code comparasiion with firebase app config response
                            if (versionCode < APP_CONFIG_JSON.getInt("version_code")) {

                                // For example, an installed version 10 against a config
                                // version_code of 12 stores the update flag and shows the dialog
                                // for "package". The ad settings are then not applied and
                                // handleStartApp is not called.
                                editor.putBoolean("UPDATE", true);
                                editor.apply();
                                editor.commit();

                                splashInterface.handleShowUpdateDialog(APP_CONFIG_JSON.getString("package"));

                            } else {
                                editor.putBoolean("UPDATE", false);
                                // The ad limits are applied only when no update is required.
                                AdsManager.maxClickCount=APP_CONFIG_JSON.getJSONObject("ads").getInt("interstitial_click_count");
                                AdsManager.bannerPlace=APP_CONFIG_JSON.getJSONObject("ads").getString("banner_place");
                                editor.apply();
                                editor.commit();

                                // custom ads
                                if (getCustomAdsFlag() != APP_CONFIG_JSON.getInt("custom_ad_flag")) {
                                    // New custom ad data is loaded only when the flag value
                                    // changes. For example, a stored 3 against a remote 4 stores 4
                                    // and reloads CUSTOM_ADS_DATA, while an unchanged flag keeps
                                    // the saved ad.
                                    editor.putInt("CUSTOM_ADS", APP_CONFIG_JSON.getInt("custom_ad_flag"));
                                    setCustomAds(mFirebaseRemoteConfig.getString("CUSTOM_ADS_DATA"));
                                }


                                // more apps
                                if (    MORE_APPS_ARRAY != null && MORE_APPS != null)
                                    editor.putBoolean("isMoreApps", true);
                                else
                                    editor.putBoolean("isMoreApps", false);
                                // Both values were parsed above, so this path stores isMoreApps as
                                // true.
                                editor.apply();

                                // on all success

                                /*******************************************************************************************************************************
                                 * Start the app
                                 * ****************************************************************************************************************************/
                                splashInterface.handleStartApp();
                                }
                        } catch (Exception e) {
                            // Any failure, such as a missing key or bad JSON, still starts the
                            // app. isMoreApps is true only if MORE_APPS_ARRAY is non-null when the
                            // failure happens.
                            e.printStackTrace();
                            // on error
                             if (    MORE_APPS_ARRAY != null && MORE_APPS != null)
                                editor.putBoolean("isMoreApps", true);
                            else{
                                editor.putBoolean("isMoreApps", false);
                            }

                            editor.apply();
                            editor.commit();
                            splashInterface.handleStartApp();
                        }
                    }
                }
            }
        });

    }


    // parser more apps details
    public ArrayList<MoreAppsAdapter> getMoreAppsData() {
        ArrayList<MoreAppsAdapter> list = new ArrayList<>();
        // Returns an empty list until a fetch has parsed MORE_APPS.
        if(MORE_APPS_ARRAY==null){
            return list;
        }

        for (int i = 0; i < MORE_APPS_ARRAY.length(); i++) {
            // An entry lacking "name", "package" or "logo" is skipped, and the remaining entries
            // are still added.
            try {
                list.add(new MoreAppsAdapter(MORE_APPS_ARRAY.getJSONObject(i).getString("name")
                        , MORE_APPS_ARRAY.getJSONObject(i).getString("package")
                        , MORE_APPS_ARRAY.getJSONObject(i).getString("logo")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }



    // check -- ads turn on or not
    public boolean checkAds() throws JSONException {

        if(APP_CONFIG_JSON==null){
            return false;
        }
        // An ads_status of "1" turns ads on; any other value turns them off.
        return APP_CONFIG_JSON.getJSONObject("ads").getString("ads_status").equals("1");
    }


    // if admob priority returns true
    public boolean isAdmob() throws JSONException {
        // Has no null check; AdsManager calls it only after checkAds, which returns false while
        // the config is null and so short-circuits.
        return APP_CONFIG_JSON.getJSONObject("ads").getString("ads_priority").equals("2");
    }


    // if facebook priority returns true
    public boolean isFacebook() throws JSONException {
        return APP_CONFIG_JSON.getJSONObject("ads").getString("ads_priority").equals("1");
    }



    /****************************************************************************************************************
     *                                                                                                           *
     *                                                   FACEBOOK ADS                                            *
     *                                                                                                           *
     *                                                                                                           *
     * ***************************************************************************************************************/




    // get facebook banner status
    boolean checkFacebookBanner() throws JSONException {
        if(APP_CONFIG_JSON==null)
            return false;
        return APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("fb_banner").getString("status").equals("1");
    }


    // get facebook interstitial status
    boolean checkFacebookInterstitial() throws JSONException {
        if(APP_CONFIG_JSON==null){
            return false;
        }
        // The equality is evaluated first, and only when it holds does the assignment reset
        // clickCount to 0, whose result always compares equal to 0. For example, with max 5 and
        // count 5, the count becomes 0 and the result is the status check; with count 3, the
        // method returns false and the count is unchanged. A status of "0" still resets the count.
        return AdsManager.maxClickCount == AdsManager.clickCount && (AdsManager.clickCount = 0) == 0 && APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("fb_interstitial").getString("status").equals("1");
    }

    // get facebook native status
    public boolean checkFacebookNative() throws JSONException {
        if(APP_CONFIG_JSON==null){
            return false;
        }
        return APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("fb_native").getString("status").equals("1");
    }


    // get facebook banner ids
    public String getFacebookBannerId() {
        ArrayList<String> list = new ArrayList<>();
        try {

            JSONArray jsonArray = APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("fb_banner").getJSONArray("id");

            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With three configured ids, nextInt(3) picks index 0, 1 or 2 evenly, which spreads
        // requests across the ad units.
        int rand = new Random().nextInt(list.size());

        return list.get(rand);
    }

    // get facebook interstitial ids
    public String getFacebookInterstitialId() {
        ArrayList<String> list = new ArrayList<>();
        try {

            JSONArray jsonArray = APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("fb_interstitial").getJSONArray("id");

            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int rand = new Random().nextInt(list.size());

        return list.get(rand);
    }


    // get facebook native ids
    public String getFacebookNativeId() {
        ArrayList<String> list = new ArrayList<>();
        try {

            JSONArray jsonArray = APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("fb_native").getJSONArray("id");

            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int rand = new Random().nextInt(list.size());

        return list.get(rand);
    }







    /****************************************************************************************************************
     *                                                                                                           *
     *                                                   Admob ADS                                            *
     *                                                                                                           *
     *                                                                                                           *
     * ***************************************************************************************************************/




    // get admob banner status
    boolean checkAdmobBanner() throws JSONException {
        if(APP_CONFIG_JSON==null){
            return false;
        }
        return APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("admob_banner").getString("status").equals("1");
    }


    // get admob interstitial status
    boolean checkAdmobInterstitial() throws JSONException {
        if(APP_CONFIG_JSON==null){
            return false;
        }
        // Same counter rule as checkFacebookInterstitial, applied to the AdMob interstitial
        // status.
        return AdsManager.maxClickCount == AdsManager.clickCount && (AdsManager.clickCount = 0) == 0 && APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("admob_interstitial").getString("status").equals("1");
    }

    // get admob native status
    public boolean checkAdmobNative() throws JSONException {
        if(APP_CONFIG_JSON==null){
            return false;
        }
        return APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("admob_native").getString("status").equals("1");
    }


    // get admob banner ids
    public String getAdmobBannerId() {
        ArrayList<String> list = new ArrayList<>();
        try {

            JSONArray jsonArray = APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("admob_banner").getJSONArray("id");

            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int rand = new Random().nextInt(list.size());

        return list.get(rand);
    }

    // get admob interstitial ids
    public String getAdmobInterstitialId() {
        ArrayList<String> list = new ArrayList<>();
        try {

            JSONArray jsonArray = APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("admob_interstitial").getJSONArray("id");

            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int rand = new Random().nextInt(list.size());

        return list.get(rand);
    }


    // get admob native ids
    public String getAdmobNativeId() {
        ArrayList<String> list = new ArrayList<>();
        try {

            JSONArray jsonArray = APP_CONFIG_JSON.getJSONObject("ads").getJSONObject("admob_native").getJSONArray("id");

            for (int i = 0; i < jsonArray.length(); i++) {
                list.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        int rand = new Random().nextInt(list.size());

        return list.get(rand);
    }





    // splash screen callbacks for update, maintenance and app start
    public interface SplashInterface {
       /**
        * Receives the config's "package" value for the update prompt.
        */
       void handleShowUpdateDialog(String packageName);
       void handleShowMaintenanceDialog();
       void handleStartApp();
    }


}
