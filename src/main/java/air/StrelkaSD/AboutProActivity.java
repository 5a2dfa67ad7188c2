/*
 * Shows the pro-version screen with tinted status and navigation bars, and attaches click
 * listeners to its close and download buttons. Each listener is given this activity when it is
 * constructed.
 */
package air.StrelkaSD;

import app.listeners.AboutProCloseClickListener;
import app.listeners.AboutProMarketClickListener;

import air.StrelkaHUDPREMIUM.R;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class AboutProActivity extends AppCompatActivity {

	public Button closeButton;
	public Button downloadButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_about_pro);

		getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimarySubDark));
		getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimarySubDark));

		closeButton = findViewById(R.id.btn_close);
		downloadButton = findViewById(R.id.btn_download);

		// Both listeners receive this activity, so any closing or launching they do acts on this
		// screen.
		closeButton.setOnClickListener(new AboutProCloseClickListener(this));
		downloadButton.setOnClickListener(new AboutProMarketClickListener(this));
	}

}
