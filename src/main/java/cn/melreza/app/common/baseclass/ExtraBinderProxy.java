/*
 * Reads typed values out of an Intent's extras and picks a conversion by the runtime type of a
 * default supplied by the caller. build stores the Intent, and each later bindExtra call reads
 * from it. The private binders accept a value already of the wanted type or, for primitive
 * wrappers, a String to parse. When that fails, they fall back to the default if isForce is true,
 * or else to a fixed value such as -1, 'A', false or null. Parse failures are logged through
 * LogUtils rather than thrown.
 */
package cn.melreza.app.common.baseclass;

import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;

import cn.melreza.app.utils.LogUtils;

import java.io.Serializable;

public class ExtraBinderProxy implements IExtraBinder {

  private static final String TAG = "ExtraBinderProxy";
  /**
   * Set by build and null until then; bindExtra handles a null Intent the same way as an Intent
   * with no extras.
   */
  private Intent delegate;

  /**
   * Accepts a stored Boolean or the strings "true" and "false" in any letter case. A value such as
   * "yes", or a missing key, yields defaultValue when forced and false otherwise.
   */
  private Boolean bindBooleanExtra(String key, Boolean isForce, boolean defaultValue) {
    Object object = delegate.getExtras().get(key);
    if (object instanceof Boolean) {
      return ((Boolean) object).booleanValue();
    }
    if (object instanceof String) {
      if ("true".equalsIgnoreCase((String) object)) {
        return true;
      } else if ("false".equalsIgnoreCase((String) object)) {
        return false;
      }
    }
    if (isForce) {
      return defaultValue;
    }
    return false;
  }

  /**
   * Only an exact Byte or a parsable String matches, so an Integer stored under the key is not
   * narrowed. "12" gives 12, while "300" is out of range, is logged, and yields defaultValue or
   * -1.
   */
  private Byte bindByteExtra(String key, Boolean isForce, byte defaultValue) {
    Object object = delegate.getExtras().get(key);
    if (object instanceof Byte) {
      return (Byte) object;
    }

    if (object instanceof String) {
      try {
        return Byte.parseByte((String) object);
      } catch (NumberFormatException e) {
        LogUtils.logException(TAG, e.getMessage(), e);
      }
    }
    if (isForce) {
      return defaultValue;
    }

    return -1;
  }

  /**
   * Takes the first character of a non-empty String, so "xyz" gives 'x'. An empty String or any
   * other type yields defaultChar when forced and 'A' otherwise.
   */
  private Character bindCharExtra(String key, Boolean isForce, char defaultChar) {
    Object object = delegate.getExtras().get(key);

    if (object instanceof Character) {
      return (Character) object;
    }
    if (object instanceof String) {
      final String string = (String) object;
      if (string.length() > 0) {
        return string.toCharArray()[0];
      }
    }
    if (isForce) {
      return defaultChar;
    }

    return 'A';
  }

  /**
   * Follows the same pattern as the integer binder: "3.5" gives 3.5, and "abc" gives -1.0 unless
   * forced.
   */
  private Double bindDoubleExtra(String key, Boolean isForce, double defaultValue) {
    Object object = delegate.getExtras().get(key);

    if (object instanceof Double) {
      return (Double) object;
    }

    if (object instanceof String) {
      try {
        return Double.parseDouble((String) object);
      } catch (NumberFormatException e) {
        LogUtils.logException(TAG, e.getMessage(), e);
      }
    }
    if (isForce) {
      return defaultValue;
    }

    return -1.00;
  }

  private Float bindFloatExtra(String key, Boolean isForce, float defaultValue) {
    Object object = delegate.getExtras().get(key);

    if (object instanceof Float) {
      return (Float) object;
    }

    if (object instanceof String) {
      try {
        return Float.parseFloat((String) object);
      } catch (NumberFormatException e) {
        LogUtils.logException(TAG, e.getMessage(), e);
      }
    }

    if (isForce) {
      return defaultValue;
    }
    return -1.00f;
  }

  /**
   * For example, a stored "42" parses to 42. A stored "4x" throws inside parseInt, is logged, and
   * yields defaultValue when forced or -1 otherwise. A stored Long does not match the Integer
   * check and also falls back.
   */
  private Integer bindIntegerExtra(String key, Boolean isForce, int defaultValue) {
    Object object = delegate.getExtras().get(key);
    if (object instanceof Integer) {
      return (Integer) object;
    }
    if (object instanceof String) {
      try {
        return Integer.parseInt((String) object);
      } catch (NumberFormatException e) {
        LogUtils.logException(TAG, e.getMessage(), e);
      }
    }
    if (isForce) {
      return defaultValue;
    }
    return -1;
  }

  private Long bindLongExtra(String key, Boolean isForce, long defaultValue) {
    Object object = delegate.getExtras().get(key);
    if (object instanceof Long) {
      return (Long) object;
    }
    if (object instanceof String) {
      try {
        return Long.parseLong((String) object);
      } catch (NumberFormatException e) {
        LogUtils.logException(TAG, e.getMessage(), e);
      }
    }
    if (isForce) {
      return defaultValue;
    }

    return -1L;
  }

