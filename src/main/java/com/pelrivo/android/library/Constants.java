/*
 * Declares a final class that holds no members or values.
 */
package com.pelrivo.android.library;

public final class Constants {
}
