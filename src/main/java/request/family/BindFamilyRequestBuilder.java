package request.family;

import cn.melreza.app.personal.request.BindFamilyRequest;
import cn.melreza.app.utils.Base64Utils;

import com.alibaba.fastjson.JSONObject;

/**
 * Gathers a binding by another certificate (passport, Hong Kong/Macau/Taiwan permits, foreign
 * residence, household book): the member, the owner's and the member's certificate photos and the
 * commitment letter, and the member's passed face check (certifyId). Photos given as file paths
 * are sent as Base64 JPEG; the commitment is sent as it is when isBase64.
 */
public class BindFamilyRequestBuilder {
    private final JSONObject fields = new JSONObject(true);
    private boolean isBase64;

    public BindFamilyRequestBuilder orgCode(String orgCode) {
        fields.put("orgCode", orgCode);
        return this;
    }

    public BindFamilyRequestBuilder name(String name) {
        fields.put("name", name);
        return this;
    }

    public BindFamilyRequestBuilder certNo(String certNo) {
        fields.put("certNo", certNo);
        return this;
    }

    public BindFamilyRequestBuilder certType(String certType) {
        fields.put("certType", certType);
        return this;
    }

    public BindFamilyRequestBuilder bindSource(String bindSource) {
        fields.put("bindSource", bindSource);
        return this;
    }

    public BindFamilyRequestBuilder relation(String relation) {
        fields.put("relation", relation);
        return this;
    }

    /** The owner's household book (or own certificate) photo. */
    public BindFamilyRequestBuilder certIdHouseholdPic(String path) {
        fields.put("certIdHouseholdPic", Base64Utils.file2Base64(path));
        return this;
    }

    public BindFamilyRequestBuilder certFrontPhoto(String path) {
        fields.put("certFrontPhoto", Base64Utils.file2Base64(path));
        return this;
    }

    public BindFamilyRequestBuilder certBackPhoto(String path) {
        fields.put("certBackPhoto", Base64Utils.file2Base64(path));
        return this;
    }

    /** The member's certificate photo. */
    public BindFamilyRequestBuilder certIdHouseholdPic2(String path) {
        fields.put("certIdHouseholdPic2", Base64Utils.file2Base64(path));
        return this;
    }

    /** The commitment letter: a file path, or Base64 when isBase64 is set (before build). */
    public BindFamilyRequestBuilder certPicture(String picture) {
        fields.put("certPicture", picture);
        return this;
    }

    public BindFamilyRequestBuilder isBase64(boolean isBase64) {
        this.isBase64 = isBase64;
        return this;
    }

    public BindFamilyRequestBuilder certifyId(String certifyId) {
        fields.put("certifyId", certifyId);
        return this;
    }

    public BindFamilyRequestBuilder completedInfoUid(String completedInfoUid) {
        fields.put("completedInfoUid", completedInfoUid);
        return this;
    }

    public BindFamilyRequestBuilder sex(String sex) {
        fields.put("sex", sex);
        return this;
    }

    public BindFamilyRequestBuilder certCountry(String certCountry) {
        fields.put("certCountry", certCountry);
        return this;
    }

    public BindFamilyRequestBuilder birthday(String birthday) {
        fields.put("birthday", birthday);
        return this;
    }

    public BindFamilyRequestBuilder purpose(int purpose) {
        fields.put("purpose", purpose);
        return this;
    }

    public BindFamilyRequest build() {
        if (!isBase64) {
            fields.put("certPicture", Base64Utils.file2Base64(fields.getString("certPicture")));
        }
        return new BindFamilyRequest(fields);
    }
}
