/*
 * Controls when AsyncImageView shows its spinner and dummy image: never, only before the first
 * image view exists, or always.
 */
package com.pelrivo.android.library.widget;

enum LoaderType {
	NEVER, ONCE, ALWAYS,
}
