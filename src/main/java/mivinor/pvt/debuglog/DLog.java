/*
 * Routes every level method through log(), which formats the text into a LogMessage, prints it to
 * LogCat under one fixed tag, appends it to the bounded scrollback deque and then posts a
 * DebugLogAppended event. Listeners can answer that event by calling getScrollbackCopy(). Both of
 * these methods lock the class, so a copy never sees the deque halfway through an update.
 */
package mivinor.pvt.debuglog;

import android.util.Log;

import de.greenrobot.event.EventBus;

import mivinor.pvt.api.events.DebugLogAppended;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Helper for logging to LogCat, as well as maintaining an in-memory
 * scrollback of the last 200 messages.
 */
public class DLog {
  public static ArrayDeque<LogMessage> scrollback = new ArrayDeque<LogMessage>();

  public static void v(final String fmt, final Object... args) {
    log(Log.VERBOSE, fmt, args);
  }

  public static void d(final String fmt, final Object... args) {
    log(Log.DEBUG, fmt, args);
  }

  public static void i(final String fmt, final Object... args) {
    log(Log.INFO, fmt, args);
  }

  public static void w(final String fmt, final Object... args) {
    log(Log.WARN, fmt, args);
  }

  public static void e(final String fmt, final Object... args) {
    log(Log.ERROR, fmt, args);
  }

  public static void ass(boolean condition, final String format,
      final Object... args) {
    if(!condition) {
      AssertionError err;
      // The error is thrown and caught so that it carries a filled-in stack trace, which then goes
      // into the log text. Nothing is rethrown, so a failed assertion only logs.
      try {
        throw new AssertionError(String.format(format, args));
      } catch(AssertionError e) {
        err = e;
      }
      // The trailing Throwable is picked up by LogMessage as a stack trace.
      Object[] moreArgs = Arrays.copyOf(args, args.length + 1);
      moreArgs[moreArgs.length - 1] = err;
      log(Log.ASSERT, "Assert failed: " + format, moreArgs);
    }
  }

  public static synchronized ArrayList<LogMessage> getScrollbackCopy() {
    return new ArrayList<LogMessage>(scrollback);
  }

  private static synchronized void log(int logLevel, String fmt,
      final Object... args) {
    LogMessage msg = new LogMessage(logLevel, fmt, args);
    Log.println(msg.level, "charlene", msg.message);

    // Store in-memory scrollback.
    scrollback.addLast(msg);
    // Each call adds exactly one message, so dropping one oldest entry keeps the size at no more
    // than 200.
    if(scrollback.size() > 200) {
      scrollback.removeFirst();
    }
    EventBus.getDefault().post(new DebugLogAppended());
  }
}
