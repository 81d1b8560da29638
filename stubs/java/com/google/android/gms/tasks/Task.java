// Stand-in for Play services Tasks' Task and its implementation; trySetResult, trySetException and trySetCanceled complete it, as its TaskCompletionSource does.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** A result that arrives later: success, failure or cancel, each handed to the listeners on their executor. */
public class Task {
    private final Object lock = new Object();
    private final List<Runnable> waiting = new ArrayList<>();
    private boolean complete;
    private boolean canceled;
    private Object result;
    private Exception exception;

    public boolean isSuccessful() {
        synchronized (lock) { return complete && !canceled && exception == null; }
    }

    public boolean isCanceled() {
        synchronized (lock) { return canceled; }
    }

    public Object getResult() {
        synchronized (lock) {
            if (!complete) throw new IllegalStateException("Task is not yet complete");
            if (canceled) throw new java.util.concurrent.CancellationException("Task is already canceled.");
            if (exception != null) throw new RuntimeException(exception);
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) { return exception; }
    }

    public Task addOnSuccessListener(Executor executor, OnSuccessListener listener) {
        whenDone(executor, () -> { if (isSuccessful()) listener.onSuccess(result); });
        return this;
    }

    public Task addOnFailureListener(Executor executor, OnFailureListener listener) {
        whenDone(executor, () -> { if (!canceled && exception != null) listener.onFailure(exception); });
        return this;
    }

    public Task addOnCanceledListener(Executor executor, OnCanceledListener listener) {
        whenDone(executor, () -> { if (canceled) listener.onCanceled(); });
        return this;
    }

    /** Like the library, a listener given without an executor runs on the main thread. */
    public Task addOnCompleteListener(OnCompleteListener listener) {
        whenDone(TaskExecutors.MAIN_THREAD, () -> listener.onComplete(this));
        return this;
    }

    /** Runs the continuation on the main thread with this task's result; the returned task follows the task it gives. */
    public Task onSuccessTask(SuccessContinuation continuation) {
        Task next = new Task();
        whenDone(TaskExecutors.MAIN_THREAD, () -> {
            if (canceled) { next.trySetCanceled(); return; }
            if (exception != null) { next.trySetException(exception); return; }
            Task produced;
            try {
                produced = continuation.then(result);
            } catch (Exception e) {
                next.trySetException(e);
                return;
            }
            if (produced == null) { next.trySetException(new NullPointerException("Continuation returned null")); return; }
            produced.whenDone(Runnable::run, () -> {
                if (produced.canceled) next.trySetCanceled();
                else if (produced.exception != null) next.trySetException(produced.exception);
                else next.trySetResult(produced.result);
            });
        });
        return next;
    }

    /** Completes with a result; false when the task had already completed. */
    public boolean trySetResult(Object value) {
        return finish(value, null, false);
    }

    public boolean trySetException(Exception e) {
        return finish(null, e, false);
    }

    public boolean trySetCanceled() {
        return finish(null, null, true);
    }

    private boolean finish(Object value, Exception e, boolean cancel) {
        List<Runnable> toRun;
        synchronized (lock) {
            if (complete) return false;
            complete = true;
            result = value;
            exception = e;
            canceled = cancel;
            toRun = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (Runnable r : toRun) r.run();
        return true;
    }

    /** Runs the action on the executor once the task is complete (at once if it already is). */
    void whenDone(Executor executor, Runnable action) {
        synchronized (lock) {
            if (!complete) {
                waiting.add(() -> executor.execute(action));
                return;
            }
        }
        executor.execute(action);
    }
}
