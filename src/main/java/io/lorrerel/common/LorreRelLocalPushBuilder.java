/*
 * Collects a local notification's title, message and date string; build then parses the date into
 * triggerAt, in milliseconds since the epoch. The scheduling code reads the package-private fields
 * directly. build must run before triggerAt is used, since until then it stays 0.
 */
package io.lorrerel.common;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * A local notification for LorreRel.sendLocalPush: title, message and the time it shows, a date
 * string "yyyy-MM-dd HH:mm:ss" in the device's time zone.
 */
public class LorreRelLocalPushBuilder {
    final Context context;
    String title;
    String message;
    private String dateString;
    long triggerAt;

    public LorreRelLocalPushBuilder(Context context) {
        // Keeps the application context, so a builder made from an activity does not hold on to
        // that activity.
        this.context = context.getApplicationContext();
    }

    public LorreRelLocalPushBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public LorreRelLocalPushBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public LorreRelLocalPushBuilder setDateString(String dateString) {
        this.dateString = dateString;
        return this;
    }

    public LorreRelLocalPushBuilder build() {
        try {
            // Parsed in the default time zone, so the same string fires at a different instant in
            // another zone. Whole seconds are the finest step, and a bad string becomes an
            // IllegalArgumentException naming it.
            triggerAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateString).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("local push date " + dateString, e);
        }
        return this;
    }
}
