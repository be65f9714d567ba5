/*
 * A fixed-capacity LIFO stack of reusable objects. put pushes onto the next slot and get pops the
 * top one. Both are synchronized on the pool, and curPointer is the state they share.
 */
package com.calvimex.takeout.friendcircle;

import java.lang.reflect.Array;

public class SimpleObjectPool<T> {

    protected int size;
    /**
     * -1 means the pool is empty; otherwise it is the index of the top object.
     */
    protected int curPointer = -1;
    protected T[] objsPool;

    public SimpleObjectPool(Class<T> tClass, int poolSize) {
        this.size = poolSize;
        objsPool = (T[]) Array.newInstance(tClass, poolSize);
    }

    public SimpleObjectPool(Class<T> tClass) {
        this(tClass, 8);
    }

    public synchronized T get() {
        if (curPointer == -1 || curPointer > objsPool.length) {
            return null;
        }
        T temp = objsPool[curPointer];
        // The slot is cleared so the pool keeps no reference to an object it has handed out.
        objsPool[curPointer] = null;
        curPointer--;
        return temp;
    }

    public synchronized boolean put(T obj) {
        // With the default size 8, puts fill indices 0 through 7, and a ninth put sees curPointer
        // 7 >= 7 and returns false.
        if (curPointer != -1 && (curPointer >= objsPool.length - 1)) {
            return false;
        }
        curPointer++;
        objsPool[curPointer] = obj;
        return true;
    }

    public void clearPool() {
        for (int i = 0; i < objsPool.length; i++) {
            objsPool[i] = null;
        }
        curPointer = -1;
    }
}
