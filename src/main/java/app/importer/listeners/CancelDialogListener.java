/*
 * Dialog button handler that dismisses its dialog by cancelling it; the importer uses it for the
 * OK button of the no-receiver warning.
 */
package app.importer.listeners;

import android.content.DialogInterface;

import jp.co.briveto.certificate.importer.BrivetoImporter;

public class CancelDialogListener implements DialogInterface.OnClickListener {
    public CancelDialogListener(BrivetoImporter importer) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
