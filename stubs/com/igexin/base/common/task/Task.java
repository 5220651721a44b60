// Stand-in for the Getui SDK's task-queue item type; the stand-in core queues no tasks.
package com.igexin.base.common.task;

public interface Task {
}
