// Stand-in for Play services Tasks' CancellationTokenSource: completing its token's task asks for the cancel.
package tasks;

public final class CancellationSource {
    public final Token token = new Token(0, new PendingTask());
}
