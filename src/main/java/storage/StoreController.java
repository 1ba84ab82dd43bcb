/*
 * Declares a class with no state and an empty constructor.
 */
package storage;

public final class StoreController {
    public StoreController() {
    }
}
