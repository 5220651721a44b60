/*
 * Reacts to a heartbeat reply from the server by notifying the heartbeat monitor, logging it and
 * marking the connection status as alive; any other message is ignored but still reported as
 * handled.
 */
package com.igexin.push.core.handler;

import com.igexin.base.common.log.Logger;
import com.igexin.base.common.task.Task;
import com.igexin.push.config.ConfigConstants;
import com.igexin.push.core.StatusManager;
import com.igexin.push.net.NetworkManager;
import com.igexin.push.net.packet.HeartbeatResponse;

public final class HeartbeatHandler extends BaseHandler {
   private static final String TAG;

   static {
      TAG = ConfigConstants.LOG_TAG;
   }

   @Override
   public final boolean accept(Task task) {
      // Declines every task, so this handler only acts through handleMessage.
      return false;
   }

   @Override
   public final boolean handleMessage(Object message) {
      if (message instanceof HeartbeatResponse) {
         NetworkManager.HeartbeatMonitor.getInstance().onHeartbeatResponse();
         Logger.log("heartbeatRsp");
         StatusManager.getInstance().setStatus(StatusManager.Status.ALIVE);
      }

      // True is returned for every message, including ones that are not heartbeat replies.
      return true;
   }
}
