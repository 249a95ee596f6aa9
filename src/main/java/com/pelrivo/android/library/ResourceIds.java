/*
 * Re-exports the library's styleable array and attribute indexes as constants, so code outside the
 * library can read these widgets' XML attributes.
 */
package com.pelrivo.android.library;

/**
 * Styleable resource id access of the library widgets {@code R.styleable}.
 */
public final class ResourceIds {

	/**
	 * Each index constant below is a position in this array, used to read from the TypedArray
	 * obtained with it.
	 */
	public static final int[] AsyncImageView = R.styleable.AsyncImageView;
	public static final int AsyncImageView_cachable = R.styleable.AsyncImageView_cachable;
	public static final int AsyncImageView_dummy = R.styleable.AsyncImageView_dummy;
	public static final int AsyncImageView_loaderType = R.styleable.AsyncImageView_loaderType;
	public static final int AsyncImageView_scaleType = R.styleable.AsyncImageView_scaleType;

	/**
	 * TextView_typefacePath is a position in the TextView array above.
	 */
	public static final int[] TextView = R.styleable.TextView;
	public static final int TextView_typefacePath = R.styleable.TextView_typefacePath;
}
