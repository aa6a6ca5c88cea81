/*
 * Declares a single callback, destoryActivitys, taking no arguments and returning nothing.
 */
package com.galtenex.welnevia.log4j;

public interface LogApplication {
    void destoryActivitys();

}
