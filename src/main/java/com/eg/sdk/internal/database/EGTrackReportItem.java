/*
 * Immutable snapshot of one queued row; the package-private constructor keeps creation inside the
 * database package, where peekBatch fills it from a row.
 */
package com.eg.sdk.internal.database;

/**
 * 埋点上报数据model
 */
public final class EGTrackReportItem {

    public final long id;
    public final String payload;
    /**
     * Epoch milliseconds recorded at enqueue.
     */
    public final long createdAt;
    public final int retryCount;

    EGTrackReportItem(long id, String payload, long createdAt, int retryCount) {
        this.id = id;
        this.payload = payload;
        this.createdAt = createdAt;
        this.retryCount = retryCount;
    }
}
