/*
 * Stores lists as Gson JSON strings in the private "config" preferences file and reads them back
 * as News lists; every write is committed at once.
 */
package com.example.sdtz.smapull.Tool;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.sdtz.smapull.Enty.News;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ConfigStore {

    private SharedPreferences preferences;
    /**
     * One editor is reused for every write.
     */
    private SharedPreferences.Editor editor;

    public ConfigStore(Context context) {
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        editor=preferences.edit();
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    public <T> void saveList(String key, List<T> list) {
        // A null or empty list removes the key, so getList later returns an empty list.
        if (list != null && list.size() > 0) {
            Gson gson = new Gson();
            String listJson = gson.toJson(list);
            editor.putString(key, listJson);
            editor.commit();
        } else {
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * Returns a new empty list when the key is absent; otherwise the stored JSON is decoded as a
     * list of News, whatever type saveList was given.
     */
    public  List<News> getList(String key) {
        List<News> newsList = new ArrayList<>();
        String listStr = preferences.getString(key, null);
        if (listStr == null) {
            return newsList;
        } else {
            Gson gson = new Gson();
            // The anonymous subclass keeps the generic element type available to Gson at runtime.
            Type type = new TypeToken<List<News>>() {
            }.getType();
            newsList = gson.fromJson(listStr, type);
        }
        return newsList;
    }


}
