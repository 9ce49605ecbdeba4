/*
 * Tests the three buttons of the GUID screen shown after a launcher start. widget51 mails the
 * GUID, widget52 copies it, and widget53 finishes the activity. The mail button starts nothing
 * until some activity accepts SENDTO with a mailto URI. The test registers one in the shadow
 * package manager and then checks the intent's data, subject and body.
 */
package jp.co.briveto.certificate.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The GUID screen's buttons, with BrivetoImporter started from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class GuidScreenTest {

    @Test
    public void mailSendsTheGuidOnlyWhereAMailAppIs() throws Exception {
        BrivetoImporter importer = BrivetoImporterStartTest.startFromLauncher();
        importer.findViewById(R.id.widget51).performClick();
        // No activity handles SENDTO mailto yet, so clicking starts nothing.
        assertNull(shadowOf(importer).getNextStartedActivity());

        // This component and its mailto filter exist only in Robolectric's package manager, so
        // intent resolution can find a mail app.
        ComponentName mailer = new ComponentName("mail.example", "mail.example.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        PackageManager packageManager = importer.getPackageManager();
        shadowOf(packageManager).addActivityIfNotPresent(mailer);
        shadowOf(packageManager).addIntentFilterForActivity(mailer, mailto);
        importer.findViewById(R.id.widget51).performClick();
        Intent mail = shadowOf(importer).getNextStartedActivity();
        assertEquals("mailto:", mail.getDataString());
        assertEquals(importer.getString(R.string.label_subject_guid), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the label, a newline, then the GUID.
        assertEquals(importer.getString(R.string.label_disp_guid) + "\n" + BrivetoImporter.guid,
                mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void copyPutsTheGuidOnTheClipboard() {
        BrivetoImporter importer = BrivetoImporterStartTest.startFromLauncher();
        importer.findViewById(R.id.widget52).performClick();
        ClipboardManager clipboard = (ClipboardManager) importer.getSystemService(Context.CLIPBOARD_SERVICE);
        // The GUID is read from the clip's first item.
        assertEquals(BrivetoImporter.guid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(importer.getString(R.string.label_copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeFinishesTheScreen() {
        BrivetoImporter importer = BrivetoImporterStartTest.startFromLauncher();
        importer.findViewById(R.id.widget53).performClick();
        assertTrue(importer.isFinishing());
    }
}
