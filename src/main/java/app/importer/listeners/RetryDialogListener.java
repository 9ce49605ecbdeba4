/*
 * Handles the Retry button of the failed-download dialog by going back to the wait screen, which
 * starts a new download thread with the same request URL.
 */
package app.importer.listeners;

import android.content.DialogInterface;

import jp.co.briveto.certificate.importer.BrivetoImporter;

public class RetryDialogListener implements DialogInterface.OnClickListener {
    public final BrivetoImporter importer;

    public RetryDialogListener(BrivetoImporter importer) {
        this.importer = importer;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        BrivetoImporter.triggerWaitScreen(importer);
    }
}
