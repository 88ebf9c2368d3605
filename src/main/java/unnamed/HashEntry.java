/*
 * Holds one key-value pair with its precomputed hash and a next link that chains entries.
 */
package unnamed;

public final class HashEntry {
    public final Object key;
    public final int hash;
    public Object value;
    public HashEntry next;

    public HashEntry(int hash, Object key, Object value) {
        this.hash = hash;
        this.key = key;
        this.value = value;
    }
}
