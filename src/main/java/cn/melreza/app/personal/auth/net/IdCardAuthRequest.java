package cn.melreza.app.personal.auth.net;

/**
 * What an ID-card photo authentication sends: the name, the card number and the addresses of the
 * uploaded front and back photos.
 */
public class IdCardAuthRequest {
    public String name;
    public String idCardNo;
    public String frontImageUrl;
    public String backImageUrl;
}
