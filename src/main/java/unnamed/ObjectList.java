/*
 * Array-backed list that grows on demand and shifts elements to insert or remove in the middle.
 * Indexes are not checked against size, so callers keep them within 0..size for insert and
 * 0..size-1 elsewhere.
 */
package unnamed;

/**
 * A growable list of objects. Callers read items[0..size-1] directly; the slots after size
 * stay null, so a walk over the whole array may stop at the first null.
 */
public class ObjectList {

    public Object[] items;
    public int size;

    public ObjectList() {
        this(10);
    }

    public ObjectList(int capacity) {
        items = new Object[capacity];
    }

    public void add(Object o) {
        insert(o, size);
    }

    public void insert(Object o, int index) {
        if (size == items.length) {
            // Grows to twice the size plus four, so 10 slots become 24; the extra four also let a
            // list created with capacity 0 grow.
            Object[] grown = new Object[size * 2 + 4];
            System.arraycopy(items, 0, grown, 0, size);
            items = grown;
        }
        // Elements from index onward move up one slot to free it; an append moves nothing.
        System.arraycopy(items, index, items, index + 1, size - index);
        items[index] = o;
        size++;
    }

    public void removeAt(int index) {
        size--;
        System.arraycopy(items, index + 1, items, index, size - index);
        // Clears the freed last slot so the slots after size stay null.
        items[size] = null;
    }

    public Object get(int i) {
        return items[i];
    }

    public int count() {
        return size;
    }

    public Object last() {
        return items[size - 1];
    }

    /** True if the very object o (not an equal one) is in the list. */
    public boolean contains(Object o) {
        for (int i = 0; i < size; i++) {
            if (items[i] == o) {
                return true;
            }
        }
        return false;
    }

    public Object[] toArray(Object[] target) {
        // target must hold at least size elements; its slots past size are left as they were.
        System.arraycopy(items, 0, target, 0, size);
        return target;
    }
}
