package com.alipay.mobile.uep.framework.window;

/**
 * A bucket of a windowed stream. Windows are compared by value, as they name state namespaces.
 */
public abstract class Window {
}
