// Stand-in for the Calldorado SDK's after-call screen: the real one shows caller info and ads with
// the app's after-call view. This plain stand-in shows the view the app handed Calldorado.setAfterCallView, if any.
package com.calldorado.ui.aftercall;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.calldorado.Calldorado;

public class CallerIdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Calldorado.afterCallView != null) {
            if (Calldorado.afterCallView.getParent() instanceof ViewGroup) {
                ((ViewGroup) Calldorado.afterCallView.getParent()).removeView(Calldorado.afterCallView);
            }
            setContentView(Calldorado.afterCallView);
        }
    }
}
