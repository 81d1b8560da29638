// Stand-in for Play services Tasks' TaskCompletionSource: owns a task, which is canceled when its token asks for it.
package tasks;

public final class TaskSource {
    public final PendingTask task = new PendingTask();

    public TaskSource(Token token) {
        if (token != null && token.target instanceof PendingTask) {
            ((PendingTask) token.target).whenDone(Runnable::run, task::cancel);
        }
    }
}
