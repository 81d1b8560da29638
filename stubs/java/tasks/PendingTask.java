// Stand-in for Play services Tasks' Task (com.google.android.gms.tasks.Task and its implementation); also named h3.u_2 by the code.
package tasks;

import continuation.ResultContinuation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** A result that arrives later: success, failure or cancel, each handed to the listeners on their executor. */
public class PendingTask {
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

    public PendingTask addOnSuccessListener(Executor executor, ResultListener listener) {
        whenDone(executor, () -> { if (isSuccessful()) listener.onResult(result); });
        return this;
    }

    public PendingTask addOnFailureListener(Executor executor, h3.f_2 listener) {
        whenDone(executor, () -> { if (!canceled && exception != null) listener.c(exception); });
        return this;
    }

    public PendingTask addOnCanceledListener(Executor executor, h3.d_2 listener) {
        whenDone(executor, () -> { if (canceled) listener.b(); });
        return this;
    }

    /** Like the library, a listener given without an executor runs on the main thread. */
    public PendingTask addOnCompleteListener(OnCompleteListener listener) {
        whenDone(h3.l_2.a, () -> listener.onComplete(this));
        return this;
    }

    /** Runs the continuation on the main thread with this task's result; the returned task follows the task it gives. */
    public PendingTask onSuccessTask(ResultContinuation continuation) {
        PendingTask next = new PendingTask();
        whenDone(h3.l_2.a, () -> {
            if (canceled) { next.cancel(); return; }
            if (exception != null) { next.fail(exception); return; }
            PendingTask produced;
            try {
                produced = continuation.processResult(result);
            } catch (Exception e) {
                next.fail(e);
                return;
            }
            if (produced == null) { next.fail(new NullPointerException("Continuation returned null")); return; }
            produced.whenDone(Runnable::run, () -> {
                if (produced.canceled) next.cancel();
                else if (produced.exception != null) next.fail(produced.exception);
                else next.complete(produced.result);
            });
        });
        return next;
    }

    /** Completes with a result; false when the task had already completed. */
    public boolean complete(Object value) {
        return finish(value, null, false);
    }

    public boolean fail(Exception e) {
        return finish(null, e, false);
    }

    public boolean cancel() {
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
