/*
 * A separate-chaining hash table of HashEntry nodes with public buckets and size. get hashes a key
 * to a bucket and walks that chain using equals. rehash moves every entry into a larger table
 * using the hash stored on each entry, and toString lists the values through valuesArray.
 */
package unnamed;

public final class ObjectHashMap {
    public final int loadFactor;
    public HashEntry[] buckets;
    public final boolean bucketsArePowerOfTwo;
    /**
     * Entry count; valuesArray sizes its result from this value, so it must match the number of
     * chained entries.
     */
    public int size;

    public ObjectHashMap() {
        this(16, 75);
    }

    private ObjectHashMap(int capacity, int loadFactor) {
        int twoToThePowerOf = 1;
        // The smallest power of two not below 21 is 32, so bucketsArePowerOfTwo is false and
        // indexing uses the remainder; the table starts with 21 buckets.
        while (21 > twoToThePowerOf) {
            twoToThePowerOf <<= 1;
        }
        this.bucketsArePowerOfTwo = 21 == twoToThePowerOf;
        this.buckets = new HashEntry[21];
        this.loadFactor = 75;
    }

    public final Object get(Object key) {
        if (key == null) {
            throw new IllegalArgumentException();
        }
        int index;
        if (this.bucketsArePowerOfTwo) {
            // Masking with Integer.MAX_VALUE clears the sign bit, so negative hash codes still
            // give a valid index; for example, hash 47 lands in bucket 47 % 21 = 5.
            index = (key.hashCode() & Integer.MAX_VALUE) & (this.buckets.length - 1);
        } else {
            index = (key.hashCode() & Integer.MAX_VALUE) % this.buckets.length;
        }
        HashEntry entry = this.buckets[index];
        if (entry == null) {
            return null;
        }
        do {
            if (entry.key.equals(key)) {
                return entry.value;
            }
            entry = entry.next;
        } while (entry != null);
        return null;
    }

    private Object[] valuesArray() 
    {
        Object[] values;
        int pos = 0;
        values = new Object[size];
        int a =0;
        while (a < this.buckets.length) {
            for (HashEntry e = this.buckets[a]; e != null; e = e.next) {
                values[pos] = e.value;
                pos++;
            }
            a++;
        }
        return values;
    }

    public final String toString()
    {
        StringBuffer sBuf = new StringBuffer(this.size * 23);
        sBuf.append(super.toString());
        sBuf.append("{");
        sBuf.append('\n');
        Object[] vals = valuesArray();
        for (int i = 0; i < vals.length; i++) {
            sBuf.append(vals[i]);
            sBuf.append('\n');
        }
        sBuf.append('}');
        return sBuf.toString();
    }

    public void rehash() {
        int newBucketSize;
        if (this.bucketsArePowerOfTwo) {
            newBucketSize = this.buckets.length << 1;
        } else {
            // Non-power-of-two tables grow to 2n - 1, for example from 21 to 41 buckets.
            newBucketSize = (this.buckets.length << 1) - 1;
        }
        HashEntry[] newBuckets = new HashEntry[newBucketSize];
        for (int a = 0; a < this.buckets.length; a++) {
            HashEntry e = this.buckets[a];
            while (true) {
                if (e == null) {
                    break;
                }
                int newIndex;
                if (this.bucketsArePowerOfTwo) {
                    newIndex = (e.hash & Integer.MAX_VALUE) & (newBucketSize - 1);
                } else {
                    newIndex = (e.hash & Integer.MAX_VALUE) % newBucketSize;
                }
                HashEntry existing = newBuckets[newIndex];
                if (existing == null) {
                    newBuckets[newIndex] = e;
                } else {
                    // Appends at the tail, so moved entries keep their relative order within the
                    // new bucket.
                    while (existing.next != null) {
                        existing = existing.next;
                    }
                    existing.next = e;
                }
                // Advances before clearing next: this keeps the walk of the old chain going, and
                // the moved entry does not carry its old successors into the new bucket.
                HashEntry temp = e;
                e = e.next;
                temp.next = null;
            }
        }
        this.buckets = newBuckets;
    }
}
