package cn.melreza.app.personal.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * An account that has bound me as its family member, and how it relates to me.
 */
@Keep
public class FamilyAssist implements Serializable {
    private String userId;
    private String name;
    private String certNo;
    private String bindTime;
    private String bindRelation;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getBindTime() {
        return bindTime;
    }

    public String getBindRelation() {
        return bindRelation;
    }
}
