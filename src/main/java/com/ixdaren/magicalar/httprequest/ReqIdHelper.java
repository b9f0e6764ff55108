/*
 * Keeps one process-wide request id string under the ReqIdHelper.class lock. setReqId stores an
 * id, and ids set again before a consuming read are joined with "-"; getReqId returns the joined
 * value and resets the count, so a second read gives "". Example: set "a", set "b", read gives
 * "a-b", read again gives "", set "c", read gives "c". Id holders come from Allocator's linked
 * free list.
 */
package com.ixdaren.magicalar.httprequest;

import com.ixdaren.magicalar.utils.SQlog;

/**
 * 线程安全
 * 每次保证reqid都是获取的同一个，或者都是为空的
 */
public class ReqIdHelper {
    private static final String TAG = "ReqIdHelper";
    /**
     * The empty string stands for no id.
     */
    private static final String NO_ID = "";

    private static void setReqIdInner(String reqId) {
        synchronized (ReqIdHelper.class) {
            if(mCache == null) {
                mCache = new HttpReqId(reqId, allocator);
            } else {
                mCache.setReqId(reqId, allocator);
            }
        }
    }

    /**
     * With peek true the id is returned without resetting the count.
     */
    static String getReqIdCheck(boolean peek) {
        synchronized (ReqIdHelper.class) {
            if (mCache == null) {
                return NO_ID;
            }

            return mCache.getReqId(peek, allocator);
        }
    }

    private static HttpReqId mCache;

    private static class HttpReqId {

        private ReqId mReqId;
        /**
         * Number of sets since the last consuming read; above 1 means ids are joined.
         */
        private int reqIdCount;

        public HttpReqId(String reqId, Allocator allocator) {
            mReqId = allocator.getLock(reqId);
            reqIdCount++;
        }

        static final String CONNECTION_STRING = "-";

        public void setReqId(String reqId, Allocator allocator) {
            if (++reqIdCount >1) {
                if (mReqId!=null) {
                    // Earlier ids are still unread, so the new one is appended after a "-".
                    mReqId.id += CONNECTION_STRING + reqId;
                } else {
                    mReqId = allocator.getLock(reqId);
                }
            } else {
                if (mReqId!=null) {
                    // After a consuming read the count restarts at 1, so the held id is
                    // overwritten instead of appended.
                    mReqId.id = reqId;
                } else {
                    mReqId = allocator.getLock(reqId);
                }
            }
        }

        // peek: return the id without recycling it
        public String getReqId(boolean peek, Allocator allocator) {
            if (reqIdCount <= 0 || mReqId == null) {
                return NO_ID;
            }

            if(peek) {
                return getReqId(mReqId);
            }

            String value = getReqId(mReqId);
            // The holder is marked recycled while mReqId still points at it, so the next set
            // writes into that same object.
            allocator.recycleLock(mReqId);
            // A zero count makes later reads return "" until the next set.
            reqIdCount = 0;
            return value;
        }

        static String getReqId(final ReqId lock) {
            return lock == null ? NO_ID : lock.id;
        }

    }

    /**
     * Pool node: next links the free list and recycled marks a node already returned to it.
     */
    private static class ReqId {
        ReqId next;
        String id;
        boolean recycled;

        ReqId(String id) {
            this.id = id;
        }
    }

    private static class Allocator {
        ReqId mRecycled = null;
        int count = 0;

        ReqId getLock(final String id) {
            synchronized (this) {
                return get(id);
            }
        }

        ReqId get(final String id) {
            // Pops the free-list head; a popped node not flagged recycled is dropped and a new one
            // is allocated.
            if(count > 0 && mRecycled != null) {
                count--;
                ReqId recycleLock = mRecycled;
                mRecycled = mRecycled.next;
                recycleLock.next = null;

                if(recycleLock.recycled) {
                    recycleLock.recycled = false;
                    recycleLock.id = id;
                    return recycleLock;
                }
            }

            return new ReqId(id);
        }

        void recycleLock(final ReqId lock) {
            synchronized (this) {
                recycle(lock);
            }
        }

        void recycle(final ReqId lock) {
            if(lock == null) {
                return;
            }

            // Skipping a node already marked recycled keeps it from being pushed onto the free
            // list twice.
            if(lock.recycled) {
                return;
            }

            lock.id = null;
            lock.recycled = true;

            lock.next = mRecycled;
            count++;
            mRecycled = lock;
        }
    }

    private static Allocator allocator = new Allocator();

    public static void setReqId(final String reqId) {
        SQlog.w(TAG, "!!!setReqId::reqId: " + reqId);
        setReqIdInner(reqId);
    }

    public static String getReqId() {
        // Consuming read: resets the stored id after returning it.
        String reqId = getReqIdCheck(false);
        SQlog.e(TAG, "!!!getReqId::reqId: " + reqId);
        return reqId;
    }
}
