/*
 * Drives the scan loop: it starts a decode thread and asks the camera manager for preview frames
 * aimed at that thread's handler. It then reacts to the messages that come back. A failed decode
 * requests the next frame at once, a success hands the result to the activity and waits for a
 * restart message, and a returned scan result closes the activity. The state field stops frame
 * requests from doubling up. quitSynchronously must run before teardown.
 */
package cn.melreza.app.zxing.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.melreza.app.base.R;
import cn.melreza.app.zxing.camera.CameraManager;
import cn.melreza.app.zxing.activity.CaptureActivity;
import cn.melreza.app.zxing.decode.DecodeThread;

import com.google.zxing.Result;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public class CaptureActivityHandler extends Handler {

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private final CameraManager cameraManager;
    /**
     * PREVIEW while a frame request is out, SUCCESS after a decode result, DONE once
     * quitSynchronously has run.
     */
    private State state;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    public CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager, int decodeMode) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeMode);
        decodeThread.start();
        // Set to SUCCESS so the restartPreviewAndDecode call below passes its guard and requests
        // the first frame.
        state = State.SUCCESS;
        this.cameraManager = cameraManager;
        cameraManager.startPreview();

        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            // Back to SUCCESS so that a later restart_preview message is allowed to request a new
            // frame.
            state = State.SUCCESS;
            Bundle bundle = message.getData();
            activity.handleDecodeResult((Result) message.obj, bundle);
        } else if (message.what == R.id.decode_failed) {// We're decoding as fast as
            // possible, so when one
            // decode fails, start
            // another.
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        } else if (message.what == R.id.return_scan_result) {
            activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
            activity.finish();
        }
    }

    public void quitSynchronously() {
        state = State.DONE;
        cameraManager.stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            // Waits at most 500 ms for the decode thread to end; on timeout or interrupt the
            // teardown carries on anyway.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreviewAndDecode() {
        // Acts only in SUCCESS, so a restart arriving while a request is already out, or after
        // DONE, does nothing.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
        }
    }

}
