/*
 * Robolectric tests that build BrivetoImporter through setup(), either with a launcher intent or
 * with a VIEW intent that carries a certimporter link, and then read its views. The two static
 * starters are reused by the other test classes in this package. One test checks that the GUID
 * kept in the files directory is shown again on a second start and that GeneratedGUID.dat is
 * removed. The other feeds in links with one parameter dropped or spoiled and expects a matching
 * message, with OK and the agree button disabled.
 */
package jp.co.briveto.certificate.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts BrivetoImporter as Android does: from the launcher and from a link a web page opens. */
@RunWith(RobolectricTestRunner.class)
public class BrivetoImporterStartTest {
    /**
     * Holds sd, cd, pd, rd and rfd but no ur; callers append ur, since the bare link is expected
     * to give launchmsg01.
     */
    static final String LINK = "certimporter://import?sd=s.example&cd=c.example&pd=p.example&rd=1&rfd=r.example";

    static BrivetoImporter startFromLauncher() {
        return Robolectric.buildActivity(BrivetoImporter.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    static BrivetoImporter startFromLink(String link) {
        return Robolectric.buildActivity(BrivetoImporter.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
    }

    @Test
    public void fromLauncherShowsTheKeptGuid() throws Exception {
        BrivetoImporter first = startFromLauncher();
        File kept = new File(first.getFilesDir(), "NotCopyGeneratedGUID.dat");
        String guid = ((TextView) first.findViewById(R.id.textDispGUID)).getText().toString();
        // 36 characters is the length of a hyphenated UUID in text form.
        assertEquals(36, guid.length());
        assertEquals(guid, Files.readString(kept.toPath()));

        // Writes a GeneratedGUID.dat before the second start; the app is expected to delete it and
        // still show the GUID kept in NotCopyGeneratedGUID.dat.
        File old = new File(first.getFilesDir(), "GeneratedGUID.dat");
        Files.writeString(old.toPath(), "old");
        BrivetoImporter second = startFromLauncher();
        assertEquals(guid, ((TextView) second.findViewById(R.id.textDispGUID)).getText().toString());
        assertFalse(old.exists());
    }

    @Test
    public void fromLinkChecksEachParameter() {
        String good = LINK + "&ur=localhost";
        BrivetoImporter importer = startFromLink(good + "&cst=5");
        // With a local ur and cst=5 every check passes, so no message is shown and agreeing stays
        // possible.
        assertEquals("", importer.messageView.getText().toString());
        assertTrue(importer.findViewById(R.id.RadioButtonAgree).isEnabled());

        // Each row pairs a link with the name of the string resource it must produce; a
        // non-numeric rd fails like a missing one, and ur=example.com fails like no ur.
        String[][] bad = {
                {good.replace("sd=s.example&", ""), "invalidparam01"},
                {good.replace("cd=c.example&", ""), "invalidparam02"},
                {good.replace("pd=p.example&", ""), "invalidparam03"},
                {good.replace("rd=1&", ""), "invalidparam04"},
                {good.replace("rd=1&", "rd=x&"), "invalidparam04"},
                {good.replace("rfd=r.example", "rfd="), "invalidparam05"},
                {LINK, "launchmsg01"},
                {LINK + "&ur=example.com", "launchmsg01"},
                {good + "&cst=4", "invalidparam06"},
        };
        for (String[] link : bad) {
            importer = startFromLink(link[0]);
            // Resolves the message by resource name, so each row can name it as text.
            int message = importer.getResources().getIdentifier(link[1], "string", importer.getPackageName());
            // Passing the link as the assertion message shows which row failed.
            assertEquals(link[0], importer.getString(message), importer.messageView.getText().toString());
            assertFalse(importer.okButton.isEnabled());
            assertFalse(importer.findViewById(R.id.RadioButtonAgree).isEnabled());
        }
    }
}
