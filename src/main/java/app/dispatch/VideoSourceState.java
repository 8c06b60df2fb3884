/*
 * The two source states a recorder tells apart when a video source transition arrives.
 */
package app.dispatch;

public enum VideoSourceState {
  ACTIVE_NON_STREAMING,
  INACTIVE
}
