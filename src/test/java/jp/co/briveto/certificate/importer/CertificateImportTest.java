/*
 * Runs a full download against a CertServer. Each test starts the server on a free port and sets
 * HttpsURLConnection's default socket factory to a context that trusts it. It then opens
 * BrivetoImporter with ur pointing at that port. importWithPin agrees, enters a PIN, presses OK,
 * waits for the download thread and drains the main looper so that the result handling runs. One
 * test follows a certificate into the KeyChain install intent and then sees warning03 when nothing
 * is left to issue; the other stops the server to get warning04 with its retry and exit buttons.
 */
package jp.co.briveto.certificate.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.security.KeyChain;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;

import certserver.CertServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Import without cst, from a certimporter:// link, against the certificate server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CertificateImportTest {
    private CertServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through port().
        server = new CertServer(0);
        // The server's certificate is self-signed, so without this the app's HTTPS request would
        // fail the TLS handshake.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientContext().getSocketFactory());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private BrivetoImporter importWithPin(String pin) throws Exception {
        BrivetoImporter importer = BrivetoImporterStartTest.startFromLink(BrivetoImporterStartTest.LINK
                + "&ur=localhost:" + server.port() + "&im=2&ma=user@example.com");
        importer.rg.check(R.id.RadioButtonAgree);
        importer.pinInput.setText(pin);
        importer.okButton.performClick();
        finishDownload(importer);
        return importer;
    }

    private static void finishDownload(BrivetoImporter importer) throws InterruptedException {
        // join first, so that everything the download thread posted is already queued when idle
        // runs the main looper.
        importer.mThread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installsTheCertificateOnceThenFindsNoneLeft() throws Exception {
        // Registers the activity behind KeyChain's install intent so the app has a target to
        // start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(KeyChain.createInstallIntent().getComponent());
        BrivetoImporter importer = importWithPin("123456");
        // The @ in ma is sent percent-encoded as %40, and the URL ends with the GUID, the PIN and
        // ver=1.0.3.
        assertTrue(importer.requestUrl.toString().endsWith("&rfd=r.example&im=2&ma=user%40example.com&gu="
                + BrivetoImporter.guid + "&pin=123456&ver=1.0.3"));

        ShadowActivity.IntentForResult install = shadowOf(importer).getNextStartedActivityForResult();
        assertEquals(2, install.requestCode);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        // The store opens with the PIN because the server uses the PIN as the PKCS#12 password.
        keys.load(new ByteArrayInputStream(install.intent.getByteArrayExtra(KeyChain.EXTRA_PKCS12)), "123456".toCharArray());
        X509Certificate certificate = (X509Certificate) keys.getCertificate(keys.aliases().nextElement());
        assertEquals("CN=" + BrivetoImporter.guid + ", OU=c.example, EMAILADDRESS=user@example.com",
                certificate.getSubjectX500Principal().toString());
        // Returning RESULT_OK for request code 2 is what finishes the importer.
        shadowOf(importer).receiveResult(install.intent, Activity.RESULT_OK, null);
        assertTrue(importer.isFinishing());

        // The server has already issued for this GUID and cd, so it answers 200 with an empty
        // body; the app shows warning03 for that.
        BrivetoImporter again = importWithPin("123456");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(again.getString(R.string.warning03), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
    }

    @Test
    public void failedDownloadOffersRetryAndExit() throws Exception {
        // With the server stopped, the connection fails and the app offers warning04.
        server.stop();
        BrivetoImporter importer = importWithPin("123456");
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(importer.getString(R.string.warning04), shadowOf(failed).getMessage().toString());

        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs only the first queued task, so the wait message can be checked before the retried
        // download finishes; finishDownload then joins the new mThread.
        shadowOf(Looper.getMainLooper()).runOneTask();
        TextView waitMsg = importer.findViewById(R.id.waitMsg);
        assertEquals(importer.getString(R.string.wait), waitMsg.getText().toString());
        finishDownload(importer);
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A separate dialog shows that the retry really ran again instead of leaving the first
        // dialog in place.
        assertNotSame(failed, again);
        assertEquals(importer.getString(R.string.warning04), shadowOf(again).getMessage().toString());
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(importer.isFinishing());
    }
}
