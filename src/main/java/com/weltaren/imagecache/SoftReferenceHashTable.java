/*
 * Maps keys to values held through soft references, so the garbage collector may reclaim values
 * under memory pressure. A reclaimed value reads as null, the same as a missing key, from get, put
 * and remove.
 */
package com.weltaren.imagecache;

import java.lang.ref.SoftReference;
import java.util.Hashtable;

public class SoftReferenceHashTable<K, V> {
    Hashtable<K, SoftReference<V>> mTable = new Hashtable<K, SoftReference<V>>();

    public V put(K k, V v) {
        SoftReference<V> old = mTable.put(k, new SoftReference<V>(v));
        return old == null ? null : old.get();
    }

    public V get(K k) {
        SoftReference<V> sv = mTable.get(k);
        if (sv == null)
            return null;
        V ret = sv.get();
        // A cleared reference is removed when it is read, so the table does not keep keys whose
        // values are gone.
        if (ret == null)
            mTable.remove(k);
        return ret;
    }

    public V remove(K k) {
        SoftReference<V> v = mTable.remove(k);
        return v == null ? null : v.get();
    }
}
