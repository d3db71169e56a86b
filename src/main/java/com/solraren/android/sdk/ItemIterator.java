/*
 * Walks a b1_2 by index. The size is captured once at construction, so hasNext ignores later
 * changes in size.
 */
package com.solraren.android.sdk;

public final class ItemIterator extends b1_2.a_2 {
    public final b1_2 collection;
    public int index;
    public final int size;

    public ItemIterator(b1_2 byteStringCodec) {
        this.collection = byteStringCodec;
        this.index = 0;
        this.size = byteStringCodec.size();
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.size;
    }
}
