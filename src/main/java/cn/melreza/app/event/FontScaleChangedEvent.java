package cn.melreza.app.event;

/**
 * The user chose another text size; pages that draw text may redraw.
 */
public class FontScaleChangedEvent {
}
