/*
 * Marker interface with no methods that BaseCallHandler implements.
 */
package com.galtenex.callback;

public interface CallHandler {
}
