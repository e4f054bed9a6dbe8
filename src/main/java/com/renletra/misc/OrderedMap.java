package com.renletra.misc;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A map that keeps its entries in the order they were put, and hands its values out as a list.
 */
public class OrderedMap<K, V> extends LinkedHashMap<K, V> {

    public List<V> toList() {
        return new ArrayList<V>(values());
    }
}
