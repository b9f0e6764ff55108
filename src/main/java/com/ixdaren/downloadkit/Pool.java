/*
 * Generic pool contract through which an object of type T is handed back.
 */
package com.ixdaren.downloadkit;

public interface Pool<T> {
    void recycle(T t);
}
