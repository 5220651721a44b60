package com.igexin.push.core.handler;

import com.igexin.base.common.task.Task;

/**
 * A handler of the core's inbound packets (handleMessage) and queued tasks (accept).
 */
public abstract class BaseHandler {
   public abstract boolean accept(Task task);

   public abstract boolean handleMessage(Object message);
}
