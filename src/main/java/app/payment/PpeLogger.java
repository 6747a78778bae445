/*
 * Routes SDK log calls through a static facade to an Android logger whose output is gated in two
 * ways. The debug, verbose, warn and error levels follow remote-config preferences read on each
 * call. The info, meta-failure and WebView console messages follow the static verboseEnabled flag
 * instead. Each facade method first copies the shared logger field into a local and does nothing
 * while it is null, so facade logging stays silent until some code assigns a logger.
 */
package app.payment;

import torvirix.SdkEventReporter;
import android.util.Log;
import sdk.core.SdkHelper;
import data.RemoteConfig;

public final class PpeLogger {
  /**
   * Shared by all facade methods. Until it is assigned, every facade call returns without logging.
   */
  public static PpeAndroidLogger logger = null;
  /**
   * Gates info, logMetaFailure and all logWebView methods. The remote-config level check never
   * reads it.
   */
  public static boolean verboseEnabled = false;

  public static void debug(String tag, String message) {
    AndroidLogger al = logger;
    if (al == null) {
      return;
    }
    al.debug(tag, message);
  }

  public static void error(String tag, String message) {
    AndroidLogger al = logger;
    if (al == null) {
      return;
    }
    al.error(tag, message);
  }

  public static void verbose(String tag, String message) {
    AndroidLogger al = logger;
    if (al == null) {
      return;
    }
    al.verbose(tag, message);
  }

  public static void info(String tag, String message) {
    AndroidLogger al = logger;
    if (al == null) {
      return;
    }
    al.info(tag, message);
  }

  public static void error(String tag, String message, Exception ex) {
    AndroidLogger a = logger;
    if (a == null) return;
    a.error(tag, message, ex);
  }

  public static final class PpeAndroidLogger extends AndroidLogger {
    public PpeAndroidLogger() {
      super(0);
    }
  }

  public static class AndroidLogger {
    /**
     * Overwritten with the RemoteConfig fetched from the object factory on every isLoggable call.
     */
    public RemoteConfig settings;

    public AndroidLogger() {}

    public AndroidLogger(int unused) {
      this();
    }

    // Logs only when enabled in the remote config and the configured minimum level is at or below the given level.
    public final boolean isLoggable(int level) {
      int androidLogLevel;
      try {
        // The config is looked up on each call, so a changed preference applies to the next
        // message. Any exception thrown while fetching or reading it suppresses the message.
        settings = SdkHelper.getObjectFactory().get(RemoteConfig.class);
        if (!settings.store.getPreferences().getBoolean("areAndroidLogsEnabled", false)) {
          return false;
        }
        // When unset, the minimum level defaults to 3, so only error calls pass. With a stored 2,
        // verbose and debug (level 0) are dropped, while warn (2) and error (3) print.
        androidLogLevel = settings.store.getPreferences().getInt("androidLogsLevel", 3);
      } catch (Exception ignored) {
        return false;
      }
      if (androidLogLevel <= level) {
        return true;
      }
      return false;
    }

    public void info(String tag, String message) {
      if (!verboseEnabled) {
        return;
      }

      // Unlike the level-gated methods, the tag here gets an _PPE_I suffix.
      Log.i(tag + "_PPE_I", message);
    }

    public void verbose(String tag, String message) {
      if (!isLoggable(0)) {
        return;
      }
      Log.v(tag, message);
    }

    public void debug(String tag, String message) {
      if (!isLoggable(0)) {
        return;
      }
      Log.d(tag, message);
    }

    public void warn(String tag, String message) {
      if (!isLoggable(2)) {
        return;
      }
      Log.w(tag, message);
    }

    public void error(String tag, String message) {
      if (!isLoggable(3)) {
        return;
      }
      Log.e(tag, message);
    }

    public void error(String tag, String message, Exception ex) {
      if (!isLoggable(3)) {
        return;
      }
      Log.e(tag, message, ex);
    }

    public void logMetaFailure(Exception ex) {
      // The reporter tag is read before the verboseEnabled check but is only used after it passes.
      String tag = SdkEventReporter.logTag;
      if (!verboseEnabled) {
        return;
      }
      // The tag comes from SdkEventReporter.logTag, not from a caller argument.
      Log.i(tag.concat("_PPE_I"), "failure in meta api", ex);
    }

    public void logWebViewDebug(
        int lineNumber, String tag, String message, String sourceId) {
      if (!verboseEnabled) {
        return;
      }
      // Each WebView console method puts message, line number and source id on separate lines and
      // adds a per-severity suffix to the caller's tag.
      Log.d(
          tag.concat("_PPE_WV_D"),
          "Message: "
              + message
              + "\nLine Number: "
              + lineNumber
              + "\nSourceId: "
              + sourceId);
    }

    public void logWebViewWarning(
        int lineNumber, String tag, String message, String sourceId) {
      if (!verboseEnabled) {
        return;
      }
      Log.w(
          tag.concat("_PPE_WV_W"),
          "Message: "
              + message
              + "\nLine Number: "
              + lineNumber
              + "\nSourceId: "
              + sourceId);
    }

    public void logWebViewInfo(int lineNumber, String tag, String message, String sourceId) {
      if (!verboseEnabled) {
        return;
      }
      Log.i(
          tag.concat("_PPE_WV_L"),
          "Message: "
              + message
              + "\nLine Number: "
              + lineNumber
              + "\nSourceId: "
              + sourceId);
    }

    public void logWebViewError(
        int lineNumber, String tag, String message, String sourceId) {
      if (!verboseEnabled) {
        return;
      }
      Log.e(
          tag.concat("_PPE_WV_E"),
          "Message: "
              + message
              + "\nLine Number: "
              + lineNumber
              + "\nSourceId: "
              + sourceId);
    }

    public void logWebViewVerbose(
        int lineNumber, String tag, String message, String sourceId) {
      if (!verboseEnabled) {
        return;
      }
      // Verbose WebView messages are written at info priority, under the _PPE_WV_T suffix.
      Log.i(
          tag.concat("_PPE_WV_T"),
          "Message: "
              + message
              + "\nLine Number: "
              + lineNumber
              + "\nSourceId: "
              + sourceId);
    }
  }
}
