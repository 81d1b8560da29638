// Stand-in for Play services Tasks' CancellationToken: target is the task that completes when cancel is asked (kind 0) or a latch to wait on (kind 1).
package com.google.android.gms.tasks;

public final class CancellationToken {
    public final int kind;
    public final Object target;

    public CancellationToken(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
