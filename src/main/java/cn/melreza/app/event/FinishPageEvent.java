package cn.melreza.app.event;

/**
 * Asks the open settings pages to close (after the account changed under them).
 */
public class FinishPageEvent {
}
