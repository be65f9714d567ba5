/* Stand-in for the ImmersionBar library (com.gyf.barlibrary): only the members this app calls. */
package com.gyf.barlibrary;

public interface OnKeyboardListener {

    void onKeyboardChange(boolean isPopup, int keyboardHeight);
}
