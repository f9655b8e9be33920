// Stand-in for the SenseTime silent liveness SDK (common.type.PixelFormat).
package com.sensetime.senseid.sdk.liveness.silent.common.type;

public enum PixelFormat {
    NV21
}
