/*
 * Receives a success flag and a message after a password change made with a ticket.
 */
package com.welrirel.fxc.api.login.api.callback;

public interface IChangePasswordUseTicketCallBack {
    void onResponseChangePasswordUseTicket(boolean success, String message);
}
