/*
 * A Wire protobuf message for a prompt, with an int type, a title, a message, a repeated params
 * string list and a 64-bit duration under tags 1 to 5. fillTagValue assigns a field by tag and
 * passes the list through immutableCopyOf. equals and hashCode cover all five fields.
 */
package com.alipay.mobile.datacenter.pb;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class AntTrackerPromptNodePB extends Message {

  public static final Integer DEFAULT_TYPE = 0;
  /**
   * An empty list constant for params, alongside zero defaults for type and duration.
   */
  public static final List<String> DEFAULT_PARAMS = Collections.emptyList();
  public static final Long DEFAULT_DURATION = 0L;

  @ProtoField(tag = 1, type = Message.Datatype.INT32)
  public Integer type;

  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public String title;

  @ProtoField(tag = 3, type = Message.Datatype.STRING)
  public String message;

  @ProtoField(tag = 4, label = Message.Label.REPEATED, type = Message.Datatype.STRING)
  public List<String> params;

  @ProtoField(tag = 5, type = Message.Datatype.INT64)
  public Long duration;

  /**
   * Casts value to the field's declared type, so a wrong type throws ClassCastException. Unknown
   * tags are ignored, and this is returned in every case.
   */
  private AntTrackerPromptNodePB assignField(int tag, Object value) {
    switch (tag) {
      case 5:
        duration = (Long) value;
        break;
      case 4:
        // Tag 4 is the only repeated field, so it alone goes through immutableCopyOf rather than
        // being stored as given.
        params = immutableCopyOf((List<String>) value);
        break;
      case 3:
        message = (String) value;
        break;
      case 2:
        title = (String) value;
        break;
      case 1:
        type = (Integer) value;
    }
    return this;
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof AntTrackerPromptNodePB)) {
      return false;
    }
    AntTrackerPromptNodePB other = (AntTrackerPromptNodePB) o;
    return equals(type, other.type)
        && equals(title, other.title)
        && equals(message, other.message)
        && equals(params, other.params)
        && equals(duration, other.duration);
  }

  @Override
  public final Message fillTagValue(int tag, Object value) {
    return assignField(tag, value);
  }

  @Override
  public final int hashCode() {
    // Caches in the inherited hashCode field, where 0 means unset.
    int result = hashCode;
    if (result == 0) {
      result = type != null ? type.hashCode() : 0;
      result = result * 37 + (title != null ? title.hashCode() : 0);
      result = result * 37 + (message != null ? message.hashCode() : 0);
      // A null params adds 1 rather than 0. Collections.emptyList() also hashes to 1, so a null
      // list and an empty list make the same contribution.
      result = result * 37 + (params != null ? params.hashCode() : 1);
      result = result * 37 + (duration != null ? duration.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }
}
