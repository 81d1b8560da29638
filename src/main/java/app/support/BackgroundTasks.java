package app.support;

import android.os.HandlerThread;
import android.os.Looper;

import com.google.android.gms.internal.measurement.q0_2;

import tasks.AsyncResult;
import tasks.CallableRunner;
import tasks.ResultSource;

import java.util.concurrent.Callable;

public final class BackgroundTasks {
    public static BackgroundTasks instance;
    public final q0_2 handler;
    public static final Object lock = new Object();

    public BackgroundTasks(Looper looper) {
        this.handler = new q0_2(looper, 3);
    }

    /**
     * Lazily creates a single handler thread under the lock. The thread uses priority 9 and is
     * never stopped.
     */
    public static BackgroundTasks getInstance() {
        BackgroundTasks backgroundTasks;
        synchronized (lock) {
            if (instance == null) {
                HandlerThread handlerThread = new HandlerThread("MLHandler", 9);
                handlerThread.start();
                instance = new BackgroundTasks(handlerThread.getLooper());
            }
            backgroundTasks = instance;
        }
        return backgroundTasks;
    }

    /**
     * Does not use the handler thread; the callable runs on the shared task executor.
     */
    public static AsyncResult runInBackground(Callable callable) {
        ResultSource resultSource = new ResultSource();
        CallableRunner runner = new CallableRunner(callable, resultSource, 6);
        TaskExecutor.INSTANCE.execute(runner);
        return resultSource.result;
    }
}
