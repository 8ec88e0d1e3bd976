package com.evranor.loan.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evranor.loan.okgoutils.utils.GsonFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores lists (the push messages) as JSON text in the preferences file "loan_list".
 */
public class ListDataSave {
    private static ListDataSave sInstance;
    private SharedPreferences mPreferences;

    private ListDataSave(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("loan_list", Context.MODE_PRIVATE);
    }

    public static synchronized ListDataSave getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ListDataSave(context);
        }
        return sInstance;
    }

    /**
     * Replaces the list stored under tag.
     */
    public <T> void setDataList(String tag, List<T> datalist) {
        mPreferences.edit().putString(tag, GsonFactory.getGson().toJson(datalist)).apply();
    }

    /**
     * Returns the list stored under tag, or an empty list when there is none.
     */
    public <T> List<T> getDataList(String tag, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        String json = mPreferences.getString(tag, null);
        if (json == null) {
            return list;
        }
        try {
            JsonArray array = JsonParser.parseString(json).getAsJsonArray();
            for (JsonElement element : array) {
                list.add(GsonFactory.getGson().fromJson(element, cls));
            }
        } catch (RuntimeException e) {
            list.clear();
        }
        return list;
    }

    /**
     * Removes every stored list.
     */
    public void clearData() {
        mPreferences.edit().clear().apply();
    }
}
