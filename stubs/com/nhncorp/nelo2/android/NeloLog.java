// Stands in for the NELO log client: keeps its settings and writes each entry it accepts to the Android log.
package com.nhncorp.nelo2.android;

import android.app.Application;
import android.util.Log;

public class NeloLog {
    private static boolean init;
    private static String project;
    private static String userId;
    private static String logType;
    private static String logSource;
    private static boolean enable = true;
    private static boolean debug;
    private static NeloSendMode sendMode = NeloSendMode.ALL;
    private static int maxFileSize = 1 << 20;
    private static Nelo2LogLevel levelFilter = Nelo2LogLevel.DEBUG;

    public static void init(Application application, String collectorUrl, int port, String projectName, String projectVersion) {
        project = projectName + " " + projectVersion;
        init = true;
    }

    public static boolean isInit() {
        return init;
    }

    private static void log(Nelo2LogLevel level, Throwable throwable, String key, String message, String location) {
        if (!init || !enable || level.ordinal() < levelFilter.ordinal()) {
            return;
        }
        StringBuilder text = new StringBuilder("[").append(project);
        for (String field : new String[]{logType, logSource, userId}) {
            if (field != null) {
                text.append(' ').append(field);
            }
        }
        text.append("] ").append(key.isEmpty() ? "" : key + ": ").append(message);
        if (location != null) {
            text.append(" @ ").append(location);
        }
        if (throwable != null) {
            text.append('\n').append(Log.getStackTraceString(throwable));
        }
        Log.println(level.priority, "NeloLog", text.toString());
    }

    public static void debug(Throwable throwable, String key, String message, String location) {
        log(Nelo2LogLevel.DEBUG, throwable, key, message, location);
    }

    public static void debug(String key, String message, String location) {
        log(Nelo2LogLevel.DEBUG, null, key, message, location);
    }

    public static void debug(Throwable throwable, String key, String message) {
        log(Nelo2LogLevel.DEBUG, throwable, key, message, null);
    }

    public static void debug(String key, String message) {
        log(Nelo2LogLevel.DEBUG, null, key, message, null);
    }

    public static void info(Throwable throwable, String key, String message, String location) {
        log(Nelo2LogLevel.INFO, throwable, key, message, location);
    }

    public static void info(String key, String message, String location) {
        log(Nelo2LogLevel.INFO, null, key, message, location);
    }

    public static void info(Throwable throwable, String key, String message) {
        log(Nelo2LogLevel.INFO, throwable, key, message, null);
    }

    public static void info(String key, String message) {
        log(Nelo2LogLevel.INFO, null, key, message, null);
    }

    public static void warn(Throwable throwable, String key, String message, String location) {
        log(Nelo2LogLevel.WARN, throwable, key, message, location);
    }

    public static void warn(String key, String message, String location) {
        log(Nelo2LogLevel.WARN, null, key, message, location);
    }

    public static void warn(Throwable throwable, String key, String message) {
        log(Nelo2LogLevel.WARN, throwable, key, message, null);
    }

    public static void warn(String key, String message) {
        log(Nelo2LogLevel.WARN, null, key, message, null);
    }

    public static void error(Throwable throwable, String key, String message, String location) {
        log(Nelo2LogLevel.ERROR, throwable, key, message, location);
    }

    public static void error(String key, String message, String location) {
        log(Nelo2LogLevel.ERROR, null, key, message, location);
    }

    public static void error(Throwable throwable, String key, String message) {
        log(Nelo2LogLevel.ERROR, throwable, key, message, null);
    }

    public static void error(String key, String message) {
        log(Nelo2LogLevel.ERROR, null, key, message, null);
    }

    public static void fatal(Throwable throwable, String key, String message, String location) {
        log(Nelo2LogLevel.FATAL, throwable, key, message, location);
    }

    public static void fatal(String key, String message, String location) {
        log(Nelo2LogLevel.FATAL, null, key, message, location);
    }

    public static void fatal(Throwable throwable, String key, String message) {
        log(Nelo2LogLevel.FATAL, throwable, key, message, null);
    }

    public static void fatal(String key, String message) {
        log(Nelo2LogLevel.FATAL, null, key, message, null);
    }

    public static void crash(Throwable throwable, String key, String message, String location) {
        log(Nelo2LogLevel.FATAL, throwable, key, message, location);
    }

    public static void crash(Throwable throwable, String key, String message) {
        log(Nelo2LogLevel.FATAL, throwable, key, message, null);
    }

    public static void setUserID(String id) {
        userId = id;
    }

    public static void setLogType(String type) {
        logType = type;
    }

    public static void setLogSource(String source) {
        logSource = source;
    }

    public static boolean getNeloEnable() {
        return enable;
    }

    public static void setNeloEnable(boolean value) {
        enable = value;
    }

    public static boolean getDebug() {
        return debug;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static NeloSendMode getNeloSendMode() {
        return sendMode;
    }

    public static void setNeloSendMode(NeloSendMode mode) {
        sendMode = mode;
    }

    public static int getMaxFileSize() {
        return maxFileSize;
    }

    public static void setMaxFileSize(int size) {
        maxFileSize = size;
    }

    public static Nelo2LogLevel getLogLevelFilter() {
        return levelFilter;
    }

    public static void setLogLevelFilter(Nelo2LogLevel level) {
        levelFilter = level;
    }
}
