package com.pelrivo.android.bbradio.library.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import com.pelrivo.android.bbradio.library.StringIds;

import java.security.AccessControlException;

/**
 * simple dialog Manager - wrapper for displaying Messages on every state of the current activity
 *
 * @warning you must call initiateDialog() from an activity before you can show a message on
 *          this adapter. otherwise: WindowManager$BadTokenException
 */
public class DialogManager {
    private static final String tag = DialogManager.class.getSimpleName();

    private final Context context;
    /**
     * Bound to the activity passed to the first initiateDialog call. It stays bound until
     * reset().
     */
    private AlertDialog.Builder builder;

    public DialogManager(final Context context) {
        this.context = context;
    }

    /**
     * Drops the builder so the next initiateDialog binds to a new activity. Any exception is
     * logged, not thrown.
     */
    public DialogManager reset() {
        try {
            Log.d(tag, "remove() starting");
            this.builder = null;
            Log.d(tag, "remove() finished successfully");
        } catch (AccessControlException e) {
            Log.w(tag, "remove() interrupted by an AccessControlException: ", e);
        } catch (Exception e) {
            Log.w(tag, "remove() interrupted by an Exception: ", e);
        } finally {
            // Returning from finally means the method always returns this for chaining, even if
            // something was thrown.
            return this;
        }
    }

    /**
     * This method must be called from the currently running activity
     * before you can open new messages on this layer!
     *
     * @return this
     * @warning you must call this from every activity if you want to show
     *          a Message. otherwise: WindowManager$BadTokenException
     * @sample initiateDialog(this).showMessage("dasdf", "asdf");
     */
    public DialogManager initiateDialog(final Activity activity) {
        try {
            Log.d(tag, "initiateDialog() starting from activity: '" + activity.getLocalClassName() + "'");
            // Only the first call creates the builder. A later call from another activity keeps
            // the old one unless reset() runs first.
            if (this.builder == null) {
                this.builder = new AlertDialog.Builder(activity);
            }
            Log.d(tag, "initiateDialog() finished successfully");
        } catch (AccessControlException e) {
            Log.w(tag, "initiateDialog() interrupted by an AccessControlException: ", e);
        } catch (Exception e) {
            Log.w(tag, "initiateDialog() interrupted by an Exception: ", e);
        } finally {
            // Always returns this, so a failed initiation still lets showMessage be chained.
            return this;
        }
    }

    /**
     * Displays a simple Dialog with a given title and message
     *
     * @param title   the title of the dialog
     * @param message the inner message
     * @warning you must call {@link DialogManager#initiateDialog(android.app.Activity)}
     */
    public void showMessage(String title, String message) {
        try {
            Log.d(tag, "showMessage() starting");
            Log.d(tag, "title: '" + title + "' message: '" + message + "'");

            // The same builder is reused, so each call overwrites the previous title and message.
            // Without initiateDialog the builder is null, and the resulting exception is only
            // logged.
            this.builder
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(this.context.getString(StringIds.dialog_option_ok), null);

            this.builder.create().show();

            Log.d(tag, "showMessage() finished successfully");
        } catch (WindowManager.BadTokenException e) {
            Log.w(tag, "showMessage() interrupted by a BadTokenException: please initiate the Dialog Manager first in the an activity!", e);
        } catch (Exception e) {
            Log.w(tag, "showMessage() interrupted by an Exception: ", e);
        }
    }
}
