/*
 * Holds one string, stas, null until setStas stores a value.
 */
package cn.melreza.app.evoucher.bean;

public class CodeUsedState {
    private String stas;

    public String getStas() {
        return stas;
    }

    public void setStas(String stas) {
        this.stas = stas;
    }
}
