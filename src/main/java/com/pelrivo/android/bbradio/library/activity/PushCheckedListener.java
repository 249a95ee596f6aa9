/*
 * Forwards every change of the imprint push check box to MainActivity.setPushEnabled, including
 * changes made by setChecked in onClick.
 */
package com.pelrivo.android.bbradio.library.activity;

import android.widget.CompoundButton;

class PushCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    PushCheckedListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.setPushEnabled(isChecked);
    }

}
