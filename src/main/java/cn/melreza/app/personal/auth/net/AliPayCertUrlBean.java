/*
 * Certification ID and URL pair, Serializable so it can go into Intent extras.
 */
package cn.melreza.app.personal.auth.net;

import java.io.Serializable;

public class AliPayCertUrlBean implements Serializable {

    public String certifyId;
    public String certifyUrl;
}
