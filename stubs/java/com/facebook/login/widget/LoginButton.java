/* Stand-in for the Facebook SDK's LoginButton: with no Facebook service here, a click reports onError(FacebookException) to the registered callback. */
package com.facebook.login.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {

    private List<String> readPermissions;
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (TextUtils.isEmpty(getText())) {
            setText("Log in with Facebook");
        }
    }

    /**
     * Stored but never asked for, unlike the SDK's button, which requests these at login.
     */
    public void setReadPermissions(List<String> permissions) {
        readPermissions = permissions;
    }

    /**
     * The manager is ignored; the SDK's button uses it to route the login result.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (callback != null) {
            callback.onError(new FacebookException("Facebook sign-in is not available here"));
        }
        return true;
    }
}
