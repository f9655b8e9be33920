/*
 * Derives one display status for a Family and decides whether an authentication prompt applies; it
 * also hands out a single shared add-button entry for family lists.
 */
package cn.melreza.app.bean;

import android.text.TextUtils;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FamilyBeanUtils {
    public static Family addButton;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Status.None,Status.Expiration,Status.NotExpiration,Status.NotAdule,Status.Frozen,Status.NotFrozen})
    public @interface Status{
        int None = 0;
        int Expiration = 1;
        int NotExpiration = 2;
        int NotAdule = 3;
        int Frozen = 4;
        int NotFrozen = 5;
    }

    /**
     * Checks settled first, then adult, then frozen; unsettled records look only at expiration.
     * For example, bircfeFlag "0", adultFlag "1" and freezeFlag "2" give NotFrozen, because only
     * "0" counts as frozen. A settled non-adult record returns NotAdule without checking freeze.
     */
    @Status
    public static int checkStatus(Family family) {
        if (family == null) {
            return Status.None;
        }
        if (family.isSettled()) {
            if (family.isAdult()) {
                if (family.isFreeze()) {
                    return Status.Frozen;
                } else {
                    return Status.NotFrozen;
                }
            } else {
                return Status.NotAdule;
            }
        } else {
            if (family.isExpiration()) {
                return Status.Expiration;
            } else {
                return Status.NotExpiration;
            }
        }
    }

    /**
     * Creates the instance lazily, then returns the same object to every caller, so any field set
     * on it is seen by every list that uses it.
     */
    public static Family getAddButton() {
        if (addButton == null) {
            addButton = new Family();
            addButton.setType(Family.Type.AddButton);
        }
        return addButton;
    }

    /**
     * Returns true only when the certificate type is neither IdType.CertNo nor
     * IdType.BirthCertificate and authFlag is false; a null family returns false.
     */
    public static boolean needShowAuth(Family family) {
        if (family == null) {
            return false;
        }
        String certType = family.getCertType();
        return !TextUtils.equals(IdType.CertNo, certType)
                && !TextUtils.equals(IdType.BirthCertificate, certType)
                && !family.isAuthFlag();
    }
}
