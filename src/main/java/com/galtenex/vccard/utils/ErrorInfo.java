package com.galtenex.vccard.utils;

import strings.StringLookup;

public class ErrorInfo {

    private String message;
    private String methodName;
    private int code;

    public ErrorInfo(String message, int CODE) {
        super();
        this.message = message;
        // A Throwable's trace starts at this constructor on every VM, so frame 1 is the method that
        // created this object. Creating it through another helper shifts which frame that is.
        StackTraceElement[] trace = new Throwable().getStackTrace();
        StackTraceElement element = trace[1];
        this.methodName = element.getMethodName();
        this.code = CODE;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(StringLookup.get(901));
        sb.append(message);
        sb.append(", method=");
        sb.append(methodName);
        sb.append(", code=");
        sb.append(code);
        sb.append("]");
        return sb.toString();
    }
}