  /**
   * Reached only with a null default, so no type can be inferred and whatever is stored is
   * returned through an unchecked cast. A missing key gives null whether or not the call is
   * forced, because the forced default is itself null.
   */
  private <T> T bindNullExtra(String key, Boolean isForce, T defaultValue) {
    Object object = delegate.getExtras().get(key);
    if (object == null) {
      return isForce ? defaultValue : null;
    }

    return (T) object;
  }

  private <P extends Parcelable> P bindParcelableExtra(
      String key, Boolean isForce, P defaultValue) {
    Object object;
    // On API 33 and above, the class-checked getter is used with the default's runtime class, so
    // the stored value has to match that class. Older releases use the untyped getter.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && defaultValue != null) {
      object = delegate.getParcelableExtra(key, defaultValue.getClass());
    } else {
      object = delegate.getParcelableExtra(key);
    }

    if (object == null) {
      return isForce ? defaultValue : null;
    }
    try {
      return (P) object;
    } catch (Exception e) {
      LogUtils.logException(TAG, e.getMessage(), e);
    }
    if (isForce) {
      return defaultValue;
    }
    return null;
  }

  private <S extends Serializable> S bindSerializableExtra(
      String key, Boolean isForce, S defaultValue) {
    Object object;
    // Uses the same version split as the Parcelable binder, keyed on the default's runtime class.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && defaultValue != null) {
      object = delegate.getSerializableExtra(key, defaultValue.getClass());
    } else {
      object = delegate.getSerializableExtra(key);
    }

    if (object == null) {
      return isForce ? defaultValue : null;
    }

    try {
      return (S) object;
    } catch (Exception e) {
      LogUtils.logException(TAG, e.getMessage(), e);
    }
    if (isForce) {
      return defaultValue;
    }
    return null;
  }

  private Short bindShortExtra(String key, Boolean isForce, short defaultValue) {
    Object object = delegate.getExtras().get(key);
    if (object instanceof Short) {
      return (Short) object;
    }

    if (object instanceof String) {
      try {
        return Short.parseShort((String) object);
      } catch (NumberFormatException e) {
        LogUtils.logException(TAG, e.getMessage(), e);
      }
    }
    if (isForce) {
      return defaultValue;
    }

    return -1;
  }

  /**
   * A stored String is returned directly. Any other non-null value fails the cast, which is
   * logged, and is then returned as its toString form, so an Integer 7 becomes "7". isForce
   * matters only when the key is missing.
   */
  private String bindStringExtra(String key, Boolean isForce, final String defaultValue) {
    Object object = delegate.getExtras().get(key);
    if (object == null) {
      return isForce ? defaultValue : null;
    }

    try {
      return (String) object;
    } catch (Exception e) {
      LogUtils.logException(TAG, e.getMessage(), e);
    }

    return object.toString();
  }

  @Override
  public <T> T bindExtra(String key, Boolean isForce, T t) {
    // Returns before any key lookup when there is no Intent or no extras bundle.
    if (delegate == null || delegate.getExtras() == null) {
      return isForce ? t : null;
    }

    if (t == null) {
      return bindNullExtra(key, isForce, t);
    }

    // Order matters here: String, Boolean, the numeric wrappers and Character are all
    // Serializable, so they must be matched before the Serializable branch would take them.
    // Serializable is tested before Parcelable, so an object that implements both goes through the
    // Serializable getter. A default of any other type yields null.
    if (t instanceof String) {
      return (T) bindStringExtra(key, isForce, (String) t);
    }

    if (t instanceof Boolean) {
      return (T) bindBooleanExtra(key, isForce, (Boolean) t);
    }

    if (t instanceof Short) {
      return (T) bindShortExtra(key, isForce, (Short) t);
    }

    if (t instanceof Integer) {
      return (T) bindIntegerExtra(key, isForce, (Integer) t);
    }

    if (t instanceof Long) {
      return (T) bindLongExtra(key, isForce, (Long) t);
    }

    if (t instanceof Float) {
      return (T) bindFloatExtra(key, isForce, (Float) t);
    }

    if (t instanceof Double) {
      return (T) bindDoubleExtra(key, isForce, (Double) t);
    }

    if (t instanceof Character) {
      return (T) bindCharExtra(key, isForce, (Character) t);
    }

    if (t instanceof Byte) {
      return (T) bindByteExtra(key, isForce, (Byte) t);
    }

    if (t instanceof Serializable) {
      return (T) bindSerializableExtra(key, isForce, (Serializable) t);
    }

    if (t instanceof Parcelable) {
      return (T) bindParcelableExtra(key, isForce, (Parcelable) t);
    }
    return null;
  }

  /**
   * Must be called before bindExtra; calling it again replaces the Intent that later reads use.
   */
  public void build(Intent getIntent) {
    delegate = getIntent;
  }
}
