/*
 * Shows the text passed in the "question" extra on a title-less dialog layout and closes as soon
 * as either button is pressed. Both button listeners hand their fixed answer to answer(). answer()
 * packs that answer into the result intent before the activity finishes.
 */
package com.brimeza.turnoffscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Asks the "question" extra and answers the caller with RESULT_OK and the boolean extra "result":
 * true for yes, false for no.
 */
public class TurnOffQuestionActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android rejects the request
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_question);

		TextView txtText = (TextView)findViewById(R.id.txtText);
		// No default is supplied, so a caller that leaves out the "question" extra gets a blank
		// text.
		txtText.setText(getIntent().getStringExtra("question"));

		Button bt_yes = (Button)findViewById(R.id.bt_yes);
		bt_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(true);
			}
		});

		Button bt_no = (Button)findViewById(R.id.bt_no);
		bt_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(false);
			}
		});
	}

	private void answer(boolean result) {
		Intent data = new Intent();
		data.putExtra("result", result);
		// The result is set before finish() so that the caller receives it. Leaving by the back
		// key never reaches this, so the caller then gets RESULT_CANCELED and no "result" extra.
		setResult(RESULT_OK, data);
		finish();
	}
}
