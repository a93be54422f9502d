/*
 * Wraps one private SharedPreferences file to store strings and booleans by key. Writes use apply,
 * so they are committed asynchronously. Reads fall back to "" or false for keys never saved or
 * removed by clear.
 */
package brideRex.iptv.channel.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {

    private SharedPreferences prefs;

    public PrefStore(Context context) {

        prefs = context.getSharedPreferences("EmbratoriaStore", Context.MODE_PRIVATE);
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    public void saveString(String name, String value) {

        // Each save opens its own editor, so two saves are two separate commits rather than one
        // atomic batch.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(name, value);
        editor.apply();
    }

    public void saveBoolean(String name, boolean value) {

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    public String getString(String name) {
        return prefs.getString(name,"");
    }

    public boolean getBoolean(String name) {
        return prefs.getBoolean(name,false);
    }

}
