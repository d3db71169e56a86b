/*
 * Reports exceptions to a remote error service using static state. When enabled is true,
 * reportException passes each non-null exception to an AirbrakeSendTask that runs in the
 * background. UncaughtExceptionReporter calls reportException for crashes and then passes the
 * crash on. sendPendingReports goes through the files in reportDirectory and sends each one with
 * sendReportFile, which posts the file's bytes and deletes the file once a response code comes
 * back. reportDirectory must be set before sendPendingReports runs.
 */
package ch.evtario.mobile.android.utils;

import android.os.Build;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.URLConnectionInstrumentation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

@Instrumented
public final class AirbrakeNotifier {
  public static String apiKey;
  public static Map<String, String> customParams;
  /**
   * Set once, when the class is first initialised.
   */
  public static final String deviceModel = Build.MODEL;
  public static String appVersion = "unknown";
  public static final String osVersion = Build.VERSION.RELEASE;
  public static boolean enabled = false;
  public static String environment = "production";
  public static String reportDirectory;
  public static String userAgent = "unknown";

  // Reports the exception, then hands it on to the previous handler.
  public static final class UncaughtExceptionReporter
      implements Thread.UncaughtExceptionHandler {
    /**
     * Must be set before this reporter receives a crash, since every exception is passed on to it
     * after reporting.
     */
    public Thread.UncaughtExceptionHandler previousHandler;

    @Override
    public final void uncaughtException(Thread thread, Throwable e) {
      // reportException only starts an asynchronous task, so the previous handler can run before
      // the report has been sent.
      reportException(e);
      previousHandler.uncaughtException(thread, e);
    }
  }

  public static void sendPendingReports() {
    // Locking on the class stops two scans from sending the same files at the same time.
    synchronized (AirbrakeNotifier.class) {
      File reportDir = new File(reportDirectory);
      if (reportDir.exists() && reportDir.isDirectory()) {
        File[] reportFiles = reportDir.listFiles();

        // Each file is sent on the calling thread and blocks on network I/O, so this must not run
        // on the Android main thread, where network access throws.
        for (File reportFile : reportFiles) {
          if (reportFile.exists() && reportFile.isFile())
            sendReportFile(reportFile);
        }
      }
    }
  }

  public static void reportException(Throwable e) {
    if (e == null) return;
    if (!enabled) return;
    AirbrakeSendTask task = new AirbrakeSendTask(e);
    // Starts the send task through the instrumentation wrapper for AsyncTask.execute, with no
    // parameters, and returns at once.
    AsyncTaskInstrumentation.execute(task, new Void[0]);
  }

  public static void sendReportFile(File file) {
    try {
      URL url = new URL("https://errbit.example/notifier_api/v2/notices");
      HttpURLConnection conn = (HttpURLConnection) URLConnectionInstrumentation.openConnection(url.openConnection());
      try {
        // With setDoOutput set, HttpURLConnection sends a request body and uses POST.
        conn.setDoOutput(true);

        conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");

        FileInputStream fis = new FileInputStream(file);
        try {

        OutputStream os = conn.getOutputStream();

        byte[] buffer = new byte[4096];
        int count;

        // Copies the file in 4096-byte chunks until read returns -1. For example, a 10000-byte
        // file is sent as 4096, 4096 and 1808 bytes.
        while((count = fis.read(buffer)) >= 0) {
          os.write(buffer, 0, count);
        }

        os.flush();
        os.close();

        } finally {
          fis.close();
        }

        int code = conn.getResponseCode();
        Log.d("AirbrakeNotifier", "Sent exception file " + file.getName() +
            " to airbrake. Got response code " + String.valueOf(code));

        // The file is deleted after any response code, because the code is only logged. An
        // IOException skips this step and leaves the file for the next sendPendingReports.
        file.delete();
      } catch (IOException e) {
        Log.v("AirbrakeNotifier", "Exception caught:", e);
      } finally {
        conn.disconnect();
      }
    } catch (Exception e) {
      // Catches failures that happen before the connection exists, such as creating or opening it;
      // they are only logged, and nothing is thrown.
      Log.v("AirbrakeNotifier", "Exception caught:", e);
    }
  }
}
