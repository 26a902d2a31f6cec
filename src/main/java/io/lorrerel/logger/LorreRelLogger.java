/*
 * Wraps the static NeloLog crash and log-reporting library in a static facade. init reads the
 * app's version name and a project id from string resources, then starts NeloLog against either a
 * beta or a production collector endpoint. Every other method first checks NeloLog.isInit() and
 * forwards to the matching NeloLog call only if it is true. Before a successful init, logging
 * calls and setters do nothing, and getters return a fallback value instead of calling the
 * library.
 */
package io.lorrerel.logger;

import android.app.Application;
import android.content.pm.PackageManager;
import android.util.Log;

import com.nhncorp.nelo2.android.Nelo2LogLevel;
import com.nhncorp.nelo2.android.NeloLog;
import com.nhncorp.nelo2.android.NeloSendMode;

import io.lorrerel.common.LorreRelLog;

/**
 * Holds no state of its own: whether the logger is initialized is read from NeloLog on every call,
 * so the facade and any direct NeloLog use see the same state.
 */
public class LorreRelLogger {
    public static boolean isInit() {
        return NeloLog.isInit();
    }
    /**
     * Defaults to the production endpoint, same as init(application, false).
     */
    public static void init(Application application) {
        init(application,false);
    }

    /**
     * The outer guard makes repeated calls harmless: once NeloLog reports it is initialized, later
     * calls do nothing, even if they pass a different isBeta value.
     */
    public static void init(Application application , boolean isBeta) {
        if(!NeloLog.isInit()) {
            // Writes the logger's own version string to logcat on every init attempt that passes
            // the guard, including attempts that later stop because the project id is empty.
            Log.i("version","LorreRelLogger : " + application.getApplicationContext().getResources().getString(R.string.lorrerel_logger_version));
            // Stays "0" if the package lookup throws; both catch blocks only print the stack
            // trace, so init goes on with the fallback version.
            String appver = "0";
            {
                try {
                    appver = application.getApplicationContext().getPackageManager().getPackageInfo(application.getApplicationContext().getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An empty project id resource means the build did not set it, which the next check
            // treats as a configuration error.
            String projectId = application.getApplicationContext().getResources().getString(R.string.lorrerel_elsa_projectid);
            // In this branch NeloLog.init is never called, so isInit() stays false, every other
            // method here stays a no-op, and a later init call will try again.
            if("".equals(projectId)) {
                LorreRelLog.e("You must set 'lorrerel_elsa_projectid' in build.gradle!");
            } else {
                Log.i("LorreRelLogger","isBeta : " + isBeta);
                // Both branches use port 443 and the same projectId and appver; isBeta only
                // chooses the beta or the production collector endpoint.
                if(isBeta) {
                    NeloLog.init(application, "https://beta-elsa-col.ncloud.com/_store", 443, projectId, appver);
                } else {
                    NeloLog.init(application, "https://elsa-col.ncloud.com/_store", 443, projectId, appver);
                }
            }
        }
    }

    /**
     * Called before init, the id is dropped rather than stored, so it must be set again after init
     * succeeds.
     */
    public static void setUserId(String id) {
        if(NeloLog.isInit()) {
            NeloLog.setUserID(id);
        }
    }

    /**
     * Like setUserId, this is discarded if NeloLog is not yet initialized.
     */
    public static void setLogType(String logType) {
        if(NeloLog.isInit()) {
            NeloLog.setLogType(logType);
        }
    }

    /**
     * Also discarded before init; nothing is queued for later.
     */
    public static void setLogSource(String logSource) {
        if(NeloLog.isInit()) {
            NeloLog.setLogSource(logSource);
        }
    }

    /**
     * The d, i, w, e and fatal groups each offer the same five overloads and differ only in the
     * NeloLog level method they call: debug, info, warn, error or fatal.
     */
    public static void d(Throwable throwable,String key,String message,String errorLocation) {
        if(NeloLog.isInit()) {
            NeloLog.debug(throwable, key, message, errorLocation);
        }
    }

    public static void d(String key,String message,String errorLocation) {
        if(NeloLog.isInit()) {
            NeloLog.debug(key,message,errorLocation);
        }
    }

    public static void d(Throwable throwable,String key,String message) {
        if(NeloLog.isInit()) {
            NeloLog.debug(throwable, key, message);
        }
    }

    public static void d(String key,String message) {
        if(NeloLog.isInit()) {
            NeloLog.debug(key,message);
        }
    }

    /**
     * The single-argument forms pass an empty string as the key, so they match the two-argument
     * form called with key "".
     */
    public static void d(String message) {
        if(NeloLog.isInit()) {
            NeloLog.debug("",message);
        }
    }

    public static void i(Throwable throwable,String key,String message,String errorLocation) {
        if(NeloLog.isInit()) {
            NeloLog.info(throwable, key, message, errorLocation);
        }
    }

    public static void i(String key,String message,String errorLocation) {
        if(NeloLog.isInit()) {
            NeloLog.info(key,message,errorLocation);
        }
    }

    public static void i(Throwable throwable,String key,String message) {
        if(NeloLog.isInit()) {
            NeloLog.info(throwable, key, message);
        }
    }

    public static void i(String key,String message) {
        if(NeloLog.isInit()) {
            NeloLog.info(key, message);
        }
    }

    public static void i(String message) {
        if(NeloLog.isInit()) {
            NeloLog.info("", message);
        }
    }

    public static void w(Throwable throwable,String key,String message,String errorLocation) {
        if(NeloLog.isInit()) {
            NeloLog.warn(throwable, key, message, errorLocation);
        }
    }

    public static void w(String key,String message,String errorLocation) {
        if(NeloLog.isInit()) {
            NeloLog.warn(key,message,errorLocation);
        }
    }

    public static void w(Throwable throwable,String key,String message) {
        if(NeloLog.isInit()) {
            NeloLog.warn(throwable, key, message);
        }
    }

    public static void w(String key,String message) {
        if(NeloLog.isInit()) {
            NeloLog.warn(key, message);
        }
    }

    public static void w(String message) {
        if(NeloLog.isInit()) {
            NeloLog.warn("", message);
        }
    }

    public static void e(Throwable throwable,String key,String message,String errorLocation) {
        if(NeloLog.isInit()) {
            NeloLog.error(throwable, key, message, errorLocation);
        }
    }

    public static void e(String key,String message,String errorLocation) {
        if(NeloLog.isInit()) {
            NeloLog.error(key,message,errorLocation);
        }
    }

    public static void e(Throwable throwable,String key,String message) {
        if(NeloLog.isInit()) {
            NeloLog.error(throwable, key, message);
        }
    }

    public static void e(String key,String message) {
        if(NeloLog.isInit()) {
            NeloLog.error(key, message);
        }
    }

    public static void e(String message) {
        if(NeloLog.isInit()) {
            NeloLog.error("", message);
        }
    }

    public static void fatal(Throwable throwable,String key,String message,String errorLocation) {
        if(NeloLog.isInit()) {
            NeloLog.fatal(throwable, key, message, errorLocation);
        }
    }

    public static void fatal(String key,String message,String errorLocation) {
        if(NeloLog.isInit()) {
            NeloLog.fatal(key,message,errorLocation);
        }
    }

    public static void fatal(Throwable throwable,String key,String message) {
        if(NeloLog.isInit()) {
            NeloLog.fatal(throwable, key, message);
        }
    }

    public static void fatal(String key,String message) {
        if(NeloLog.isInit()) {
            NeloLog.fatal(key, message);
        }
    }

    public static void fatal(String message) {
        if(NeloLog.isInit()) {
            NeloLog.fatal("", message);
        }
    }

    /**
     * crash has only the two overloads that take a Throwable; there is no message-only form.
     */
    public static void crash(Throwable throwable,String key,String message,String errorLocation) {
        if(NeloLog.isInit()) {
            NeloLog.crash(throwable, key, message, errorLocation);
        }
    }

    public static void crash(Throwable throwable,String key,String message) {
        if(NeloLog.isInit()) {
            NeloLog.crash(throwable, key, message);
        }
    }

    /**
     * Returns false before init, so a caller cannot tell "not initialized" from "disabled".
     */
    public static boolean getEnable() {
        return !NeloLog.isInit() ? false : NeloLog.getNeloEnable();
    }

    /**
     * Before init the flag is ignored, so a later getEnable() reports whatever NeloLog uses after
     * it starts, not this value.
     */
    public static void setEnable(boolean value) {
        if(NeloLog.isInit()) {
            NeloLog.setNeloEnable(value);
        }
    }

    public static boolean getDebug() {
        return !NeloLog.isInit() ? false : NeloLog.getDebug();
    }

    public static void setDebug(boolean value) {
        if(NeloLog.isInit()) {
            NeloLog.setDebug(value);
        }
    }

    /**
     * Returns null before init, so callers must check for null before using the mode.
     */
    public static NeloSendMode getSendMode() {
        return !NeloLog.isInit() ? null : NeloLog.getNeloSendMode();
    }

    public static void setSendMode(NeloSendMode mode) {
        if(NeloLog.isInit()) {
            NeloLog.setNeloSendMode(mode);
        }
    }

    /**
     * Returns -1 before init, and the real size from NeloLog after it.
     */
    public static int getMaxFileSize() {
        return !NeloLog.isInit() ? -1 : NeloLog.getMaxFileSize();
    }

    public static void setMaxFileSize(int max_file_size) {
        if(NeloLog.isInit()) {
            NeloLog.setMaxFileSize(max_file_size);
        }
    }

    /**
     * Returns null before init, like getSendMode.
     */
    public static Nelo2LogLevel getLogLevelFilter() {
        return !NeloLog.isInit() ? null : NeloLog.getLogLevelFilter();
    }

    public static void setLogLevelFilter(Nelo2LogLevel level) {
        if(NeloLog.isInit()) {
            NeloLog.setLogLevelFilter(level);
        }
    }
}
