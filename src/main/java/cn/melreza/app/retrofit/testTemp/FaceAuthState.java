package cn.melreza.app.retrofit.testTemp;

/**
 * The outcome of the last face verification, for the page that asked for it: 1 passed, -1 failed,
 * 0 none waiting. The face page sets it; the asking page reads it and sets it back to 0.
 */
public class FaceAuthState {
    public static int result;
}
