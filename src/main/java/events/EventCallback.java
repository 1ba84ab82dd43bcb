package events;

/**
 * Callback type a deferred task accepts; nothing calls it.
 */
public interface EventCallback {
}
