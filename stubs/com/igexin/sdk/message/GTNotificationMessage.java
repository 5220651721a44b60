// Stand-in for the Getui SDK's notification message (the app uses pass-through messages only).
package com.igexin.sdk.message;

import java.io.Serializable;

public class GTNotificationMessage implements Serializable {
}
