/*
 * Three priority levels whose declaration order fixes their ordinals: 0, 1 and 2.
 */
package cn.melreza.app.optimize;

public enum TaskPriority {
    BLOCK,
    IMMEDIATELY,
    PRIORITY,
}
