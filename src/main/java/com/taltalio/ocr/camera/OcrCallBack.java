package com.taltalio.ocr.camera;

import java.io.Serializable;

/**
 * Callback receiving a local file path; it extends Serializable, so implementations must be
 * serializable.
 */
public interface OcrCallBack extends Serializable {

    void getFileAddress(String localPathUrl);

}
