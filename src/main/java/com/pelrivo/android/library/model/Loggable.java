/*
 * Declares a class whose only member is a private name tag.
 */
package com.pelrivo.android.library.model;

public class Loggable {
    private static final String TAG = Loggable.class.getSimpleName();
}
