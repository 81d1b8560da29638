// Stand-in for Play services Tasks' main-thread executor (R8 name h3.t_2): runs each command on the main looper.
package h3;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class t_2 implements Executor {
    @Override
    public void execute(Runnable command) {
        new Handler(Looper.getMainLooper()).post(command);
    }
}
