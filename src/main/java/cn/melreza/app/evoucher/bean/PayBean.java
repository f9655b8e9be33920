/*
 * Holds a payment response parsed from a JSON string: parseFromJson copies nine string fields with
 * optString and builds a fresh PayCredential from the nested credential object. A failed parse
 * calls clear, which nulls every field except version. A successful parse overwrites all ten
 * fields, so nothing from an earlier parse is merged in. toString lists the payment fields but not
 * version.
 */
package cn.melreza.app.evoucher.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBean implements Serializable{
    private String channel;
    private String directUrl;
    private PayCredential credential;
    private String chargeNo;
    private String outChargeNo;
    private String qrcode;
    private String url;
    private String html;
    private String optional;

    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDirectUrl()
    {
        return directUrl;
    }

    public void setDirectUrl(String directUrl)
    {
        this.directUrl = directUrl;
    }

    public PayCredential getCredential()
    {
        return credential;
    }

    public void setCredential(PayCredential credential)
    {
        this.credential = credential;
    }

    public String getChargeNo() {
        return chargeNo;
    }

    public void setChargeNo(String chargeNo) {
        this.chargeNo = chargeNo;
    }

    public String getOutChargeNo() {
        return outChargeNo;
    }

    public void setOutChargeNo(String outChargeNo) {
        this.outChargeNo = outChargeNo;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getHtml()
    {
        return html;
    }

    public void setHtml(String html)
    {
        this.html = html;
    }

    public String getOptional()
    {
        return optional;
    }

    public void setOptional(String optional)
    {
        this.optional = optional;
    }

    @Override
    public String toString()
    {
        return "PayBean{" +
                "channel='" + channel + '\'' +
                ", directUrl='" + directUrl + '\'' +
                ", credential=" + credential +
                ", chargeNo='" + chargeNo + '\'' +
                ", outChargeNo='" + outChargeNo + '\'' +
                ", qrcode='" + qrcode + '\'' +
                ", url='" + url + '\'' +
                ", html='" + html + '\'' +
                ", optional='" + optional + '\'' +
                '}';
    }

    /**
     * Resets the nine payment fields to null; version is left unchanged, so it still holds the
     * value from the last successful parse.
     */
    public void clear()
    {
        channel = null;
        directUrl = null;
        credential = null;
        chargeNo = null;
        outChargeNo = null;
        qrcode = null;
        url = null;
        html = null;
        optional = null;
    }

    /**
     * Expects the whole response as one JSON object string; a JSON array or a bare value also
     * throws JSONException and takes the clear path.
     */
    public void parseFromJson(String jsonStr)
    {
        JSONObject jsonObject = null;
        try
        {
            // Malformed input throws JSONException. It is printed, jsonObject stays null, and the
            // payment fields are cleared, so channel is null after a failed parse.
            jsonObject = new JSONObject(jsonStr);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            clear();
        }
        if(jsonObject != null)
        {
            // optString returns an empty string for a missing key, so after a successful parse
            // these fields are non-null; for input {"channel":"A"}, channel becomes "A" and the
            // other eight strings become empty.
            channel = jsonObject.optString("channel");
            directUrl = jsonObject.optString("directUrl");
            chargeNo = jsonObject.optString("chargeNo");
            outChargeNo = jsonObject.optString("outChargeNo");
            qrcode = jsonObject.optString("qrcode");
            url = jsonObject.optString("url");
            html = jsonObject.optString("html");
            optional = jsonObject.optString("optional");
            version = jsonObject.optString("version");
            // A new PayCredential is made even when the JSON has no credential object;
            // optJSONObject then returns null, its parseFromJson does nothing, and getCredential
            // returns an instance whose five values are all null.
            credential = new PayCredential();
            credential.parseFromJson(jsonObject.optJSONObject("credential"));
        }
    }
}
