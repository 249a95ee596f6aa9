package com.pelrivo.android.bbradio.library.activity;

import android.widget.CompoundButton;

class PushCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    PushCheckedListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    /**
     * Each change of the check box starts background registration with the new state.
     */
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        activity.setPushEnabled(flag);
    }

}
