/*
 * Declares an empty final class with no members or behaviour.
 */
package com.icbc.sd.estate;

public final class Placeholder {
}
