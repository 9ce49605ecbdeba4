/*
 * Ties the agree/disagree radio group on the import screen to the PIN form. Choosing disagree
 * disables the OK button and the PIN field, and choosing agree enables both, so a PIN can be
 * submitted only after agreeing.
 */
package app.importer.listeners;

import android.widget.Button;
import android.widget.RadioGroup;

import jp.co.briveto.certificate.importer.BrivetoImporter;
import jp.co.briveto.certificate.importer.R;

public class AgreeRadioListener implements RadioGroup.OnCheckedChangeListener {
    /**
     * The activity whose controls are toggled; they are reached through its static accessors.
     */
    public final BrivetoImporter importer;

    public AgreeRadioListener(BrivetoImporter importer) {
        this.importer = importer;
    }

    /*
    * イベントを受け取り、[はい]ボタン、[いいえ]ボタンの選択時にOKボタンとPIN入力欄
    * の有効無効を切り替え
    *
    */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id, such as -1 when the group is cleared, leaves both controls
        // unchanged.
        if (checkedId == R.id.RadioButtonDisAgree) {
            BrivetoImporter.getOkButton(importer).setEnabled(false);
            BrivetoImporter.getPinInput(importer).setEnabled(false);
        } else if (checkedId == R.id.RadioButtonAgree) {
            BrivetoImporter.getOkButton(importer).setEnabled(true);
            BrivetoImporter.getPinInput(importer).setEnabled(true);
        }
    }
}
