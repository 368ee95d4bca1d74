/*
 * Wraps a single private SharedPreferences file behind a per-application singleton and a set of
 * key-name constants. Reads go through getAll() and convert whatever type is stored, so a key
 * written as text can be read as a number or a boolean, and the other way round. Writes use the
 * typed putters with apply(), which updates memory at once and saves to disk in the background.
 */
package com.sylatec.ibroker.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file, "ibroker". A missing text value reads
 * as "" and a missing number as 0. Numbers stored as text (and text stored as numbers) are read
 * either way, since some keys are written with setString and read with getInt.
 */
public class SharedPreferencesUtil {

    /**
     * Changing this name opens a different file, so values already saved would no longer be found.
     */
    public static final String FILE_NAME = "ibroker";

    /**
     * Each constant's value is the key stored on disk, so changing a value loses whatever was
     * stored under the old one.
     */
    public static final String CHANNELID = "CHANNELID";
    public static final String CHATCONTACTFLAG = "CHATCONTACTFLAG";
    public static final String CHATCONTACTNUMS = "CHATCONTACTNUMS";
    public static final String CHATDADDRESS = "CHATDADDRESS";
    public static final String CHATDLATITUDE = "CHATDLATITUDE";
    public static final String CHATDLONGITUDE = "CHATDLONGITUDE";
    public static final String CHATHONEYLETTERNUMS = "CHATHONEYLETTERNUMS";
    public static final String CHATSADDRESS = "CHATSADDRESS";
    public static final String CHATSLATITUDE = "CHATSLATITUDE";
    public static final String CHATSLONGITUDE = "CHATSLONGITUDE";
    public static final String CITY = "CITY";
    public static final String CITYID = "CITYID";
    public static final String CITYLAT = "CITYLAT";
    public static final String CITYLON = "CITYLON";
    public static final String CURRENTLAT = "CURRENTLAT";
    public static final String CURRENTLON = "CURRENTLON";
    public static final String DRIVERQRCODE = "DRIVERQRCODE";
    public static final String ICON = "ICON";
    public static final String IDCARD = "IDCARD";
    public static final String ISBROKER = "ISBROKER";
    public static final String ISDRIVER = "ISDRIVER";
    public static final String ISDRIVERFIRST = "ISDRIVERFIRST";
    public static final String ISDRIVERORDERID = "ISDRIVERORDERID";
    public static final String ISNETWORK = "ISNETWORK";
    public static final String MLATITUDE = "MLATITUDE";
    public static final String MLONGITUDE = "MLONGITUDE";
    public static final String MXCODE = "MXCODE";
    public static final String MXICON = "MXICON";
    public static final String MXNAME = "MXNAME";
    public static final String MXNICKNAME = "MXNICKNAME";
    public static final String MXPASSWORD = "MXPASSWORD";
    public static final String OFFICEJJNAME = "OFFICEJJNAME";
    public static final String OFFICEMDNAME = "OFFICEMDNAME";
    public static final String PHONE = "PHONE";
    public static final String QRCODE = "QRCODE";
    public static final String REALNAME = "REALNAME";
    public static final String SEX = "SEX";
    public static final String SIGNATURE = "SIGNATURE";
    public static final String SLATITUDE = "SLATITUDE";
    public static final String SLONGITUDE = "SLONGITUDE";
    public static final String USERID = "USERID";
    public static final String USERNAME = "USERNAME";
    public static final String UUID = "UUID";

    /**
     * Replaced whenever getinstance is called with a context of another application.
     */
    private static SharedPreferencesUtil instance;

    private final Context appContext;
    private final SharedPreferences preferences;

    private SharedPreferencesUtil(Context appContext) {
        this.appContext = appContext;
        this.preferences = appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The one instance for the application that the context belongs to. */
    public static synchronized SharedPreferencesUtil getinstance(Context context) {
        // Uses the application context so the singleton does not keep an activity alive, and falls
        // back to the given context when there is none.
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        // Rebuilt only when the application context differs by identity from the one held.
        if (instance == null || instance.appContext != app) {
            instance = new SharedPreferencesUtil(app);
        }
        return instance;
    }

    /** The text stored under the key, or "" when there is none. */
    public String getString(String key) {
        // getAll() returns every entry, so a value of any stored type is found; numbers and
        // booleans come back as their text, e.g. a stored 5 reads as "5".
        Object value = preferences.getAll().get(key);
        return value == null ? "" : String.valueOf(value);
    }

    /** Stores the text; null removes the key. */
    public void setString(String key, String value) {
        // apply() returns before the disk write, but a get right after already sees the new value
        // because the in-memory map is updated first.
        preferences.edit().putString(key, value).apply();
    }

    /** The number stored under the key, or 0 when there is none or it is no whole number. */
    public int getInt(String key) {
        // A stored number of any type is truncated to int, longs and floats included. Text is
        // trimmed and parsed, so " 12 " gives 12 and "1.5" gives 0.
        Object value = preferences.getAll().get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Text counts as true only when it equals "true" ignoring case; any other text is false, not
     * defValue. Other stored types, such as numbers, return defValue.
     */
    public boolean getBoolean(String key, boolean defValue) {
        Object value = preferences.getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            return Boolean.parseBoolean((String) value);
        }
        return defValue;
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
