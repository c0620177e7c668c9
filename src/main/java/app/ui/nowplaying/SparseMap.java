/*
 * Maps int keys to objects with two parallel arrays kept sorted by key, so lookups are binary
 * searches and no key is boxed. Removal only marks a value slot with the DELETED sentinel, and gc
 * later compacts the arrays. get and put work on the uncompacted arrays, while size, keyAt,
 * valueAt and indexOfKey compact first, so their indices count live mappings only. put reuses a
 * deleted slot where it can and compacts before growing the arrays.
 */
package app.ui.nowplaying;

public class SparseMap<E> implements Cloneable {
	// Marks a value slot whose mapping has been removed
    private final static Object DELETED = new Object();

    /**
     * True while at least one slot below size holds DELETED; the index-based readers compact when
     * it is set.
     */
    private boolean needsGarbageCollection = false;
    private int[] keys;
    private Object[] values;
    /**
     * Count of used slots, including those still marked DELETED until gc runs.
     */
    private int size; 	

    @Override
	public Object clone() throws CloneNotSupportedException{
    	return copy();
    }
	/**
     * Creates a new SparseMap containing no mappings.
     */
    public SparseMap() {
        this(10);
    }

    /**
     * Creates a new SparseMap containing no mappings that will not
     * require any additional memory allocation to store the specified
     * number of mappings.  If you supply an initial capacity of 0, the
     * sparse map will be initialized with a light-weight representation
     * not requiring any additional array allocations.
     */
    public SparseMap(int initialCapacity) {
        // Zero capacity shares the empty arrays from ArrayHelpers; the first put then grows them.
        if (initialCapacity == 0) {
        	keys = ArrayHelpers.EMPTY_INTS;
        	values = ArrayHelpers.EMPTY_OBJECTS;
        } else {
        	initialCapacity = ArrayHelpers.idealIntArraySize(initialCapacity);
            keys = new int[initialCapacity];
            values = new Object[initialCapacity];
        }
        size = 0;
    }

     @SuppressWarnings("unchecked")
    public SparseMap<E> copy() {
        SparseMap<E> clone = null;
        try {
            // Cloneable is implemented, so super.clone copies the fields. The arrays are then
            // cloned so the copy can change without touching this map, but the stored values are
            // shared.
            clone = (SparseMap<E>) super.clone();
            clone.keys = keys.clone();
            clone.values = values.clone();
        } catch (CloneNotSupportedException cnse) {
            /* ignore */
        }
        return clone;
    }

    /**
     * Gets the Object mapped from the specified key, or <code>null</code>
     * if no such mapping has been made.
     */
    public E get(int key) {
        return get(key, null);
    }

    /**
     * Gets the Object mapped from the specified key, or the specified Object
     * if no such mapping has been made.
     */
    @SuppressWarnings("unchecked")
    public E get(int key, E valueIfKeyNotFound) {
        int i = ArrayHelpers.binarySearch(keys, size, key);
        // A key whose slot is marked DELETED reads as absent.
        if (i < 0 || values[i] == DELETED) {
            return valueIfKeyNotFound;
        } else {
            return (E) values[i];
        }
    }

    /**
     * Removes the mapping from the specified key, if there was any.
     */
    public void remove(int key) {
        int i = ArrayHelpers.binarySearch(keys, size, key);
        if (i >= 0) {
            if (values[i] != DELETED) {
                values[i] = DELETED;
                needsGarbageCollection = true;
            }
        }
    }

    /**
     * Alias for {@link #remove(int)}.
     */
    public void delete(int key) {
        remove(key);
    }

    /**
     * Removes the mapping at the given index.
     */
    public void removeAt(int index) {
        // Takes a raw slot index without compacting first; since marking shifts nothing, indices
        // taken from keyAt stay valid across a run of removeAt calls.
        if (values[index] != DELETED) {
            values[index] = DELETED;
            needsGarbageCollection = true;
        }
    }

