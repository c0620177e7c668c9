/*
 * Supports SparseMap's sorted key arrays: idealIntArraySize picks capacities for growth, and
 * binarySearch finds a key or its insertion point within the used prefix.
 */
package app.ui.nowplaying;

/**
 * Array helpers for SparseMap: shared empty arrays, growth sizes and a search over the used part
 * of a sorted key array.
 */
final class ArrayHelpers {
    static final int[] EMPTY_INTS = new int[0];
    static final Object[] EMPTY_OBJECTS = new Object[0];

    private ArrayHelpers() {
    }

    /**
     * The int-array length to allocate for at least need elements: need ints plus a 12-byte array
     * header, rounded up to a power of two bytes, so growing arrays fill whole allocation blocks.
     */
    static int idealIntArraySize(int need) {
        // Example: need 5 is 20 bytes, which fits 32-12 = 20, so the result is 5; need 6 is 24
        // bytes, and the next fit is 64-12 = 52, so the result is 13.
        return idealByteArraySize(need * 4) / 4;
    }

    private static int idealByteArraySize(int need) {
        for (int i = 4; i < 32; i++) {
            if (need <= (1 << i) - 12) {
                return (1 << i) - 12;
            }
        }
        return need;
    }

    /**
     * Binary search in the first size elements of the ascending array. Returns the key's index
     * when found, otherwise the bitwise complement (~) of the index where it would be inserted.
     */
    static int binarySearch(int[] array, int size, int value) {
        int lo = 0;
        int hi = size - 1;
        while (lo <= hi) {
            // The unsigned shift gives the right midpoint even if lo + hi overflows int.
            int mid = (lo + hi) >>> 1;
            int midVal = array[mid];
            if (midVal < value) {
                lo = mid + 1;
            } else if (midVal > value) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        // Example: [2, 5, 9] with size 3 and value 7 ends with lo 2 and returns ~2 = -3; callers
        // apply ~ to a negative result to get the insertion index. An empty range returns -1.
        return ~lo;
    }
}
