/*
 * Feedback form: the text is validated on send, saved as a draft and submitted through the update
 * logic, whose success or error event closes the progress dialog and either finishes the screen or
 * shows a failure toast. The draft survives a failed submission because LocalConfig clears it only
 * on success, and doInit restores it into the field on the next visit.
 */
package cn.com.lorvenix.android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.logic.UpdateLogic;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.common.LocalConfig;
import cn.com.lorvenix.javacore.v11.common.Utility;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.player.R;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private EditText mContent;
	private EditText mContact;
	/**
	 * LocalConfig key holding the unsent draft text.
	 */
	private final static String KEY_FEEDBACK_CONTENT = "feedbackContent";

	@Override
	protected void addInterestedThing() {
		LogicMgr.getUpdateLogic().addListener(this, UpdateLogic.EVENT_FEED_BACK_SUCCESS, UpdateLogic.EVENT_FEED_BACK_ERROR);
	}

	@Override
	protected void deleteInterestedThing() {
		LogicMgr.getUpdateLogic().removeListener(this);
	}

	@Override
	protected int getContentView() {
		return R.layout.activity_feedback;
	}

	@Override
	public void doFindView() {
		mTitleContent = (TextView) findViewById(R.id.title_content);
		mTitleLeftButton.setVisibility(View.VISIBLE);
		mTitleContent.setVisibility(View.VISIBLE);
		mContent = (EditText) findViewById(R.id.edittext_feedback_content);
		mContact = (EditText) findViewById(R.id.feedback_contact);
		findViewById(R.id.btnsend).setOnClickListener(this);
	}

	@Override
	public void doInit() {
		String content = LocalConfig.getString(KEY_FEEDBACK_CONTENT, "");
		mContent.setText(content);
		mTitleLeftButton.setBackgroundResource(R.drawable.title_btn_back);
		mTitleContent.setText(R.string.feedback_title);
		mTitleLeftButton.setOnClickListener(this);
	}

	@Override
	protected void onLogicEventUI(Object sender, int eventId, Object[] argv) {
		// Closes the progress dialog for both outcomes; any event other than success is reported
		// as a failure.
		closeProgressDialog();
		if (eventId == UpdateLogic.EVENT_FEED_BACK_SUCCESS) {
			toast(getString(R.string.feedback_submit_success));
			hideInputMode(getCurrentFocus());
			LocalConfig.putString(KEY_FEEDBACK_CONTENT, "");
			finish();
		} else {
			toast("意见反馈失败！");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnsend:
			// Validity is judged on trimmed text: "  abc " becomes "abc", three characters, which
			// is under the five-character minimum and is written back trimmed.
			String content = mContent.getText().toString().trim();
			if (content == null || content.length() == 0) {
				toast(getString(R.string.feedback_content_is_empty));
				// Empty or whitespace-only input is rejected and the field cleared.
				mContent.setText("");
				return;
			} else if (content.length() < 5) {
				toast(getString(R.string.feedback_content_is_too_short));
				mContent.setText(content);
				return;
			}

			// 提交反馈
			showProgressDialog("正在提交，请稍候...");
			TraceLog.saveTraceLog("114,114001,意见反馈");
			// Saved before sending so the draft is kept if submission fails.
			LocalConfig.putString(KEY_FEEDBACK_CONTENT, content);

			// The payload is title;content, with ;contact appended only when the contact field is
			// non-empty.
			if (mContact.getText() != null && !mContact.getText().toString().equals("")) {
				LogicMgr.getUpdateLogic().feedback(
						Utility.getFeedbackTitle() + ";" + content + ";"
								+ mContact.getText());
			} else {
				LogicMgr.getUpdateLogic().feedback(
						Utility.getFeedbackTitle() + ";" + content);
			}
			break;
		default:
			// The title back button hides the keyboard before finishing.
			if (v == mTitleLeftButton) {
				AndroidUtil.hideSoftInputFromWindow(this, mContact);
				finish();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Hides the keyboard during teardown whichever way the screen closes.
		AndroidUtil.hideSoftInputFromWindow(this, mContact);
		super.onDestroy();
	}

}
