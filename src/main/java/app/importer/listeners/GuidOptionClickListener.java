/*
 * Closes the BrivetoImporter passed in at construction by handing it to
 * BrivetoImporter.closeImporter when the view is clicked.
 */
package app.importer.listeners;

import android.view.View;

import jp.co.briveto.certificate.importer.BrivetoImporter;

public class GuidOptionClickListener implements View.OnClickListener {
    public final BrivetoImporter importer;

    public GuidOptionClickListener(BrivetoImporter importer) {
        this.importer = importer;
    }

    /* GUID表示画面を閉じる */
    @Override
    public void onClick(View view) {
        BrivetoImporter.closeImporter(importer);
    }
}
