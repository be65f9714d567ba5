package com.calvimex.takeout.interfaces;

/**
 * Takes over the header's back button (iv_back) once passed to setCustomeBackListener.
 */
public interface CommonHeaderInterface {
    void CustomeActivityBackClick();
}
