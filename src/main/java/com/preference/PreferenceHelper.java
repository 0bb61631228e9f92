/*
 * Reads and writes strings and booleans in one SharedPreferences file, and commits each write at
 * once. The first method called opens the file in private mode under the name passed to it. The
 * prefs and editor are then cached, so a different name passed on later calls has no effect.
 */
package com.preference;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 保存配置的Helper；
 * （Tips:目前PreferenceManager未用，直接使用SharedPreferences做操作）
 */
public final class PreferenceHelper {
  
  private Context context;   
  private SharedPreferences prefs = null;// To save preferences
  private SharedPreferences.Editor editor = null;// To save preferences    
  
  public PreferenceHelper(Context paramContext) {
    context = paramContext;
  }

  public Map getAll(String paramString) {
    if (this.prefs == null) {
      prefs = context.getSharedPreferences(paramString, Activity.MODE_PRIVATE);
    }
    return prefs.getAll();
  }

  public void putBoolean(String key, Boolean paramBoolean, String paramString) {
    if (this.prefs == null) {
      prefs = context.getSharedPreferences(paramString,
          Activity.MODE_PRIVATE);
    }
    if (this.editor == null) {
      // The editor is made once and then shared by every put and remove.
      editor = prefs.edit();
    }
    editor.putBoolean(key, paramBoolean);
    // commit writes synchronously and returns whether it succeeded, and that result is not used
    // here.
    editor.commit();
  }
  
  public void remove(String key, String paramString) {
    if (this.prefs == null) {
      prefs = context.getSharedPreferences(paramString,
          Activity.MODE_PRIVATE);
    }
    if (this.editor == null) {
      editor = prefs.edit();
    }
    editor.remove(key);
    editor.commit();
  }

  public void putString(String key, String value, String paramString) {
    if (this.prefs == null) {
      prefs = context.getSharedPreferences(paramString,
          Activity.MODE_PRIVATE);
    }
    if (this.editor == null) {
      editor = prefs.edit();
    }
    editor.putString(key, value);
    editor.commit();        
  }

  public String getString(String key, String paramString) {
    if (this.prefs == null) {
      prefs = context.getSharedPreferences(paramString, Activity.MODE_PRIVATE);
    }
    // Returns null when the key is absent.
    return prefs.getString(key, null);
  }
  
}
