/*
 * Implements LogApplication with an empty destoryActivitys, so calling it has no effect.
 */
package com.galtenex.welnevia.log4j;

public class LogApplicationImpl implements LogApplication{

    @Override
    public void destoryActivitys() {
    }
}
