package com.alrovo.datetry;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

// Splash screen which opens the project list after three seconds

public class entro extends AppCompatActivity {

    public Intent launchIntent;
    public Thread thread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entro);

        // The wait runs on a separate thread so onCreate returns and the layout is shown. After
        // 3000 ms it opens AllProjects and finishes, so Back does not return here.
        thread = new Thread() {

            @Override
            public void run() {
                try {
                    // waits three seconds
                    sleep(3000);

                    launchIntent = new Intent(entro.this, AllProjects.class);
                    startActivity(launchIntent);

                    entro.this.finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        thread.start();


    }

    // A wait that has not ended yet is cancelled, so a screen left by Back or rebuilt after a
    // rotation opens no list of its own.
    @Override
    protected void onDestroy() {
        thread.interrupt();
        super.onDestroy();
    }

}
