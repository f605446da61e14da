/*
 * Lets the user enter the account text by hand and hands it back to the calling activity as the
 * activity result, so callers read it as they would a scan.
 */
package com.mirelor.doctor.account.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.mirelor.R;

/**
 * The code-scan screen. The camera decoder is a device driver that this build does not have, so
 * the scanned text is typed or pasted; OK returns it as the extra "result", as a scan would.
 */
public class DoctorAccountQRCapture extends Activity implements View.OnClickListener {

    private EditText resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_account_qr_capture);
        // Kept in a field so that onClick can read what was typed.
        resultText = (EditText) findViewById(R.id.qr_capture_text);
        findViewById(R.id.qr_capture_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        // Surrounding whitespace is trimmed. An empty field still gives RESULT_OK, with "" as the
        // result.
        data.putExtra("result", resultText.getText().toString().trim());
        setResult(RESULT_OK, data);
        // Finishing the screen delivers the result to the caller.
        finish();
    }
}
