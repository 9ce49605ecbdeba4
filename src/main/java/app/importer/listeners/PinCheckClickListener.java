/*
 * Handles the OK button. It clears the message line, stores the typed PIN in the importer, and
 * checks the PIN's length before starting the import: an empty PIN shows the default message, a
 * PIN shorter than six characters shows the error message, and a PIN of six or more characters
 * goes to openImportUrl.
 */
package app.importer.listeners;

import android.view.View;

import jp.co.briveto.certificate.importer.BrivetoImporter;

public class PinCheckClickListener implements View.OnClickListener {
    public final BrivetoImporter importer;

    public PinCheckClickListener(BrivetoImporter importer) {
        this.importer = importer;
    }

    /* ダウンロードURL開く処理呼び出し */
    @Override
    public void onClick(View view) {
        BrivetoImporter.getMessageView(importer).setText("");

        //pin：入力補保持
        BrivetoImporter.setPin(importer, BrivetoImporter.getPinInput(importer).getText().toString());

        if (BrivetoImporter.getPin(importer) == null || BrivetoImporter.getPin(importer).length() == 0) {
            BrivetoImporter.getMessageView(importer).setText(BrivetoImporter.getDefaultMessage(importer));
        } else if (BrivetoImporter.getPin(importer).length() >= 6) {
            //pin : ok
            BrivetoImporter.triggerOpenImportUrl(importer, BrivetoImporter.getPin(importer));
        } else {
            // For example, "12345" has five characters and ends here.
            BrivetoImporter.getMessageView(importer).setText(BrivetoImporter.getErrorMessage(importer));
        }
    }
}
