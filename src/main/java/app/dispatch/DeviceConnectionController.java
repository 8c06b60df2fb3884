/*
 * A single slot for the current connection request's token, which reset empties.
 */
package app.dispatch;

import core.RequestToken;

/**
 * Holds the token of the current connection request.
 */
public class DeviceConnectionController {

  public RequestToken token;

  public void reset() {
    token = null;
  }
}
