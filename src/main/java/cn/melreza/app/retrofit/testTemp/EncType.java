/*
 * Three constants, AES, DES and Plain, that label a kind of encryption.
 */
package cn.melreza.app.retrofit.testTemp;

public enum EncType {

    AES, DES, Plain
}
