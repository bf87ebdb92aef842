/*
 * Stand-in for the QR-code reader of the jwetherell "quick_response_code" library (a camera
 * screen that decodes QR codes). There is no camera here: the screen opens and says so.
 */
package com.jwetherell.quick_response_code;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("QR-code reader: no camera is here.");
        setContentView(view);
    }
}
