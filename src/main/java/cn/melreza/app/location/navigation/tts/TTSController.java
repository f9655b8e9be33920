package cn.melreza.app.location.navigation.tts;

/**
 * The navigation pages' voice controller. The pages use the navigation SDK's own voice
 * (AMapNavi.setUseInnerVoice), so nothing is asked of this one.
 */
public class TTSController {
}
