// Stand-in for Play services Tasks' Tasks helper (forException); also named y2.v_2 (method f) by the code.
package taskutil;

import tasks.PendingTask;

public final class TaskResults {
    private TaskResults() {}

    public static PendingTask failed(Exception e) {
        PendingTask task = new PendingTask();
        task.fail(e);
        return task;
    }
}
