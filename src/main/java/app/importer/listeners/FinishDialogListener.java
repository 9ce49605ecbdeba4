/*
 * Handles the OK button of the single-button dialog shown when a download returned no bytes;
 * pressing it finishes the importer activity through closeImporter.
 */
package app.importer.listeners;

import android.content.DialogInterface;

import jp.co.briveto.certificate.importer.BrivetoImporter;

public class FinishDialogListener implements DialogInterface.OnClickListener {
    public final BrivetoImporter importer;

    public FinishDialogListener(BrivetoImporter importer) {
        this.importer = importer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BrivetoImporter.closeImporter(importer);
    }
}
