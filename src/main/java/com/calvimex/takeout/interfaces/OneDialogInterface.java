package com.calvimex.takeout.interfaces;

import android.view.View;

/**
 * Click callback of a dialog with a single button.
 */
public interface OneDialogInterface {
    void onButtonClicked(View view);
}
