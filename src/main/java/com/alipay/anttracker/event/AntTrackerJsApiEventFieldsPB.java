/*
 * Wraps a single repeated list of AntTrackerJsApiPageNodePB as the top of the JS API tree: event,
 * then pages, then AntTrackerJsApiCallNodePB entries per page. fillTagValue sets the list, the
 * copy constructor copies it through Message.copyOf, and equals and hashCode depend on that list
 * alone.
 */
package com.alipay.anttracker.event;

import com.mpaas.thirdparty.squareup.wire.Message;
import com.mpaas.thirdparty.squareup.wire.ProtoField;
import java.util.Collections;
import java.util.List;

public final class AntTrackerJsApiEventFieldsPB extends Message
{
    public static final int TAG_PAGELIST = 1;

    @ProtoField(tag = 1, label = Message.Label.REPEATED)
    public List<AntTrackerJsApiPageNodePB> pageList;

    public static final List<AntTrackerJsApiPageNodePB> DEFAULT_PAGELIST = Collections.emptyList();

    public AntTrackerJsApiEventFieldsPB()
    {
        super();
    }

    public AntTrackerJsApiEventFieldsPB(AntTrackerJsApiEventFieldsPB copy)
    {
        super(copy);
        if (copy == null)
        {
            return;
        }
        this.pageList = Message.copyOf(copy.pageList);
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AntTrackerJsApiEventFieldsPB))
        {
            return false;
        }
        AntTrackerJsApiEventFieldsPB that = (AntTrackerJsApiEventFieldsPB) obj;
        return (equals(this.pageList, that.pageList));
    }

    @Override
    public final int hashCode()
    {
        int result = hashCode;
        if (result == 0)
        {
            // Null maps to 1, which equals the hash of an empty List. Null and empty lists
            // therefore cache the same non-zero value.
            result = (pageList != null ? pageList.hashCode() : 1);
            this.hashCode = result;
        }
        return result;
    }

    /**
     * Erasure means the cast checks only for a List, so element types are not verified here. Any
     * tag other than 1 is ignored, and the method returns this.
     */
    @Override
    @SuppressWarnings("unchecked")
    public final AntTrackerJsApiEventFieldsPB fillTagValue(int tag, Object value)
    {
        switch (tag)
        {
            case TAG_PAGELIST:
                pageList = Message.immutableCopyOf((List<AntTrackerJsApiPageNodePB>) value);
                break;
        }
        return this;
    }
}
