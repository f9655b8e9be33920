/*
 * requestCode is an implicit static constant, 10001, shared by every implementer.
 */
package cn.melreza.router.core;

public interface IRouterListener {
    int requestCode = 10001;
    String getTag();
    boolean isEnabled();
}
