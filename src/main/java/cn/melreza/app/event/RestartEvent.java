package cn.melreza.app.event;

/**
 * Asks the home screen to start over (finish and open again).
 */
public class RestartEvent {
}
