/*
 * Declares a single no-argument bind() hook for implementers to supply.
 */
package cn.melreza.router;

public interface IRouterBinder {
    public void bind();
}
