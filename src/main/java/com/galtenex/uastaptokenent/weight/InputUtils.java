/*
 * A final class that declares no fields, constructors or methods.
 */
package com.galtenex.uastaptokenent.weight;

public final class InputUtils {
}
