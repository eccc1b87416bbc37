/*
 * Forwards to AndroidLauncher as soon as it is created and finishes itself, acting only as an
 * entry point into the launcher.
 */
package com.mellatec.jibha;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class JibhaFbLaunch extends Activity {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = new Intent(this, AndroidLauncher.class);
        startActivity(i);
        finish();

    }

    @Override
    public void onResume(){
        super.onResume();

    }



}
