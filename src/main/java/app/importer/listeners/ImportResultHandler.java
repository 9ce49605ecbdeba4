/*
 * Receives the message that the download thread posts when it ends, and runs the next step on the
 * thread that created the handler. It clears the wait text, then installs the downloaded PKCS#12
 * bytes, or shows an OK dialog if none arrived, or shows a retry/exit dialog if the download
 * failed.
 */
package app.importer.listeners;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import jp.co.briveto.certificate.importer.BrivetoImporter;
import jp.co.briveto.certificate.importer.R;

public class ImportResultHandler extends Handler {
    public final BrivetoImporter importer;

    public ImportResultHandler(BrivetoImporter importer) {
        this.importer = importer;
    }

    /*
     * ダウンロード結果に応じて、pkcs12のインポート画面またはダイアログを表示。
     *
     */
    @Override
    public void handleMessage(Message msg) {
        ((TextView) importer.findViewById(R.id.waitMsg)).setText("");

        if (BrivetoImporter.isDownloadOk(importer)) {
            // A download that succeeded with a zero-length body is reported as a warning instead
            // of being passed to the installer.
            if (BrivetoImporter.getPkcs12Buffer(importer).toByteArray().length == 0) {
                BrivetoImporter.showOkDialog(importer, importer.getString(R.string.warning03));
            } else {
                BrivetoImporter.triggerInstall(importer);
            }
        } else {
            BrivetoImporter.showRetryDialog(importer, importer.getString(R.string.warning04));
        }
    }
}
