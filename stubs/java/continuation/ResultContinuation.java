// Stand-in for Play services Tasks' SuccessContinuation; also named tasks.TaskCallback by the code.
package continuation;

import tasks.PendingTask;

public interface ResultContinuation {
    PendingTask processResult(Object result) throws Exception;
}
