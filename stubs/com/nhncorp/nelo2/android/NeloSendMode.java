// Stands in for the NELO log client's send mode setting.
package com.nhncorp.nelo2.android;

public enum NeloSendMode {
    ALL, WIFI_ONLY
}
