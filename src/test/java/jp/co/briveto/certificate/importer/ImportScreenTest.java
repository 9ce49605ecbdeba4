/*
 * Tests the import screen started from a link with ur=localhost, using fields the activity
 * exposes. They check that agreeing enables OK and the PIN field, that a touch opens the policy
 * screen, and that empty and five-digit PINs are refused before any download thread starts. They
 * also check the hand-off to partner browsers chosen by cst. For cst 3 and 5 the app shows
 * no_intent_reciver_warning until an app handling the matching scheme is registered. It then
 * starts that app for a result, with the download URL and PIN in the query.
 */
package jp.co.briveto.certificate.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The import screen, with BrivetoImporter started from a certimporter:// link. */
@RunWith(RobolectricTestRunner.class)
public class ImportScreenTest {
    static final String LINK = BrivetoImporterStartTest.LINK + "&ur=localhost";

    @Test
    public void agreeEnablesOkAndPinAndDisagreeDisablesThem() {
        BrivetoImporter importer = BrivetoImporterStartTest.startFromLink(LINK);
        assertFalse(importer.okButton.isEnabled());
        importer.findViewById(R.id.RadioButtonAgree).performClick();
        assertTrue(importer.okButton.isEnabled());
        assertTrue(importer.pinInput.isEnabled());
        importer.findViewById(R.id.RadioButtonDisAgree).performClick();
        assertFalse(importer.okButton.isEnabled());
        assertFalse(importer.pinInput.isEnabled());
    }

    @Test
    public void policyOpensOnTouchAndClosesItself() {
        BrivetoImporter importer = BrivetoImporterStartTest.startFromLink(LINK);
        // The policy opens on a touch event, so the test dispatches a bare ACTION_UP instead of
        // performClick.
        importer.policyButton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent policy = shadowOf(importer).getNextStartedActivity();
        assertEquals(BrivetoImporterPolicy.class.getName(), policy.getComponent().getClassName());

        BrivetoImporterPolicy screen = Robolectric.buildActivity(BrivetoImporterPolicy.class, policy).setup().get();
        // widget40 on the policy screen finishes it.
        screen.findViewById(R.id.widget40).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shortPinsAreRefused() {
        BrivetoImporter importer = BrivetoImporterStartTest.startFromLink(LINK);
        importer.findViewById(R.id.RadioButtonAgree).performClick();
        importer.okButton.performClick();
        // An empty PIN gives warning01.
        assertEquals(importer.getString(R.string.warning01), importer.messageView.getText().toString());
        importer.pinInput.setText("12345");
        importer.okButton.performClick();
        // A five-digit PIN gives warning02.
        assertEquals(importer.getString(R.string.warning02), importer.messageView.getText().toString());
        // mThread stays null, so neither refused PIN started a download.
        assertNull(importer.mThread);
    }

    private static BrivetoImporter importThroughBrowser(String cst) {
        BrivetoImporter importer = BrivetoImporterStartTest.startFromLink(LINK + "&im=2&ma=user@example.com&cst=" + cst);
        importer.findViewById(R.id.RadioButtonAgree).performClick();
        importer.pinInput.setText("123456");
        importer.okButton.performClick();
        return importer;
    }

    @Test
    public void partnerBrowsersGetTheEncodedDownloadUrl() throws Exception {
        // Each row pairs a cst value with the URL scheme of the browser app the importer hands the
        // download to.
        String[][] browsers = {{"3", "kaito"}, {"5", "osgbrowser"}};
        for (String[] browser : browsers) {
            BrivetoImporter importer = importThroughBrowser(browser[0]);
            // No app handles the scheme yet, so the first attempt only warns.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(importer.getString(R.string.no_intent_reciver_warning), shadowOf(dialog).getMessage().toString());

            ComponentName app = new ComponentName(browser[1] + ".example", browser[1] + ".example.Import");
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addDataScheme(browser[1]);
            shadowOf(importer.getPackageManager()).addActivityIfNotPresent(app);
            shadowOf(importer.getPackageManager()).addIntentFilterForActivity(app, filter);
            // The second attempt, after registration, starts the browser for a result.
            importer = importThroughBrowser(browser[0]);
            ShadowActivity.IntentForResult started = shadowOf(importer).getNextStartedActivityForResult();
            Uri data = started.intent.getData();
            assertTrue(data.toString().startsWith(browser[1] + "://import?"));
            // getQueryParameter decodes uri back into the full https download URL, with cst placed
            // before pin.
            assertEquals("https://localhost/certificate/import?sd=s.example&cd=c.example&pd=p.example&rd=1&rfd=r.example"
                    + "&im=2&ma=user%40example.com&gu=" + BrivetoImporter.guid + "&cst=" + browser[0] + "&pin=123456&ver=1.0.3",
                    data.getQueryParameter("uri"));
            assertEquals("123456", data.getQueryParameter("pin"));

            // RESULT_OK from the browser finishes the importer.
            shadowOf(importer).receiveResult(started.intent, Activity.RESULT_OK, null);
            assertTrue(importer.isFinishing());
        }
    }
}
