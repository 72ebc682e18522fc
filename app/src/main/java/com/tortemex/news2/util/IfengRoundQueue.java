package com.tortemex.news2.util;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * A short queue of the latest items (the recently chosen cities): adding an item that is there
 * moves it to the end, and past the capacity the oldest item drops out.
 */
public class IfengRoundQueue<T> {

    private static final int DEFAULT_CAPACITY = 4;

    private final int capacity;
    private final ArrayDeque<T> items = new ArrayDeque<>();

    public IfengRoundQueue() {
        this(DEFAULT_CAPACITY);
    }

    public IfengRoundQueue(int capacity) {
        this.capacity = Math.max(1, capacity);
    }

    public void addLast(T item) {
        items.remove(item);
        items.addLast(item);
        while (items.size() > capacity) {
            items.removeFirst();
        }
    }

    /**
     * Takes the oldest item out; null when the queue is empty.
     */
    public T removeFirst() {
        return items.pollFirst();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    /**
     * The number of items in the queue.
     */
    public int realSize() {
        return items.size();
    }

    /**
     * The index-th newest item: 0 is the last added; null past the end.
     */
    public T getSpecialNewestItem(int index) {
        if (index < 0 || index >= items.size()) {
            return null;
        }
        Iterator<T> iterator = items.descendingIterator();
        T item = null;
        for (int i = 0; i <= index; i++) {
            item = iterator.next();
        }
        return item;
    }
}
