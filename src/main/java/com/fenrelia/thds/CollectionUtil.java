/*
 * Converts between lists, sets and arrays, and returns null rather than an empty result whenever
 * the input is null or has no elements.
 */
package com.fenrelia.thds;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectionUtil {
    /**
     * transform List to array, null if the list is null or empty
     */
    @SuppressWarnings(value = {"unchecked"})
    public static <T> T[] toArray(List<T> list, Class<T> t) {
        T[] array = null;
        if (null == list || list.size() == 0) {
            return array;
        }
        int size = list.size();
        try {
            // Array.newInstance creates a T[] of exactly the collection's size, so toArray fills
            // it in place. If an element cannot be stored in that array, the exception is printed
            // and null is returned.
            array = list.toArray((T[]) Array.newInstance(t, size));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * transform Set to array, null if the set is null or empty
     */
    @SuppressWarnings(value = {"unchecked"})
    public static <T> T[] toArray(Set<T> set, Class<T> t) {
        T[] array = null;
        if (null == set || set.size() == 0) {
            return array;
        }
        int size = set.size();
        try {
            array = set.toArray((T[]) Array.newInstance(t, size));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    /**
     * transform array to ArrayList, null if the array is null or empty
     */
    public static <T> ArrayList<T> toArrayList(T[] array) {
        ArrayList<T> list = null;
        if (null == array || array.length == 0) {
            return list;
        }
        // Elements keep array order, and null entries in the array are added as they are.
        list = new ArrayList<T>();
        Collections.addAll(list, array);
        return list;
    }

    /**
     * transform array to HashSet, null if the array is null or empty
     */
    public static <T> HashSet<T> toHashSet(T[] array) {
        HashSet<T> set = null;
        if (null == array || array.length == 0) {
            return set;
        }
        set = new HashSet<T>();
        // Duplicates collapse, so the array {"a", "a", "b"} yields a set of size 2.
        Collections.addAll(set, array);
        return set;
    }

}
