/*
 * Persists typed key/value pairs in one preference file named "save", and every call reopens that
 * file through the stored context. Each load wraps the read in a try block and returns a fixed
 * default when the key is missing or the read throws. The defaults are 0, 0L, 0f, "" and false.
 * Because of this, callers cannot tell a stored default from an absent key.
 */
package com.prinevik.saomessaging;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wrapper over SharedPreferences file "save" opened with MODE_PRIVATE; every save commits
 * synchronously.
 */
public class Obj_Save {

	/**
	 * Held for the object's lifetime, and every save and load goes through it to reach the file.
	 */
	Context context;

	public Obj_Save(Context context) {
		this.context = context;
	}

	public void saveInt(String key, int object) {
		SharedPreferences user = context.getSharedPreferences("save", Context.MODE_PRIVATE);
		SharedPreferences.Editor et = user.edit();
		et.putInt(key, object);
		et.commit();
	}

	/**
	 * The result is 0 for an absent key. It is also 0 if the key was stored with another type,
	 * since getInt then throws ClassCastException, which is caught here.
	 */
	public int loadInt(String key) {
		int returnObject = 0;
		try {
			returnObject = context.getSharedPreferences("save", Context.MODE_PRIVATE).getInt(key, 0);
		} catch (Exception e) {
		}
		return returnObject;
	}

	public void saveLong(String key, long object) {
		SharedPreferences user = context.getSharedPreferences("save", Context.MODE_PRIVATE);
		SharedPreferences.Editor et = user.edit();
		et.putLong(key, object);
		et.commit();
	}

	public long loadLong(String key) {
		long returnObject = 0;
		try {
			returnObject = context.getSharedPreferences("save", Context.MODE_PRIVATE).getLong(key, 0);
		} catch (Exception e) {
		}
		return returnObject;
	}

	public void saveFloat(String key, float object) {
		SharedPreferences user = context.getSharedPreferences("save", Context.MODE_PRIVATE);
		SharedPreferences.Editor et = user.edit();
		et.putFloat(key, object);
		et.commit();
	}

	public float loadFloat(String key) {
		// A stored 0f and an absent key both return 0f.
		float returnObject = 0f;
		try {
			returnObject = context.getSharedPreferences("save", Context.MODE_PRIVATE).getFloat(key, 0f);
		} catch (Exception e) {
		}
		return returnObject;
	}

	public void saveString(String key, String object) {
		SharedPreferences user = context.getSharedPreferences("save", Context.MODE_PRIVATE);
		SharedPreferences.Editor et = user.edit();
		et.putString(key, object);
		et.commit();
	}

	/**
	 * An absent key returns "" through getString's default. "Loading Fail" is returned only when
	 * the read throws.
	 */
	public String loadString(String key) {
		String returnObject = "Loading Fail";
		try {
			returnObject = context.getSharedPreferences("save", Context.MODE_PRIVATE).getString(key, "");
		} catch (Exception e) {
		}
		return returnObject;
	}

	/**
	 * The parameter is a boxed Boolean, so passing null fails when putBoolean unboxes it.
	 */
	public void saveBoolean(String key, Boolean object) {
		SharedPreferences user = context.getSharedPreferences("save", Context.MODE_PRIVATE);
		SharedPreferences.Editor et = user.edit();
		et.putBoolean(key, object);
		et.commit();
	}

	/**
	 * The declared default false is returned for an absent key and for any exception during the
	 * read.
	 */
	public Boolean loadBoolean(String key) {
		Boolean returnObject = false;
		try {
			SharedPreferences user = context.getSharedPreferences("save", Context.MODE_PRIVATE);
			returnObject = user.getBoolean(key, false);
		} catch (Exception e) {
		}
		return returnObject;
	}
}
