/*
 * Runs GcmRegistrar.sendRegistrationId on a background thread with the context and regMain
 * captured at construction; it reports no progress and returns no result.
 */
package com.pelrivo.android.bbradio.library.gcm;

import android.content.Context;
import android.os.AsyncTask;

final class RegistrationTask extends AsyncTask<Void, Integer, Void> {
    final Context context;
    final boolean regMain;

    RegistrationTask(Context context, boolean regMain) {
        this.context = context;
        this.regMain = regMain;
    }

    @Override
    protected Void doInBackground(Void... v) {
        GcmRegistrar.sendRegistrationId(this.context, this.regMain);
        return null;
    }
}
