/*
 * Contract for reading an extra by key, with the result type taken from the default.
 */
package cn.melreza.app.common.baseclass;

public interface IExtraBinder {

  <O> O bindExtra(String key, Boolean isForce, O t);
}
