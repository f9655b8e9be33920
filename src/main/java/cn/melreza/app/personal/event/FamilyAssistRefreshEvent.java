package cn.melreza.app.personal.event;

/**
 * The accounts that bind me changed; their list reloads.
 */
public class FamilyAssistRefreshEvent {
}
