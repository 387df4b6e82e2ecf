/*
 * Android service with no running logic of its own: nothing happens on create or destroy, it
 * allows no binding, and it asks to be restarted after the system kills it.
 */
package com.bradetec.other;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MyService extends Service {


    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_STICKY asks the system to recreate the service after killing it, calling
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;

    }




    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }


}
