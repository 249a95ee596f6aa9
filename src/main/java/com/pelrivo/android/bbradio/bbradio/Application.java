package com.pelrivo.android.bbradio.bbradio;

import com.pelrivo.android.bbradio.library.LibraryApplication;
import com.pelrivo.android.bbradio.library.resource.PushUrlProvider;

/**
 * App entry point.
 * 
 * Supplies the push URL provider to the library.
 * 
 */
public class Application extends LibraryApplication {

	/**
	 * Called once from the library's onCreate. The returned provider is what getPushUrlProvider
	 * returns from then on.
	 */
	@Override
	protected PushUrlProvider createPushUrlProvider() {
		// The name is fully qualified because the imported PushUrlProvider is the library
		// interface with the same simple name.
		return new com.pelrivo.android.bbradio.bbradio.resource.PushUrlProvider();
	}
}
