/*
 * Opens a mail app with a draft whose subject comes from a string resource and whose body is a
 * resource label followed by the GUID on its own line. The mailto: data limits the ACTION_SENDTO
 * intent to email handlers.
 */
package app.importer.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import jp.co.briveto.certificate.importer.BrivetoImporter;
import jp.co.briveto.certificate.importer.R;

public class EmailGuidClickListener implements View.OnClickListener {
    public final BrivetoImporter importer;

    public EmailGuidClickListener(BrivetoImporter importer) {
        this.importer = importer;
    }

    /* メーラー起動  */
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, importer.getResources().getString(R.string.label_subject_guid));
        intent.putExtra(Intent.EXTRA_TEXT, importer.getResources().getString(R.string.label_disp_guid) + "\n" + BrivetoImporter.guid);

        // The draft is started only if some activity can handle the intent, which avoids
        // ActivityNotFoundException; otherwise the click does nothing.
        if (intent.resolveActivity(importer.getPackageManager()) != null) {
            importer.startActivity(intent);
        }
    }
}
