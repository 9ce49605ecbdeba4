/*
 * Opens the policy screen when a touch on the policy button ends. It goes through the importer's
 * startActivityForResult override with request code 0.
 */
package app.importer.listeners;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import jp.co.briveto.certificate.importer.BrivetoImporter;
import jp.co.briveto.certificate.importer.BrivetoImporterPolicy;

public class PolicyTouchListener implements View.OnTouchListener {
    public final BrivetoImporter importer;

    public PolicyTouchListener(BrivetoImporter importer) {
        this.importer = importer;
    }

    /* ポリシー画面呼び出し処理 */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            Intent intent = new Intent(importer, BrivetoImporterPolicy.class);
            importer.startActivityForResult(intent, 0);
        }
        // Returning false leaves the event unconsumed, so the button keeps its normal touch
        // handling.
        return false;
    }
}
