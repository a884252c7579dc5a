/*
 * Shows a feedback form and, on submit, checks that both fields are filled, sends them through
 * DataManager, hides the keyboard and uploads each regular file in the log directory. Each upload
 * first fetches a token from DataManager, then puts the file to Qiniu storage under a key built
 * from the date, the uid and the file name. pendingUploads counts unfinished uploads. When every
 * path has reported and it reaches zero, the files whose put failed are sent once more, guarded by
 * the static retryUpload flag. The back button or a rightward swipe closes the screen with a slide
 * animation.
 */
package com.priveria.duanxiu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.bean.DataManager;
import com.priveria.duanxiu.child.BaseActivity;
import com.priveria.duanxiu.child.util.FileLogEx;
import com.priveria.yy.sdk.util.Log;
import com.priveria.duanxiu.utils.Tools;
import com.priveria.duanxiu.view.MyDialog;
import com.priveria.yy.sdk.util.YYDebug;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class DXFeedbackActivity extends BaseActivity {
	public static final String TAG = DXFeedbackActivity.class.getSimpleName();
	private LinearLayout mBackLayout;
	private TextView mSubmitText;
	private EditText mContentEdit, mContactEdit;
	private ViewGroup mainLayout;
	private Toast mToast;

	private int tDownX, tDownY;

	/**
	 * Static, so it is shared by every instance of this activity. initData builds it only while it
	 * is null, so later screens reuse the first configuration.
	 */
	public static UploadManager mUploadManager;
	/**
	 * The files listed in the log directory for the current upload.
	 */
	File[] fileList;
	/**
	 * Uploads started but not yet finished; the retry runs when this drops to zero.
	 */
	private int pendingUploads;

	/**
	 * Static and reset to true on each submit. handleRetryUpload clears it when it starts a retry
	 * round, so when that round's count reaches zero it returns at once.
	 */
	public static boolean retryUpload = true;
	private ArrayList<File> retryFiles = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainLayout = (ViewGroup) getLayoutInflater().inflate(
				R.layout.dx_feedback, null);
		setContentView(mainLayout);
		initStatusBar();
		initData();
		initView();
		initEvent();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		if (mUploadManager == null) {
			Configuration config = new Configuration.Builder()
					.connectTimeout(10) // 链接超时
					.responseTimeout(60) // 服务器响应超时
					.zone(FixedZone.zone2) // 设置七牛云存储区域
					.build();
			// 重用uploadManager。一般地，只需要创建一个uploadManager对象
			mUploadManager = new UploadManager(config);
		}
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.layout_btn_back);
		mContentEdit = (EditText) findViewById(R.id.edit_content);
		mContactEdit = (EditText) findViewById(R.id.edit_contact);
		mSubmitText = (TextView) findViewById(R.id.text_submit);
	}

	private void initEvent() {
		mBackLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DXFeedbackActivity.this.finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});

		mSubmitText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Prefixing "" turns the Editable into a String. TextUtils.isEmpty only rejects
				// length zero, so a field holding just spaces is accepted.
				String content = "" + mContentEdit.getText();
				String contact = "" + mContactEdit.getText();
				if (TextUtils.isEmpty(content)) {
					mToast.setText("请您输入需要反馈的问题");
					mToast.show();
				} else if (TextUtils.isEmpty(contact)) {
					mToast.setText("请您输入您的联系方式");
					mToast.show();
				} else {
					sendFeedbackMsg(content, contact);
					disappearKeyBoard();

					// The flag is reset and old failures are cleared before uploading starts, so
					// each submit begins a fresh round that allows one retry.
					retryUpload = true;
					retryFiles.clear();
					uploadLog();
				}
			}
		});

		findViewById(R.id.text).setOnLongClickListener(
				new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {

						// The export prompt appears only in debug or non-release builds. The
						// listener returns false either way, so the long click is never reported
						// as consumed.
						if (YYDebug.DEBUG || !YYDebug.RELEASE_VER) {
							showCommonAlert(
									R.string.info,
									"Export debug logs to SDCard?",
									R.string.ok,
									R.string.cancel,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											if (v.getId() == R.id.btn_positive) {
												YYDebug.exportDebugFile(getApplicationContext());
											}
											hideCommonAlert();
										};
									});
						}
						return false;
					}
				});
	}

	private void sendFeedbackMsg(String content, String contact) {

		String uidStr = Tools.getUid();
		DataManager.getInstance().send_feedback(this,
				"tag_feedback", uidStr, content, contact,
				new DataManager.OnDataManageCallback() {

					@Override
					public void done(ArrayList<?> data) {
						Log.d(TAG, "code= " + data.get(0));
						// Element 0 holds the status code as a string. Any code other than "200"
						// shows element 1 to the user as the message.
						if ("200".equals(data.get(0))) {
							handleFeedBackData();
						} else {
							mToast.setText((String) data.get(1));
							mToast.show();
						}
					}

					// A failed request tells the user it could not be sent.
					@Override
					public void failed(String result) {
						mToast.setText("反馈失败，请检查网络后重试");
						mToast.show();
					}

				});
	}

	private void handleFeedBackData() {

		final MyDialog myDialog = new MyDialog(DXFeedbackActivity.this, "提示",
				"反馈成功，感谢您宝贵的意见^_^", "确定");
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.setCancelable(false);
		myDialog.setOnOneBtnClickListener(new MyDialog.OnOneBtnClickListener() {
			@Override
			public void onClicked() {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		});
		myDialog.show();
		myDialog.setMsgTextSize(20);
	}

	private void disappearKeyBoard() {
		mContactEdit.clearFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mContactEdit.getWindowToken(), 0);
	}

	// 上传日志文件
	private void uploadLog() {

		File fPath = FileLogEx.getLogDir();
		if (fPath != null) {
			// listFiles returns null when the path is not a readable directory. Subdirectories are
			// skipped, and each regular file becomes its own upload.
			fileList = fPath.listFiles();
			if (fileList != null) {
				for (File f : fileList) {
					if (f != null && f.isFile()) {
						uploadFile(f);
					}
				}
			}
		}
	}

	private void uploadFile(final File file) {
		if (file != null) {
			// The millisecond timestamp and the file name give each token request its own tag.
			long timeStamp = System.currentTimeMillis();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",
					Locale.getDefault());
			String pre = sdf.format(new Date());

			// With the "yyyyMMdd" prefix, a file named app.log gives a key of the form
			// day_uid_app.log, so the same file uploaded on different days gets different keys.
			final String key = pre + "_" + Tools.getUid() + "_"
					+ file.getName();
			// The count is raised before the asynchronous token request. Every way out (token
			// error, bad token, put completion) then lowers it exactly once through
			// onUploadFinished.
			pendingUploads++;
			DataManager.getInstance().send_getUploadToken(this,
					"tag_upload_log" + timeStamp + file.getName(), "1", "", "",
					new DataManager.OnDataManageCallback() {

						@Override
						public void done(ArrayList<?> data) {
							if ("200".equals(data.get(0))) {
								// A successful response carries the upload token as element 2.
								String token = (String) data.get(2);
								handleToken(file, key, token);
							} else {
								Log.i(TAG, "获取uploadToken失败！ " + data.get(1));
								YYDebug.logfile(TAG, "获取uploadToken失败！ " + data.get(1));
								onUploadFinished();
							}
						}

						@Override
						public void failed(String result) {
							Log.i(TAG, "获取uploadToken出现错误！ error=" + result);
							YYDebug.logfile(TAG, "获取uploadToken出现错误！ error="
									+ result);
							onUploadFinished();
						}
					});
		}
	}

	private void handleToken(final File file, final String key, String token) {

		// A missing token or key still counts as a finished upload, so the pending count can still
		// reach zero and let the retry run.
		if ((file == null) || TextUtils.isEmpty(key) || TextUtils.isEmpty(token)) {
			Log.i(TAG, "file为null或者key为空，或者token为空");
			YYDebug.logfile(TAG, "file为null或者key为空，或者token为空");
			onUploadFinished();
			return;
		}

		// The null final argument passes no extra upload options. complete is called once per put,
		// whether it succeeds or fails.
		mUploadManager.put(file, key, token, new UpCompletionHandler() {
			/*
			 * 上传文件完毕的回调方法 key: 上传文件资源路径 info： 文件上传的情况详细信息
			 * response: 服务端返回的响应内容
			 */
			@Override
			public void complete(String key, ResponseInfo info,
					JSONObject response) {
				if (info.isOK()) {
					Log.i(TAG, "log " + key + " Upload Success");
					YYDebug.logfile(TAG, "log" + key + " Upload Success");
				} else {
					Log.i(TAG, "log " + key + " Upload Fail");
					YYDebug.logfile(TAG, "log" + key + " Upload Fail");

					// Failed files are collected here and uploaded again once every file has
					// reported.
					retryFiles.add(file);
				}

				Log.i(TAG, "UpCompletionHandler complete, \r\n key=" + key
						+ ",\r\n info=" + info + ",\r\n res=" + response);
				YYDebug.logfile(TAG, "UpCompletionHandler complete, \r\n key="
						+ key + ",\r\n info=" + info + ",\r\n res="
						+ response);

				// 回调到最后一个文件时，重发上传失败的文件
				onUploadFinished();
			}
		}, null);
	}

	private void onUploadFinished() {
		pendingUploads--;
		// Example: three log files raise the count to 3. The first two callbacks bring it to 1,
		// and only the third reaches 0 and starts the retry.
		if (pendingUploads == 0) {
			handleRetryUpload(retryFiles);
		}
	}

	private void handleRetryUpload(ArrayList<File> failedFiles) {

		if (!retryUpload || failedFiles.size() == 0) {
			return;
		} else {
			retryUpload = false;
		}

		// Retried files go back through uploadFile, so they raise the count again and report
		// through onUploadFinished. With retryUpload now false, that round ending does nothing
		// more.
		for (File f : failedFiles) {
			uploadFile(f);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			tDownX = (int) event.getX();
			tDownY = (int) event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			int moveX, moveY;
			moveX = (int) event.getX();
			moveY = (int) event.getY();
			int disX = Math.abs(moveX - tDownX);
			int disY = Math.abs(moveY - tDownY);
			// Only a mostly horizontal, rightward drag of more than 100 pixels closes the screen.
			// For example, a drag from x=50 to x=200 with a y change of 30 gives disX 150 > disY
			// 30 and closes it. Returning true consumes every touch reaching the activity.
			if (disX > disY && disX > 100 && moveX > tDownX) {
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			}
		}
		return true;

	}
}
