// Stand-in for Play services Tasks' Tasks helper (forException).
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {}

    public static Task forException(Exception e) {
        Task task = new Task();
        task.trySetException(e);
        return task;
    }
}
