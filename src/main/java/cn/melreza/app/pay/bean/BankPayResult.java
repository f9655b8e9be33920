/*
 * Declares a class with no members, so its instances carry no data.
 */
package cn.melreza.app.pay.bean;

public class BankPayResult {

}
