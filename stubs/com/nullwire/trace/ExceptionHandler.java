// Stand-in for the crash-report client (android-remote-stacktrace) that StartupActivity registers
// with ExceptionHandler.register(context, url).
// It reports an uncaught exception to the url with the three fields that
// webServer.postStackTrace posts too, then hands the exception on to the handler that was there.
package com.nullwire.trace;

import android.content.Context;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHandler {

    public static void register(Context context, final String url) {
        final String packageName = context.getPackageName();
        String version = "unknown_version";
        try {
            version = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
        }
        final String packageVersion = version;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread thread, Throwable error) {
                StringWriter trace = new StringWriter();
                error.printStackTrace(new PrintWriter(trace));
                try {
                    // Posts at once, unlike the library, which saves the trace to send on a later
                    // start.
                    Jsoup.connect(url).data("package_version", packageVersion, "package_name", packageName,
                            "stacktrace", trace.toString()).method(Connection.Method.POST).execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }
}
