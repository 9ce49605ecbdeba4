/*
 * Shows the policy screen and gives its button a PolicyCloseClickListener that holds this
 * activity.
 */
package jp.co.briveto.certificate.importer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import app.importer.listeners.PolicyCloseClickListener;

public class BrivetoImporterPolicy extends Activity {

	public Button policyButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set first; otherwise findViewById returns null and setting the
		// listener throws.
		setContentView(R.layout.policy);
        policyButton = findViewById(R.id.widget40);
        policyButton.setOnClickListener(new PolicyCloseClickListener(this));
	}
}
