// Stand-in for Play services Tasks' CancellationToken: target is the task that completes when cancel is asked (kind 0) or a latch to wait on (kind 1).
package tasks;

public final class Token {
    public final int kind;
    public final Object target;

    public Token(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }
}
