/*
 * Carries a service call result as either a success value or an error, and converts the value to
 * the type the caller asks for. Each typed getter returns the value when it already has that boxed
 * type, parses it when it is a String, and otherwise falls back to the given default. A failure
 * wrapper leaves the value null, so every getter then returns its default.
 */
package cn.melreza.router.service;

public class TypeWrapper {

    /**
     * 返回的标记
     */
    private boolean succeeded;

    /**
     * 对应的数据；
     */
    private Object value;
    /**
     * 返回的错误
     */
    private Throwable error;


    /**
     * 成功包装
     */
    public TypeWrapper(Object object) {
        value = object;
        succeeded = true;
    }

    /**
     * 失败包装
     */
    public TypeWrapper(Throwable throwable) {
        error = throwable;
        this.succeeded = false;
    }


    /**
     * 是否成功
     */
    public boolean isSuccess() {
        return succeeded;
    }

    /**
     * 返回错误
     */
    public Throwable getError() {
        return error;
    }

    public String getString(String defaultValue) {
        if (value == null) {
            return defaultValue;
        } else {
            // A non-String value makes this cast throw ClassCastException, which is caught so
            // that, for example, an Integer 42 comes back as "42".
            try {
                return (String) value;
            } catch (Exception e) {
                return value.toString();
            }
        }
    }


    public Boolean getBoolean(boolean defaultValue) {
        if (value != null) {
            if (value instanceof Boolean) {
                return (Boolean) value;
            } else if (value instanceof String) {
                // Case is ignored, so "TRUE" gives true, while other text such as "yes" or "1"
                // falls through to the default.
                if ("true".equalsIgnoreCase((String) value)) {
                    return true;
                } else if ("false".equalsIgnoreCase((String) value)) {
                    return false;
                }
            }
        }
        return defaultValue;
    }

    public Short getShort(short defaultValue) {

        if (value != null) {
            // Only an exact Short matches; an Integer 5 is neither Short nor String and yields the
            // default, as do the other numeric getters for mismatched boxed types.
            if (value instanceof Short) {
                return (Short) value;
            } else if (value instanceof String) {
                try {
                    return Short.parseShort((String) value);

                } catch (NumberFormatException numberFormatException) {
                    // A parse failure is printed, not thrown, and the default is returned; "70000"
                    // exceeds the short range and ends here.
                    numberFormatException.printStackTrace();
                }
            }
        }
        return defaultValue;

    }

    public Integer getInt(int defaultValue) {

        if (value != null) {
            if (value instanceof Integer) {
                return (Integer) value;
            } else if (value instanceof String) {
                try {
                    // parseInt accepts no decimal point, so "3.5" fails and gives the default.
                    return Integer.parseInt((String) value);

                } catch (NumberFormatException numberFormatException) {
                    numberFormatException.printStackTrace();
                }
            }
        }
        return defaultValue;

    }

    public Long getLong(long defaultValue) {

        if (value != null) {
            if (value instanceof Long) {
                return (Long) value;
            } else if (value instanceof String) {
                try {
                    return Long.parseLong((String) value);

                } catch (NumberFormatException numberFormatException) {
                    numberFormatException.printStackTrace();
                }
            }
        }
        return defaultValue;

    }

    public Float getFloat(float defaultValue) {
        if (value != null) {
            if (value instanceof Float) {
                return (Float) value;
            } else if (value instanceof String) {
                try {
                    return Float.parseFloat((String) value);

                } catch (NumberFormatException numberFormatException) {
                    numberFormatException.printStackTrace();
                }
            }
        }
        return defaultValue;

    }

    public Double getDouble(double defaultValue) {
        if (value != null) {
            if (value instanceof Double) {
                return (Double) value;
            } else if (value instanceof String) {
                try {
                    return Double.parseDouble((String) value);

                } catch (NumberFormatException numberFormatException) {
                    numberFormatException.printStackTrace();
                }
            }
        }
        return defaultValue;

    }

    public Byte getByte(byte defaultValue) {

        if (value != null) {
            if (value instanceof Byte) {
                return (Byte) value;
            } else if (value instanceof String) {
                try {
                    // A byte holds -128 to 127, so "200" fails to parse and the default is
                    // returned.
                    return Byte.parseByte((String) value);

                } catch (NumberFormatException numberFormatException) {
                    numberFormatException.printStackTrace();
                }
            }
        }
        return defaultValue;

    }

    public Character getChar(char defaultValue) {

        if (value != null) {
            if (value instanceof Character) {
                return (Character) value;
            } else if (value instanceof String && ((String) value).length() > 0) {
                // Only the first character is taken, so "abc" gives 'a'; an empty string fails the
                // length check above and gets the default.
                return ((String) value).toCharArray()[0];
            }
        }
        return defaultValue;

    }

    public <T> T getObject(T defaultValue) {

        if (value == null) {
            return defaultValue;
        } else {
            // The cast to T is unchecked at runtime, so a value of the wrong type throws
            // ClassCastException only where the caller assigns or uses the result.
            return (T) value;
        }
    }

}
