/* Stand-in for Firebase Remote Config's FirebaseRemoteConfig: defaults come from an XML resource,
   "published" values from the flat JSON object in the file named by the system property remoteconfig.file. */
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /**
     * Ignores the settings, such as the minimum fetch interval, that Firebase applies.
     */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    // reads <defaultsMap><entry><key>K</key><value>V</value></entry>...</defaultsMap>
    public Task<Void> setDefaultsAsync(int xmlResId) {
        Map<String, String> map = new HashMap<>();
        try (XmlResourceParser p = ActivityThread.currentApplication().getResources().getXml(xmlResId)) {
            String tag = null, key = null, value = "";
            for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e == XmlPullParser.START_TAG) {
                    tag = p.getName();
                    if (tag.equals("entry")) {
                        key = null;
                        value = "";
                    }
                } else if (e == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = p.getText().trim();
                } else if (e == XmlPullParser.TEXT && "value".equals(tag)) {
                    value += p.getText();
                } else if (e == XmlPullParser.END_TAG) {
                    if (p.getName().equals("entry") && key != null) map.put(key, value);
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        defaults = map;
        return Tasks.forResult(null);
    }

    // activates what is published in the file (if any); true when published values were activated
    public Task<Boolean> fetchAndActivate() {
        // Unlike Firebase, which fetches from its servers and keeps active values when a fetch
        // fails, this clears all published values first. It gives true on every successful read,
        // even when nothing changed.
        fetched = new HashMap<>();
        String path = System.getProperty("remoteconfig.file");
        if (path == null || !new File(path).exists()) return Tasks.forResult(false);
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, json.getString(key));
            }
            fetched = map;
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(true);
    }

    public String getString(String key) {
        String value = fetched.get(key);
        if (value == null) value = defaults.get(key);
        return value == null ? "" : value;
    }
}
