/*
 * Marker interface with no methods, required by StatusNotifier's constructor.
 */
package com.zalnotor.weedle_tvbox_server.status;

public interface StatusCallback {
}
