/*
 * Holds one log entry: a sequence id, its creation time, its level and its final text, which the
 * constructor formats once. logLevelString() maps the level back to a readable name.
 */
package mivinor.pvt.debuglog;

import android.util.Log;

import mivinor.pvt.utils.Str;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

public class LogMessage {
  public long id;
  public long timestamp;
  public int level;
  public String message;

  private static long nextId = 0;

  private synchronized long getNextId() {
    return nextId++;
  }

  public LogMessage(int level, String fmt, Object... args) {
    this.id = getNextId();
    this.level = level;
    this.timestamp = System.currentTimeMillis();

    Throwable tr = null;
    // A trailing Throwable is used as a stack trace, not as a format argument. For example, args
    // (42, ex) are formatted with just 42, and the trace follows the text on a new line.
    if(args.length > 0 && args[args.length - 1] instanceof Throwable) {
      tr = (Throwable)args[args.length - 1];
      args = Arrays.copyOf(args, args.length - 1);
    }
    this.message = String.format(Str.emptyIfNull(fmt), args);

    if(tr != null) {
      StringWriter sw = new StringWriter();
      PrintWriter pw = new PrintWriter(sw);
      tr.printStackTrace(pw);
      message += "\n" + sw.toString();
    }
  }

  public String logLevelString() {
    String s;
    switch(level) {
    case Log.VERBOSE:
      s = "VERBOSE";
      break;
    case Log.DEBUG:
      s = "DEBUG";
      break;
    case Log.INFO:
      s = "INFO";
      break;
    case Log.WARN:
      s = "WARN";
      break;
    case Log.ERROR:
      s = "ERROR";
      break;
    case Log.ASSERT:
      s = "ASSERT";
      break;
    default:
      s = "UNKNOWN";
      break;
    }
    return s;
  }
}
