/*
 * Thin wrapper over one private SharedPreferences file named "MyPref" that reads and writes
 * boolean and string values by key.
 */
package minolia.com.minolia

import android.content.Context
import android.content.SharedPreferences

class SharedPrefBase(context: Context) {

    private val mSharedPreferences : SharedPreferences

    init {
        mSharedPreferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE)
    }

    /**
     * Writes shared boolean value to the preferences
     * @param key Shared preference key
     * @param value Boolean value
     */
    fun writeSharedBoolean(key: String, value: Boolean) {
        // apply() updates the in-memory values at once and writes to disk asynchronously, so a
        // read right after sees the new value.
        mSharedPreferences.edit().putBoolean(key, value).apply()
    }

    /**
     * Reads shared boolean value from the preferences
     * @param key Shared preference key
     */
    fun readSharedBoolean(key: String): Boolean {
        // A key that was never written reads as true, not false.
        return mSharedPreferences.getBoolean(key, true)
    }

    /**
     * Writes shared String value to the preferences
     * @param key Shared preference key
     * @param value String value
     */
    fun writeSharedString(key: String, value: String) {
        mSharedPreferences.edit().putString(key, value).apply()
    }

    /**
     * Reads shared String value from the preferences
     * @param key Shared preference key
     */
    fun readSharedString(key: String): String {
        // A missing key returns the empty default rather than null.
        return mSharedPreferences.getString(key, "")
    }
}
