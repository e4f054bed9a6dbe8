/*
 * Cycles through a string array by index, wrapping at the end. With no items, current() returns an
 * empty string and next() resets the index to zero.
 */
package com.zallarix.pushservice.sdk;

public class RotatingStringList {
    private String[] items;
    private int index;
    private int count; // cached items.length

    public RotatingStringList(int index) {
        this.index = index;
    }

    public void setItems(String[] items) {
        this.items = items;
        this.count = items.length;
    }

    public String current() {
        // The starting index may exceed the item count; for example, index 5 with 3 items returns
        // items[2]. count stays 0 until setItems is called.
        int i = this.count <= 0 ? 0 : (this.index % this.count);
        return this.count <= 0 ? "" : this.items[i];
    }

    public void next() {
        if (this.count <= 0) {
            this.index = 0;
        } else {
            this.index++;
            this.index = this.index % this.count;
        }
    }

    public int size() {
        return this.items != null ? this.items.length : 0;
    }

    public void reset() {
        this.index = 0;
    }
}
