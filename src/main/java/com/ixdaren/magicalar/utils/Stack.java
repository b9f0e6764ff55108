package com.ixdaren.magicalar.utils;

import java.util.LinkedList;

/**
 * Undo history of limited depth: once it holds maxSize entries, a push drops the oldest one.
 */
public class Stack {

    private final LinkedList<Object> items = new LinkedList<>();
    private final int maxSize;

    public Stack(int maxSize) {
        this.maxSize = maxSize;
    }

    public void push(Object item) {
        if (items.size() >= maxSize) {
            items.removeFirst();
        }
        items.addLast(item);
    }

    /** The newest entry, removed; null when empty. */
    public Object pop() {
        return items.isEmpty() ? null : items.removeLast();
    }

    /** The newest entry; null when empty. */
    public Object peek() {
        return items.isEmpty() ? null : items.getLast();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public int getSize() {
        return items.size();
    }
}
