/*
 * Sends text the user typed as feedback through the app model when the header's right button is
 * pressed. The request runs on a worker thread, then the screen thanks the user and closes. Empty
 * input sends nothing. The toast and finish happen whatever result the request returns.
 */
package com.dormevio.zhiyue.android.view.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.api.io.exception.DataParserException;
import com.dormevio.zhiyue.android.model.ZhiyueModel;

import org.apache.http.HttpException;

public class FeedbackActivity extends FrameActivity implements
		FrameInterface_header_2btn {
	private Button vHeaderBtn2;
	private TextView vHeaderTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		// Sets the title, a left arrow icon, and a right text button with the submit label on its
		// background.
		super.initHeader2BtnSP(R.string.title_activity_feedback,
				R.drawable.ico_arrowleft, R.drawable.btn_style1, R.string.btn_submit);
		super.initSlidingMenu();
	}
	
	@Override
	public void btnActionHeaderLeft(View view) {
		finish();
	}
	
	@Override
	public void btnActionHeaderRight0(View view) {
		feedback();
	}
	
	private void feedback() {
		EditText feedBackInput = (EditText) findViewById(R.id.edit_feedback);
		String feedBackText = feedBackInput.getText().toString();
		// An empty field returns at once, with no request and no message.
		if (feedBackText == null || feedBackText.length() <= 0) {
			return;
		}
		new FeedBackCommiter(feedBackText).execute();
	}
	
	private class FeedBackCommiter extends AsyncTask<Void, Void, Boolean> {

		final String text;

		public FeedBackCommiter(String text) {
			super();
			this.text = text;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			ZhiyueModel zhiyueModel = ((ZhiyueApplication) FeedbackActivity.this.getApplication()).getZhiyueModel();
			try {
				// The model's boolean is returned as is.
				return zhiyueModel.feedback(text);
			} catch (HttpException e) {
				e.printStackTrace();
			} catch (DataParserException e) {
				e.printStackTrace();
			}

			// HTTP or parsing failures are printed and reported as false.
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			onFinishFeedback(result);
		}
	}
	
	private void onFinishFeedback(boolean result) {
		Toast.makeText(this, getText(R.string.text_thanks_feedback),
				Toast.LENGTH_SHORT).show();
		finish();
	}

}
