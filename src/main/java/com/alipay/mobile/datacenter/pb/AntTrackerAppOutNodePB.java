/*
 * A Wire protobuf message holding an id under tag 1 and the page name, spm and params strings
 * under tags 2 to 4. fillTagValue sets one field by its tag. equals and hashCode cover all four
 * fields, so two messages with the same values compare and hash alike.
 */
package com.alipay.mobile.datacenter.pb;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

public final class AntTrackerAppOutNodePB extends Message {

  public static final Long DEFAULT_ID = 0L;

  @ProtoField(tag = 1, type = Message.Datatype.INT64)
  public Long id;

  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public String pageName;

  @ProtoField(tag = 3, type = Message.Datatype.STRING)
  public String spm;

  @ProtoField(tag = 4, type = Message.Datatype.STRING)
  public String params;

  /**
   * Casts value to the field's type, so a value of the wrong type throws ClassCastException, and
   * an unknown tag changes nothing. Returns this either way.
   */
  private AntTrackerAppOutNodePB assignField(int tag, Object value) {
    switch (tag) {
      case 4:
        params = (String) value;
        break;
      case 3:
        spm = (String) value;
        break;
      case 2:
        pageName = (String) value;
        break;
      case 1:
        id = (Long) value;
    }
    return this;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof AntTrackerAppOutNodePB)) {
      return false;
    }
    AntTrackerAppOutNodePB other = (AntTrackerAppOutNodePB) o;
    // Compares field by field with the two-argument equals inherited from Message.
    return equals(id, other.id)
        && equals(pageName, other.pageName)
        && equals(spm, other.spm)
        && equals(params, other.params);
  }

  @Override
  public final Message fillTagValue(int tag, Object value) {
    return assignField(tag, value);
  }

  @Override
  public final int hashCode() {
    // Caches the result in the inherited hashCode field, where 0 means not yet computed. Fields
    // whose combined hash is 0 are therefore recomputed on each call. Each field is folded in with
    // multiplier 37, and a null field adds 0.
    int result = hashCode;
    if (result == 0) {
      result = id != null ? id.hashCode() : 0;
      result = result * 37 + (pageName != null ? pageName.hashCode() : 0);
      result = result * 37 + (spm != null ? spm.hashCode() : 0);
      result = result * 37 + (params != null ? params.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }
}
