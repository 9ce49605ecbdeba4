/*
 * Click handler for the policy screen's close control; finishing the policy activity returns the
 * user to the importer that started it.
 */
package app.importer.listeners;

import android.view.View;

import jp.co.briveto.certificate.importer.BrivetoImporterPolicy;

public class PolicyCloseClickListener implements View.OnClickListener {
    public final BrivetoImporterPolicy policy;

    public PolicyCloseClickListener(BrivetoImporterPolicy policy) {
        this.policy = policy;
    }

    @Override
    public void onClick(View view) {
        policy.finish();
    }
}
