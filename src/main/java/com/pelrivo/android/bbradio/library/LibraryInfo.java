/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.pelrivo.android.bbradio.library;

public final class LibraryInfo {
}
