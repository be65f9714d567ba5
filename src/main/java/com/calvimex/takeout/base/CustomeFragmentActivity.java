package com.calvimex.takeout.base;

import com.calvimex.takeout.model.event.LoginEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the screens that host support fragments. It also receives LoginEvent, posted once a
 * user has signed in; screens that react to it override onEventMainThread(LoginEvent).
 */
public abstract class CustomeFragmentActivity extends BaseActivity {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public Boolean onEventMainThread(LoginEvent event) {
        return true;
    }
}
