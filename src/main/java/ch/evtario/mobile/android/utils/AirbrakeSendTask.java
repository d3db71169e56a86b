/*
 * Reports a throwable off the main thread. doInBackground first writes it as an XML notice file
 * into the notifier's report directory, then calls AirbrakeNotifier.sendPendingReports. Every part
 * of the notice except the exception comes from AirbrakeNotifier's static fields. Any such field
 * still null is written as empty text, because escape turns null into an empty string.
 */
package ch.evtario.mobile.android.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Reports one exception in the background: writes its notice (Airbrake's v2 XML notice) into
 * AirbrakeNotifier.reportDirectory, then sends every pending report, so a report that could not
 * go out before goes with it.
 */
final class AirbrakeSendTask extends AsyncTask<Void, Void, Void> {
  private final Throwable exception;

  AirbrakeSendTask(Throwable exception) {
    this.exception = exception;
  }

  @Override
  protected Void doInBackground(Void... params) {
    try {
      // A failed write is only logged, and sendPendingReports still runs, so reports stored
      // earlier are not held back by this one.
      writeReport();
    } catch (IOException e) {
      Log.v("AirbrakeNotifier", "Could not write the report:", e);
    }
    AirbrakeNotifier.sendPendingReports();
    return null;
  }

  private void writeReport() throws IOException {
    // Adding nanoTime to the millisecond timestamp keeps two reports written in the same
    // millisecond from getting the same file name.
    File reportFile = new File(AirbrakeNotifier.reportDirectory,
        "report-" + System.currentTimeMillis() + "-" + System.nanoTime() + ".xml");
    // try-with-resources closes the file even when a write throws, and that IOException then
    // reaches doInBackground.
    try (Writer out = new OutputStreamWriter(new FileOutputStream(reportFile), StandardCharsets.UTF_8)) {
      out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<notice version=\"2.3\">\n");
      element(out, "api-key", AirbrakeNotifier.apiKey);
      out.write("<notifier>");
      element(out, "name", "Android Airbrake Notifier");
      element(out, "version", "1.0");
      element(out, "url", "https://errbit.example");
      out.write("</notifier>\n<error>");
      element(out, "class", exception.getClass().getName());
      // String.valueOf writes a null message as the text "null" rather than an empty element.
      element(out, "message", String.valueOf(exception.getMessage()));
      out.write("<backtrace>");
      // Each frame becomes one self-closing line element. A frame without a file name gets "null",
      // and an unknown or native line number is written as the negative value StackTraceElement
      // gives.
      for (StackTraceElement line : exception.getStackTrace()) {
        out.write("<line method=\"" + escape(line.getClassName() + "." + line.getMethodName())
            + "\" file=\"" + escape(String.valueOf(line.getFileName()))
            + "\" number=\"" + line.getLineNumber() + "\"/>");
      }
      out.write("</backtrace></error>\n<request>");
      element(out, "url", "");
      element(out, "component", "");
      out.write("<cgi-data>");
      variable(out, "Device", AirbrakeNotifier.deviceModel);
      variable(out, "Android Version", AirbrakeNotifier.osVersion);
      variable(out, "App Version", AirbrakeNotifier.appVersion);
      variable(out, "User-Agent", AirbrakeNotifier.userAgent);
      if (AirbrakeNotifier.customParams != null) {
        for (Map.Entry<String, String> param : AirbrakeNotifier.customParams.entrySet()) {
          variable(out, param.getKey(), param.getValue());
        }
      }
      out.write("</cgi-data></request>\n<server-environment>");
      element(out, "environment-name", AirbrakeNotifier.environment);
      element(out, "app-version", AirbrakeNotifier.appVersion);
      out.write("</server-environment>\n</notice>\n");
    }
  }

  private static void element(Writer out, String name, String text) throws IOException {
    out.write("<" + name + ">" + escape(text) + "</" + name + ">");
  }

  private static void variable(Writer out, String key, String value) throws IOException {
    out.write("<var key=\"" + escape(key) + "\">" + escape(value) + "</var>");
  }

  /**
   * Ampersands are replaced first, so the ampersands of the entities added afterwards are not
   * escaped again; for example, "a<b" becomes "a&lt;b", not "a&amp;lt;b".
   */
  private static String escape(String text) {
    if (text == null) return "";
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        .replace("\"", "&quot;").replace("'", "&apos;");
  }
}
