/*
 * Fixed-size cache in front of a costly key-to-value function. Keys hash to one of about
 * 2·sqrt(size) rows, each row is scanned linearly, and a miss asks the IObjectCreator. Hits drift
 * toward the row front, and a miss on a full row drops the row's last entry.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.etalon;

/**
 * Simple and fast key-object cache. The goal is to have very quick lookup of the key, the object is not needed to be quick
 * available.
 *
 */
public class KeyObjectCache {
    private static class Entry {
        private final Object key;
        private final Object value;

        private Entry(Object key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

    public interface IObjectCreator {
        public Object createInstance(Object key);
    }

    private final IObjectCreator creator;
    private final Entry[][] data;
    private final int hold;

    public KeyObjectCache(int size, IObjectCreator creator) {
        size = Math.max(100, size);

        // For size 900 this gives 60 rows of 15 entries with hold 12; sizes below 100 are raised
        // to 100, giving 20 rows of 5.
        int c = (int) (2 * Math.sqrt(size));
        data = new Entry[c][];
        c = size / c;
        for (int i = 0; i < data.length; i++) {
            data[i] = new Entry[c];
        }

        this.creator = creator;
        this.hold = c * 8 / 10;
    }

    public Object getValue(Object key) {
        Entry[] row = data[hashIndex(key)];
        int i = 0;
        while ((i < row.length) && (row[i] != null) && (!equals(key, row[i].key))) i++;
        Entry e;
        if (i < row.length) {
            e = row[i];

            if (e == null) {
                e = new Entry(key, creator.createInstance(key));
                row[i] = e;
            } else if (i > 0) {
                row[i] = row[i - 1];
                row[i - 1] = e;
            }
        } else {
            e = new Entry(key, creator.createInstance(key));
            // On a full row, entries from hold onward shift right by one, dropping the last, and
            // the new entry goes in at hold, so the first hold entries stay in place.
            System.arraycopy(row, hold, row, hold + 1, row.length - hold - 1);
            row[hold] = e;
        }

        return e.value;
    }

    public void clear() {
        for (int i = 0; i < data.length; i++) {
            Entry[] row = data[i];
            for (int j = 0; j < row.length; j++) {
                if (row[j] != null) {
                    row[j] = null;
                } else {
                    break;
                }
            }
        }
    }


    private int hashIndex(Object key) {
        if (key == null) {
            return 0;
        }
        // The mask clears the sign bit so the remainder is never negative; null keys use row 0.
        return (Integer.MAX_VALUE & key.hashCode()) % data.length;
    }

    private boolean equals(Object key, Object test) {
        if ((key == null) || (test == null)) {
            return (key == null) && (test == null);
        }

        return key.equals(test);
    }
}
