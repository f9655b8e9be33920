// Stand-in for the repackaged Wire 1.x runtime of the mPaaS SDK: parses a message from bytes.
package com.mpaas.thirdparty.squareup.wire;

import java.io.IOException;

public class Wire {
    public <M extends Message> M parseFrom(byte[] bytes, Class<M> messageClass) throws IOException {
        return Message.parse(bytes, messageClass);
    }
}
