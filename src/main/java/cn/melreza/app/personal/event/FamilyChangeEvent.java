package cn.melreza.app.personal.event;

/**
 * The bound family members changed (unbound, edited); lists reload.
 */
public class FamilyChangeEvent {
}
