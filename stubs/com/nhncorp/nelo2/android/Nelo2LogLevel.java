// Stands in for the NELO log client's log levels, each with its Android log priority.
package com.nhncorp.nelo2.android;

import android.util.Log;

public enum Nelo2LogLevel {
    DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR), FATAL(Log.ASSERT);

    final int priority;

    Nelo2LogLevel(int priority) {
        this.priority = priority;
    }
}
