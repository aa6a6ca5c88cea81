package collection;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the outside map that iterates its entries in insertion order. */
public class IterableMap<K, V> extends LinkedHashMap<K, V> {

    public EntryIterator entryIterator() {
        return new EntryIterator(entrySet().iterator());
    }

    public static class EntryIterator implements Iterator<Object> {
        private final Iterator<? extends Map.Entry<?, ?>> entries;

        EntryIterator(Iterator<? extends Map.Entry<?, ?>> entries) {
            this.entries = entries;
        }

        @Override
        public boolean hasNext() {
            return entries.hasNext();
        }

        @Override
        public Object next() {
            return entries.next();
        }
    }
}
