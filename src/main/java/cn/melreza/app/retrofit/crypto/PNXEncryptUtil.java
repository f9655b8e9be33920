/*
 * Declares an empty public class with no fields or methods.
 */
package cn.melreza.app.retrofit.crypto;

public class PNXEncryptUtil {

}
