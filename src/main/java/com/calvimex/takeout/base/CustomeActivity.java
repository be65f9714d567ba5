package com.calvimex.takeout.base;

import com.calvimex.takeout.interfaces.CommonHeaderInterface;

/**
 * Base of the social screens. Screens that pass themselves to setCustomeBackListener override
 * CustomeActivityBackClick(); by default it finishes, like the header's back.
 */
public abstract class CustomeActivity extends BaseActivity implements CommonHeaderInterface {

    @Override
    public void CustomeActivityBackClick() {
        finish();
    }
}
