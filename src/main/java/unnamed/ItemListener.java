/*
 * A single callback; the selection arrives typed only as Object.
 */
package unnamed;

/**
 * Told when the user selects an item or the object behind it.
 */
public interface ItemListener {
    void onObjectSelected(Object o);
}
