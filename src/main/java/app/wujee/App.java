/*
 * The Android Application subclass, with one static int of flags shared across the process.
 */
package app.wujee;

import android.app.Application;

public class App extends Application {

  public static int flags;
}
