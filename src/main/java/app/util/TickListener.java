package app.util;

/**
 * TickTimer 的监听器。
 */
public interface TickListener {
}
