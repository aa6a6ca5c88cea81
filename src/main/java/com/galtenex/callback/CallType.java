/*
 * Call types that BaseCallHandler.dispatch switches on to pick a handler.
 */
package com.galtenex.callback;

/**
 * 内部类分发类型
 */
public enum CallType {
    PIN,
    FINGER,
    FACE,
    TEE,
    STS_FACE,
    GESTURE,
}
