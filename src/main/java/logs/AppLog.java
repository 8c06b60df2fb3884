/*
 * Each write opens the file in append mode, adds one "tag: message" line and closes it again, so
 * lines from earlier calls stay; an IOException goes to the caller.
 */
package logs;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import app.wujee.App;

/**
 * Appends tagged lines to app.log in the app's files directory.
 */
public final class AppLog {

  public static void write(App app, String tag, String message) throws IOException {
    try (Writer out = new FileWriter(new File(app.getFilesDir(), "app.log"), true)) {
      out.write(tag + ": " + message + "\n");
    }
  }
}
