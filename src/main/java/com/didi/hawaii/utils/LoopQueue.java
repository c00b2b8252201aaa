/*
 * A bounded FIFO that keeps only the newest items, with add, clear and the snapshot method each
 * synchronized on the instance; getNowQueue returns an oldest-first copy.
 */
package com.didi.hawaii.utils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class LoopQueue<T> {
    private int DEFAULT_SIZE = 20;

    private int num;

    private int capacity;

    private Queue<T> queue;

    public LoopQueue() {
        num = 0;
        capacity = DEFAULT_SIZE;
        queue = new LinkedList<>();
    }

    public LoopQueue(int capacity) {
        this();
        this.capacity = capacity;
    }

    /**
     * With capacity 3, adding a, b, c, d leaves [b, c, d]; num stops growing at capacity.
     */
    public synchronized void add(T t) {
        if (num >= capacity) {
            queue.poll();
            queue.offer(t);
        } else {
            queue.offer(t);
            num ++;
        }
    }

    public synchronized void clear() {
        queue.clear();
        num = 0;
    }

    public synchronized List<T> getNowQueue() {
        return new ArrayList<T>(queue);
    }
}
