// Stand-in for Play services Tasks' CancellationTokenSource: completing its token's task asks for the cancel.
package com.google.android.gms.tasks;

public final class CancellationTokenSource {
    private final CancellationToken token = new CancellationToken(0, new Task());

    public CancellationToken getToken() {
        return token;
    }
}