    private void gc() {
        int n = size;
        int o = 0;
        int[] keys = this.keys;
        Object[] values = this.values;

        // Two-pointer compaction: i scans every slot and o is the next free position. For slots
        // [3, X, 8] with X deleted, 8 moves to slot 1 and size becomes 2.
        for (int i = 0; i < n; i++) {
            Object val = values[i];

            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    // Clears the moved-from slot so it holds no reference; a DELETED mark that is
                    // not overwritten stays past the new size, where put's i < size check never
                    // reads it.
                    values[i] = null;
                }

                o++;
            }
        }

        needsGarbageCollection = false;
        size = o;
    }

    /**
     * Adds a mapping from the specified key to the specified Object,
     * replacing the previous mapping from the specified key if there
     * was one.
     */
    public void put(int key, E value) {
        int i = ArrayHelpers.binarySearch(keys, size, key);

        if (i >= 0) {
        	values[i] = value;
        	
        } else {
            // A negative search result is the complement of the insertion point: in keys [2,5,9],
            // key 7 gives ~2, so i becomes 2.
            i = ~i;	
            // A deleted slot at the insertion point can take the key without shifting, since its
            // neighbors still bracket it: in keys [2,5,9] with 5 deleted, put(4) overwrites slot
            // 1.
            if (i < size && values[i] == DELETED) {
            	keys[i] = key;
                values[i] = value;
                return;
            }

            // Compacts only when the arrays are full, which may free room and avoid growing them.
            if (needsGarbageCollection && size >= keys.length) {
                gc();

                // Search again because indices may have changed.
                i = ~ArrayHelpers.binarySearch(keys, size, key);
            }

            if (size >= keys.length) {
                // Grows to at least size + 1 through idealIntArraySize, copying the old contents.
                int n = ArrayHelpers.idealIntArraySize(size + 1);

                int[] nkeys = new int[n];
                Object[] nvalues = new Object[n];

                System.arraycopy(keys, 0, nkeys, 0, keys.length);
                System.arraycopy(values, 0, nvalues, 0, values.length);

                keys = nkeys;
                values = nvalues;
            }

            // Shifts the tail one slot right to open slot i: with [2,5,9] and i = 2, 9 moves to
            // slot 3 and 7 goes into slot 2.
            if (size - i != 0) {
                System.arraycopy(keys, i, keys, i + 1, size - i);
                System.arraycopy(values, i, values, i + 1, size - i);
            }

            keys[i] = key;
            values[i] = value;
            size++;
        }
    }

    /**
     * Returns the number of key-value mappings that this SparseMap
     * currently stores.
     */
    public int size() {
        if (needsGarbageCollection) {
            gc();
        }

        return size;
    }

    /**
     * Given an index in the range <code>0</code>...<code>size()-1</code>, returns
     * the key from the <code>index</code>th key-value mapping that this
     * SparseMap stores.
     */
    public int keyAt(int index) {
        if (needsGarbageCollection) {
            gc();
        }

        return keys[index];
    }

    /**
     * Given an index in the range <code>0</code>...<code>size()-1</code>, returns
     * the value from the <code>index</code>th key-value mapping that this
     * SparseMap stores.
     */
    @SuppressWarnings("unchecked")
    public E valueAt(int index) {
        if (needsGarbageCollection) {
            gc();
        }

        return (E) values[index];
    }

    /**
     * Returns the index for which {@link #keyAt} would return the
     * specified key, or a negative number if the specified
     * key is not mapped.
     */
    public int indexOfKey(int key) {
        if (needsGarbageCollection) {
            gc();
        }

        return ArrayHelpers.binarySearch(keys, size, key);
    }


    /**
     * Removes all key-value mappings from this SparseMap.
     */
    public void clear() {
        // Nulls the values so they can be collected; keys and array lengths stay as they were.
        int n = size;
        Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        size = 0;
        needsGarbageCollection = false;
    }

    /**
     * Returns a string representation of this SparseMap. The string will
     * consist of a list of key-value mappings in the form {key1=value1, key2=value2, ... }
     */
    @Override
    public String toString() {
        String returnString;
        // size() compacts first, so the loop's keyAt and valueAt calls do not compact again and
        // read slots 0 to size - 1 in key order.
        if (size() <= 0) {
            returnString = "{}";
        } else {
            StringBuilder buffer = new StringBuilder(size * 28);
            buffer.append('{');
            for (int i=0; i<size; i++) {
                if (i > 0) {
                    buffer.append(", ");
                }
                int key = keyAt(i);
                buffer.append(key);
                buffer.append('=');
				E value = valueAt(i);
                // Keeps a map that contains itself from recursing into toString.
                if (value != this) {
                    buffer.append(value);
                } else {
                    buffer.append("(this Map)");
                }
            }
            buffer.append('}');
            returnString = buffer.toString();
        }
        return returnString;
    }
}
