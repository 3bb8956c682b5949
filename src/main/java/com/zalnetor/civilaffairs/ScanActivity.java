/*
 * Opens a camera barcode scanner and saves the first decoded text to default shared preferences
 * under "barcode", then closes itself so the calling screen can read that key. The scanner view
 * handles decoding, and this activity receives each result through handleResult. The camera is
 * started in onResume and stopped in onPause.
 */
package com.zalnetor.civilaffairs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {


    private ZXingScannerView mScannerView;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        try {
            setContentView(R.layout.activity_scan);
            // A null view here makes the later setResultHandler, startCamera and stopCamera calls
            // throw; those exceptions are swallowed.
            mScannerView = findViewById(R.id.scanner1);
        }
        catch (Exception e)
        {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Register ourselves as a handler for scan results.
            mScannerView.setResultHandler(this);
            // Start camera on resume
            mScannerView.startCamera();
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public void handleResult(Result rawResult) {
        try {
            // ZXing's Result.toString returns the decoded text.
            String result = rawResult.toString();

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext()).edit();
            editor.putString("barcode", result);
            // commit is synchronous, so the barcode is saved before finish hands control back.
            editor.commit();
            finish();
        }
        catch(Exception e)
        {

        }
    }

    @Override
    public void onPause() {
        // The camera is released every time the activity pauses, and restarted in onResume.
        super.onPause();
        try {
            // Stop camera on pause
            mScannerView.stopCamera();
        }
        catch (Exception e)
        {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


    }


}
