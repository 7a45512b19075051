/*
 * Puts the player fragment on screen full size, built by CenteredTextFragment.createFor from the
 * app name.
 */
package com.prideria.DattaMahatmya;

import android.app.Activity;
import android.os.Bundle;

import com.prideria.DattaMahatmya.fragment.CenteredTextFragment;

/**
 * Launcher activity: puts the player fragment on screen.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when restoring, because the fragment manager brings back the existing fragment
        // with its state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, CenteredTextFragment.createFor(getString(R.string.app_name)))
                    .commit();
        }
    }
}
