/*
 * Throttles departure-point refreshes with one static queue. addQueue is synchronized and decides
 * whether a request with a given taskId should be sent, using the operation read from
 * DepartureLocationStore. Later, isInQueueLast lets a response check whether its taskId is still
 * the newest recorded one.
 */
package com.didi.sdk.map.mappoiselect;

import android.text.TextUtils;

import com.sdk.poibase.L;

import java.util.LinkedList;

/**
 * 请求队列 控制，防止频繁刷新上车点
 */
public class DepartureRequestQueue {
    /**
     * Holds at most one entry, because every add is preceded by removeLast whenever the queue is
     * non-empty.
     */
    private static final LinkedList<RequestModel> requestQueue = new LinkedList<>();

    private static class RequestModel {
        public String op;
        public long time;
        public int taskId;

        public RequestModel(int taskId, String op, long time) {
            this.taskId = taskId;
            this.op = op;
            this.time = time;
        }

        @Override
        public String toString() {
            return "{"
                    + "op=" + op
                    + ", time=" + time
                    + ", taskId=" + taskId
                    + '}';
        }
    }

    /**
     * 添加操作类型到队列中
     * op不为空且不为unknown->插入队列并丢弃前1个请求的结果
     * op为空、队列不为空且与上次请求间隔不小于1s->沿用上次的操作类型插入队列并发请求
     * 其他情况->不插入队列且不发任何请求
     */
    public static synchronized boolean addQueue(int taskId) {
        String op = DepartureLocationStore.getInstance().getOperation();
        long now = System.currentTimeMillis();
        if (!TextUtils.isEmpty(op) && !TextUtils.equals(op, "unknown")) {
            L.i("DepartureRequestQueue", "有操作类型，默认插入队列并丢弃前一个请求的结果 操作类型为：" + op);
            //只保留最近的一个结果
            if (!requestQueue.isEmpty()) {
                requestQueue.removeLast();
            }
            requestQueue.addLast(new RequestModel(taskId, op, now));
            return true;
        } else {
            // With no usable op, an empty queue also returns false, so the first request needs a
            // real op. Example: last entry at 10,000 ms and now 10,600 gives a 600 ms gap, so it
            // returns false; at 11,000 the gap is 1000, so the last op is reused.
            if (!requestQueue.isEmpty() && now - requestQueue.getLast().time >= 1000) {
                //防止快速多个请求
                RequestModel lastRequest = requestQueue.removeLast();
                // Writes the reused op back into the store so later reads of the operation see it
                // rather than the empty or "unknown" value.
                DepartureLocationStore.getInstance().setOperation(lastRequest.op);
                requestQueue.addLast(new RequestModel(taskId, lastRequest.op, now));
                L.i("DepartureRequestQueue", "没有操作类型，和上一次请求在1s外，插入队列发请求，操作类型为：" + lastRequest.op);
                return true;
            } else {
                //不发请求
                L.i("DepartureRequestQueue", "没有操作类型，且和上一次请求在1s内，不插入队列且不发请求");
                return false;
            }
        }
    }

    /**
     * 判断是否是最后一次请求
     *
     * @param taskId 响应id
     */
    public static boolean isInQueueLast(int taskId) {
        // An empty queue counts as "last", so responses are accepted when no request was recorded.
        boolean isInQueueLast = requestQueue.isEmpty() || requestQueue.getLast().taskId == taskId;
        if (!isInQueueLast) {
           L.i("DepartureRequestQueue", "isInQueueLast："+isInQueueLast);
        }
        return isInQueueLast;
    }
}
