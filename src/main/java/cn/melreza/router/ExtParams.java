/*
 * Collects typed extras for a route in one Android Bundle. InnerRouter later reads every key back
 * out of getBundle() and copies it onto the Intent it builds. Each put writes straight into that
 * Bundle, so a repeated key keeps only its last value.
 */
package cn.melreza.router;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

public class ExtParams {

    /**
     * Package-visible, and set by both constructors to a non-null Bundle.
     */
    Bundle bundle;

    public ExtParams()
    {
        bundle = new Bundle();
    }

    public ExtParams(Bundle bundle)
    {
        // A null argument falls back to an empty Bundle; a non-null one is kept as the same
        // object, so later puts also show in the caller's Bundle.
        if (bundle != null)
        {
            this.bundle = bundle;
        }
        else
        {
            this.bundle = new Bundle();
        }
    }

    public void putString(String key, String value)
    {
        bundle.putString(key, value);
    }

    public void putInt(String key, int value)
    {
        bundle.putInt(key, value);
    }

    public void putLong(String key, long value)
    {
        bundle.putLong(key, value);
    }
    public void putFloat(String key, float value)
    {
        bundle.putFloat(key, value);
    }

    public void putDouble(String key, double value)
    {
        bundle.putDouble(key, value);
    }
    public void putBoolean(String key, boolean value)
    {
        bundle.putBoolean(key, value);
    }

    public void putParcelable(String key, Parcelable value)
    {
        bundle.putParcelable(key, value);
    }

    public void putSerializable(String key, Serializable value)
    {
        bundle.putSerializable(key, value);
    }

    public Bundle getBundle()
    {
        return bundle;
    }
}
