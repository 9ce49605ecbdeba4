/*
 * Copies the GUID held in the importer's static guid field to the system clipboard as plain text,
 * then shows a short toast confirming the copy; the GUID screen's Copy button uses it.
 */
package app.importer.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import jp.co.briveto.certificate.importer.BrivetoImporter;
import jp.co.briveto.certificate.importer.R;

public class CopyGuidClickListener implements View.OnClickListener {
    public final BrivetoImporter importer;

    public CopyGuidClickListener(BrivetoImporter importer) {
        this.importer = importer;
    }

    /* クリップボードにコピー  */
    @Override
    public void onClick(View view) {
        ClipboardManager cm = (ClipboardManager)importer.getSystemService(Context.CLIPBOARD_SERVICE);
        // The "GUID" label only describes the clip; the copied text is the static value loaded or
        // generated in onCreate.
        ClipData data = ClipData.newPlainText("GUID", BrivetoImporter.guid);
        cm.setPrimaryClip(data);
        Toast toast = Toast.makeText(importer.getApplicationContext(), importer.getResources().getString(R.string.label_copy_success), Toast.LENGTH_SHORT);
        toast.show();
    }
}
