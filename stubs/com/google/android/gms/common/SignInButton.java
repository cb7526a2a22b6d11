// Stand-in for Google Sign-In, a sign-in service that can't be had here: the sign-in intent opens no picker,
// and the result intent that comes back carries the account as the extras "email", "id" and "displayName".
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public final class SignInButton extends Button {
    public static final int SIZE_STANDARD = 0;

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Sign in with Google");
    }

    public void setSize(int size) {
        setTextSize(size == SIZE_STANDARD ? 14 : 16);
    }
}
