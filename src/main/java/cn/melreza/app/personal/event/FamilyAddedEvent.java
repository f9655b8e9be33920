package cn.melreza.app.personal.event;

/**
 * A family member was bound; the Mine tab reloads its list and opens the new member's code.
 */
public class FamilyAddedEvent {
}
