/*
 * Defines two constants, REGULAR and FORCED, naming the available report modes.
 */
package com.solraren.android.sdk;

public enum ReportMode {
    REGULAR,
    FORCED
}
