// Stand-in for Play services Tasks' TaskCompletionSource: owns a task, which is canceled when its token asks for it.
package com.google.android.gms.tasks;

public final class TaskCompletionSource {
    private final Task task = new Task();

    public TaskCompletionSource(CancellationToken token) {
        if (token != null && token.target instanceof Task) {
            ((Task) token.target).whenDone(Runnable::run, task::trySetCanceled);
        }
    }

    public Task getTask() {
        return task;
    }
}
