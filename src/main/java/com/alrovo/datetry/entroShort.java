package com.alrovo.datetry;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class entroShort extends AppCompatActivity {

    public Intent launchIntent;
    public Thread thread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entro_short);

        // Same as entro, but it waits only 10 ms. Calling finish() keeps this screen out of the
        // back stack.
        thread = new Thread() {

            @Override
            public void run() {
                try {
                    // waits 10 Miliseconds
                    sleep(10);

                    launchIntent = new Intent(entroShort.this, AllProjects.class);
                    startActivity(launchIntent);

                    entroShort.this.finish();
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
