/*
 * A loading dialog with a progress bar and a message line, built from its layout in onCreate. It
 * always takes R.style.LoadingDialog, whatever theme is passed.
 */
package com.pridatra.npc.babydraw.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridatra.npc.babydraw.R;

public class ProDialogUtil extends Dialog {

	private ProgressBar progressBar;
	private Context context;

	TextView messageView;

	public ProDialogUtil(Context context, int theme) {

		super(context, R.style.LoadingDialog);

		this.context = context;

	}

	
	/**
	 * messageView exists only after onCreate, so call this once the dialog has been shown. A
	 * String is shown as it is, an Integer is used as a string resource id, and any other type is
	 * ignored.
	 */
	public void setMessage(Object object) {

		if (object instanceof String) {

			messageView.setText(object.toString());
		} else if (object instanceof Integer) {

			messageView.setText(Integer.parseInt(object.toString()));
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_loading);
		progressBar = findViewById(R.id.loading);
		messageView = findViewById(R.id.message);

	}

}
