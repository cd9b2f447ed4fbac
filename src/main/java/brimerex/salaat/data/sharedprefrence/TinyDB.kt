/*
 * Each put writes with apply, so the new value is visible to the next get at once while the disk
 * write finishes in the background. Each get returns a fresh value, and the lists are new
 * ArrayLists the caller can change before writing them back.
 */
package brimerex.salaat.data.sharedprefrence

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * The app's settings store: a thin wrapper over the default SharedPreferences. Missing keys read
 * as 0, false, "" or an empty list; lists are stored as JSON arrays and objects as Gson JSON.
 */
class TinyDB(context: Context?) {

    /**
     * A null context throws here.
     */
    private val preferences: SharedPreferences =
        context!!.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun getInt(key: String): Int = preferences.getInt(key, 0)

    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    fun getLong(key: String, defaultValue: Long): Long = preferences.getLong(key, defaultValue)

    fun putLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    fun getFloat(key: String, defaultValue: Float): Float = preferences.getFloat(key, defaultValue)

    fun putFloat(key: String, value: Float) = preferences.edit().putFloat(key, value).apply()

    fun getBoolean(key: String): Boolean = preferences.getBoolean(key, false)

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    /**
     * A key stored with a null value also reads as an empty string.
     */
    fun getString(key: String): String = preferences.getString(key, "") ?: ""

    fun putString(key: String, value: String) = preferences.edit().putString(key, value).apply()

    fun getListString(key: String): ArrayList<String> {
        // A stored value that is not a JSON array of strings makes Gson throw.
        val json = preferences.getString(key, null) ?: return ArrayList()
        return ArrayList(Gson().fromJson(json, Array<String>::class.java).toList())
    }

    fun putListString(key: String, list: List<String>) =
        preferences.edit().putString(key, Gson().toJson(list)).apply()

    /**
     * A missing key reads as an empty string, and Gson returns null for empty input.
     */
    fun <T> getObject(key: String, classOfT: Class<T>): T? = Gson().fromJson(getString(key), classOfT)

    fun putObject(key: String, value: Any) = putString(key, Gson().toJson(value))
}
