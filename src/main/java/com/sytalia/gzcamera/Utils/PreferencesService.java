/*
 * Stores login, profile, region and server settings in SharedPreferences. get() lazily builds one
 * shared instance over the Constants.SP_NAME file. Callers pair save methods, which commit
 * synchronously, with getters that return a default when a key is absent. The SharedPreferences
 * field is static, so every instance reads and writes whichever store the most recent constructor
 * opened.
 */
package com.sytalia.gzcamera.Utils;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.sytalia.gzcamera.GzApplication;

public class PreferencesService {
    /**
     * Static and reassigned by each constructor, so creating the two-argument form also switches
     * the store the singleton uses.
     */
    private static SharedPreferences preferences;
    private static PreferencesService mPreferencesService;
    private Context mAppContext;

    public PreferencesService(Context context) {
        mAppContext = context;
        preferences = mAppContext.getSharedPreferences(Constants.SP_NAME, Context.MODE_PRIVATE);
    }

    public PreferencesService(Context context, Service service) {
        mAppContext = context;
        // Opens a separate file named Supervisory in MODE_MULTI_PROCESS, which reloads the file
        // from disk when it is fetched again so that writes from another process can be seen.
        preferences = mAppContext.getSharedPreferences("Supervisory", Context.MODE_MULTI_PROCESS);
    }

    public static PreferencesService get(Context context) {
        if (mPreferencesService == null) {
            // The cast requires the application object to be a GzApplication, otherwise a
            // ClassCastException is thrown.
            mPreferencesService = new PreferencesService((GzApplication) context.getApplicationContext());
        }
        return mPreferencesService;
    }

    public void savePassword(String password){
        Editor editor = preferences.edit();
        editor.putString("password", password);
        // commit() writes to disk on the calling thread, and its boolean result is ignored.
        editor.commit();
    }

    public String getPassword(){
        return preferences.getString("password", "");
    }

    public String getCountryCode(){
        // Returns 86, paired with China below, until a country is saved.
        return preferences.getString("country_code", "86");
    }

    public String getCountryName(){
        return preferences.getString("country_name", "China");
    }


    public void saveUsername(String username) {
        Editor editor = preferences.edit();
        editor.putString("username", username);
        editor.commit();
    }
    public void saveNickname(String nickname) {
        Editor editor = preferences.edit();
        editor.putString("nickname", nickname);
        editor.commit();
    }

    public void saveUserHead(String userHead) {
        Editor editor = preferences.edit();
        editor.putString("userHead", userHead);
        editor.commit();
    }

    public void saveCountryCode(String country_code){
        Editor editor = preferences.edit();
        editor.putString("country_code", country_code);
        editor.commit();
    }
    public void saveCountryName(String country_name){
        Editor editor = preferences.edit();
        editor.putString("country_name", country_name);
        editor.commit();
    }

    public void saveServerIp(String serverIp){
        Editor editor = preferences.edit();
        editor.putString("server_ip", serverIp);
        editor.commit();
    }
    public void saveRegionName(String regionName){
        Editor editor = preferences.edit();
        editor.putString("region_name", regionName);
        editor.commit();
    }

    public String getUsername() {
        return preferences.getString("username", "");
    }
    public String getUserHead() {
        return preferences.getString("userHead", "");
    }
    public String getRegionName() {
        return preferences.getString("region_name", "");
    }
    public String getServerIp() {
        return preferences.getString("server_ip", "");
    }
    public String getNickname() {
        return preferences.getString("nickname", "");
    }

}
