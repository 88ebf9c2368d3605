/*
 * Callback through which the session reports each new state as an int.
 */
package unnamed;

/**
 * Told when the session reaches a new state; the return value is not used.
 */
public interface ActionListener {
    boolean handleAction(int action);
}
