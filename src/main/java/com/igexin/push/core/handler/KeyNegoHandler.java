/*
 * Handles the server's key-negotiation reply: a zero result prepares login state, schedules a
 * one-time random time within a day, marks the active server available and then sends either a
 * registration or a login request. The choice rests on whether a session id already exists, read
 * from shared static state in CoreState. Non-zero results are only logged, and every message is
 * reported as handled.
 */
package com.igexin.push.core.handler;

import com.igexin.base.common.log.Logger;
import com.igexin.base.common.task.Task;
import com.igexin.push.core.CoreManager;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.LoginHelper;
import com.igexin.push.net.packet.KeyNegoResponse;
import com.igexin.push.net.packet.LoginRequest;
import com.igexin.push.net.packet.RegisterRequest;
import com.igexin.push.server.ServerSelector;

import java.util.Random;

public class KeyNegoHandler extends BaseHandler {
   private static final String TAG;

   static {
      TAG = "com.igexin.push.core.a.i";
   }

   @Override
   public final boolean accept(Task task) {
      return false;
   }

   @Override
   public final boolean handleMessage(Object message) {
      if (message instanceof KeyNegoResponse) {
         KeyNegoResponse response = (KeyNegoResponse)message;
         byte result = response.result;
         boolean success = false;
         // Only a result of exactly zero counts as success; any other byte value leaves the
         // handshake unfinished.
         if (result == 0) {
            success = true;
         }

         StringBuilder resultLog = new StringBuilder();
         resultLog.append(TAG);
         resultLog.append("|KeyNego result = ");
         resultLog.append(response.result);
         Logger.log(resultLog.toString());
         if (success) {
            StringBuilder successLog = new StringBuilder();
            successLog.append(TAG);
            successLog.append("|KeyNego success and login");
            Logger.log(successLog.toString());
            LoginHelper.prepare();
            if (CoreState.firstNego) {
               // XOR with true turns the flag from true to false, so this block runs only on the
               // first successful negotiation.
               CoreState.firstNego ^= true;
               // pick a random point within the next 24 hours
               long delay = Math.abs(new Random().nextInt() % 24) * 3600000L;
               CoreState.nextRandomTime = System.currentTimeMillis() + delay;
            }

            ServerSelector.getInstance().getActiveServer().markAvailable();
            StringBuilder logBuilder;
            // A session id of zero means no session exists yet, so a registration request is sent
            // instead of a login request.
            if (CoreState.sessionId == 0L) {
               // no session yet: register first
               boolean sent;
               Logger.log("registerReq #####");
               RegisterRequest request = new RegisterRequest(CoreState.deviceId, CoreState.deviceInfo, CoreState.registerId, CoreState.registerExtra);
               // The key is the registration id prefixed with "R-", and any non-negative send
               // result counts as sent.
               if (CoreManager.getInstance().connection.send("R-" + CoreState.registerId, request, true) >= 0) {
                  sent = true;
               } else {
                  sent = false;
               }

               logBuilder = new StringBuilder("registerReq|");
               logBuilder.append(sent);
               logBuilder.append("|");
               logBuilder.append(CoreState.registerId);
            } else {
               LoginRequest request = LoginHelper.createLoginRequest();
               Logger.log("loginReqBefore|" + request.loginId);
               // A negative send result ends handling here, so the login log line below is written
               // only when the send did not fail.
               if (CoreManager.getInstance().connection.send("S-" + CoreState.sessionId, request, true) < 0) {
                  return true;
               }

               logBuilder = new StringBuilder("LoginInteractor|loginReq|");
               logBuilder.append(CoreState.clientId);
            }

            Logger.log(logBuilder.toString());
         }
      }

      return true;
   }
}
