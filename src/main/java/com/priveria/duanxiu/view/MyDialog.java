/*
 * Shows a modal dialog whose layout is chosen by a type constant. The constructors only store the
 * texts and the type. onCreate then calls one init method, which inflates the layout, fills in the
 * texts, wires the buttons and sizes the window in dp. Each button calls its listener if one is
 * set and then dismisses the dialog. The view fields are assigned in onCreate, so methods that
 * change them only work after the dialog has been shown.
 */
package com.priveria.duanxiu.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priveria.duanxiu.R;
import com.priveria.duanxiu.utils.ScreenUtils;

public class MyDialog extends Dialog {

	/**
	 * The type constants take the values 0 to 5. TYPE_LOADING has no case in onCreate, so it gets
	 * the default two-button layout.
	 */
	public static final int TYPE_ONE_TITLE_TWO_MSG_TWO_BTN = 2;
	public static final int TYPE_LOGOUT = 4;
	public static final int TYPE_ONE_TITLE_ONE_MSG_TWO_BTN = 0;
	public static final int TYPE_ONE_TITLE_ONE_MSG_ONE_BTN = 1;
	public static final int TYPE_ONE_TITLE_ONE_MSG_ONE_EDIT = 3;
	public static final int TYPE_LOADING = 5;
	private Context context;
	private String title;
	private String content;
	/**
	 * The two message lines used only by the two-line and logout layouts.
	 */
	private String content1;
	private String content2;
	private String confirmButtonText;

	private  OnTwoBtnClickListener onTwoBtnClickListener;
	private  OnOneBtnClickListener onOneBtnClickListener;
	private  OnEditClickListener onEditClickListener;
	private  OnLongClickedListner onLongClickedListner;
	/**
	 * Stays null in the one-button constructors, whose layout has no cancel button.
	 */
	private String cacelButtonText;

	/**
	 * Assigned only by initWithTwoBtn and initWithOneBtn; setMsgLayoutGravity and setMsgTextSize
	 * rely on it.
	 */
	private TextView tvContent;
	private TextView tvContent1;
	private TextView tvContent2;
	private EditText editText;
	/**
	 * Chooses the init method in onCreate; initWithTwoBtnAndTwoLine also checks it to pick the
	 * logout layout.
	 */
	private int type;


	public MyDialog(Context context, String title,
			String content, String confirmButtonText, 
			String cacelButtonText) {
		super(context,R.style.MyDialog);
		this.context = context;
		this.title = title;
		this.content = content;
		this.confirmButtonText = confirmButtonText;
		this.cacelButtonText = cacelButtonText;
		this.type = TYPE_ONE_TITLE_ONE_MSG_TWO_BTN;
	}
	/**
	 * 无取消按钮
	 * @param context
	 * @param title
	 * @param content
	 * @param confirmButtonText
	 */
	public MyDialog(Context context,String title,String content,String confirmButtonText){
		super(context,R.style.MyDialog);
		this.context = context;
		this.title = title;
		this.content = content;
		this.confirmButtonText = confirmButtonText;
		this.type = TYPE_ONE_TITLE_ONE_MSG_ONE_BTN;
	}
	/**
	 * The resource ids are turned into strings right away, using the given context's resources.
	 */
	public MyDialog(Context context, int titileId, int contentId, int confirmButtonTextId){
		super(context,R.style.MyDialog);
		String title = context.getResources().getString(titileId);
		String content = context.getResources().getString(contentId);
		String confirmButtonText = context.getResources().getString(confirmButtonTextId);
		this.context = context;
		this.title = title;
		this.content = content;
		this.confirmButtonText = confirmButtonText;
		this.type = TYPE_ONE_TITLE_ONE_MSG_ONE_BTN;
	}
	
	public MyDialog(Context context, String title,
			String content1,String content2, String confirmButtonText, 
			String cacelButtonText) {
		super(context,R.style.MyDialog);
		this.context = context;
		this.title = title;
		this.content1 = content1;
		this.content2 = content2;
		this.confirmButtonText = confirmButtonText;
		this.cacelButtonText = cacelButtonText;
		this.type = TYPE_ONE_TITLE_TWO_MSG_TWO_BTN;
	}
	/**
	 * Accepts any type, but only the two-line and logout types show content1 and content2.
	 */
	public MyDialog(Context context, String title,
			String content1,String content2, String confirmButtonText, 
			String cacelButtonText,int type) {
		super(context,R.style.MyDialog);
		this.context = context;
		this.title = title;
		this.content1 = content1;
		this.content2 = content2;
		this.confirmButtonText = confirmButtonText;
		this.cacelButtonText = cacelButtonText;
		this.type = type;
		
	}
	/**
	 * The hint text is stored in content. With TYPE_ONE_TITLE_ONE_MSG_ONE_EDIT it becomes the
	 * EditText hint; other types show it as the message.
	 */
	public MyDialog(Context context,String title,
			String hintText,String confirmButtonText,String cacelButtonText,int type) {
		super(context,R.style.MyDialog);
		this.context = context;
		this.title = title;
		this.content = hintText;
		this.confirmButtonText = confirmButtonText;
		this.cacelButtonText = cacelButtonText;
		this.type = type;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		switch (type) {
		case TYPE_ONE_TITLE_ONE_MSG_TWO_BTN:
			
			initWithTwoBtn();
			break;
		case TYPE_ONE_TITLE_ONE_MSG_ONE_BTN:
			initWithOneBtn();
			break;
		case TYPE_ONE_TITLE_TWO_MSG_TWO_BTN:
			initWithTwoBtnAndTwoLine();
			break;
		case TYPE_ONE_TITLE_ONE_MSG_ONE_EDIT:
			initWithEditText();
			break;
		// Logout shares the two-line setup, which inflates a different layout when it sees
		// TYPE_LOGOUT.
		case TYPE_LOGOUT:
			initWithTwoBtnAndTwoLine();
			break;
		// Any unknown type, including TYPE_LOADING, falls back to the two-button layout.
		default:
			initWithTwoBtn();
			break;
		}
	}
	private void initWithTwoBtn(){
		
		View view = LayoutInflater.from(context).inflate(R.layout.layout_my_dialog, null);
		setContentView(view);
		TextView  tvTitle = (TextView) view.findViewById(R.id.title);
		tvContent = (TextView) view.findViewById(R.id.content);
		TextView  tvConfirm = (TextView) view.findViewById(R.id.confirm);
		TextView  tvCancel = (TextView) view.findViewById(R.id.cancel);
		tvTitle.setText(title);
		tvContent.setText(content);
		tvConfirm.setText(confirmButtonText);
		tvCancel.setText(cacelButtonText);
		
		// The listener runs before dismiss, so it sees the dialog still showing.
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onTwoBtnClickListener != null){
					onTwoBtnClickListener.doConfirm();
				}
				MyDialog.this.dismiss();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onTwoBtnClickListener != null){
					onTwoBtnClickListener.doCancel();
				}
				MyDialog.this.dismiss();
			}
		});
		// Fixed size of 300 by 145 dp.
		initWindow(300,145);
		
		
	}
	private void initWithOneBtn(){
		View view = LayoutInflater.from(context).inflate(R.layout.layout_my_dialog_one_btn, null);
		setContentView(view);
		TextView  tvTitle = (TextView) view.findViewById(R.id.title);
		tvContent = (TextView) view.findViewById(R.id.content);
		TextView  tvConfirm = (TextView) view.findViewById(R.id.confirm);
		LinearLayout comfirmLayout = (LinearLayout) view.findViewById(R.id.layout_confirm);

		tvTitle.setText(title);
		tvContent.setText(content);
		tvConfirm.setText(confirmButtonText);
		
		// The whole confirm row is the click target, not just its text.
		comfirmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onOneBtnClickListener != null){
					onOneBtnClickListener.onClicked();
				}
				MyDialog.this.dismiss();
			}
		});

		// Returning false tells the framework the long press was not consumed.
		tvTitle.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if(onLongClickedListner!= null){
					onLongClickedListner.onLongClicked();
				}
				return false;
			}
		});

		initWindow(300,163);
		
	}
	private void initWithTwoBtnAndTwoLine(){
		LayoutInflater inflater = LayoutInflater.from(context);
		View view;
		if(type == TYPE_LOGOUT){
			view = inflater.inflate(R.layout.layout_my_dialog_logout, null);
		}else{
			view = inflater.inflate(R.layout.layout_my_dialog_two_line, null);
		}
		setContentView(view);
		TextView  tvTitle = (TextView) view.findViewById(R.id.title);
		tvContent1 = (TextView) view.findViewById(R.id.content1);
		tvContent2 = (TextView) view.findViewById(R.id.content2);
		TextView  tvConfirm = (TextView) view.findViewById(R.id.confirm);
		TextView  tvCancel = (TextView) view.findViewById(R.id.cancel);
		tvTitle.setText(title);
		tvContent1.setText(content1);
		tvContent2.setText(content2);
		tvConfirm.setText(confirmButtonText);
		tvCancel.setText(cacelButtonText);
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onTwoBtnClickListener != null){
					onTwoBtnClickListener.doConfirm();
				}
				MyDialog.this.dismiss();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onTwoBtnClickListener != null){
					onTwoBtnClickListener.doCancel();
				}
				MyDialog.this.dismiss();
			}
		});	
		
		// Fixed size of 300 by 170 dp for both the two-line and logout layouts.
		initWindow(300,170);
	}
	private void initWithEditText(){
		View view = LayoutInflater.from(context).inflate(R.layout.layout_my_dialog_edit, null);
		setContentView(view);
		TextView  tvTitle = (TextView) view.findViewById(R.id.title);
		editText = (EditText) view.findViewById(R.id.edit_content);
		TextView  tvConfirm = (TextView) view.findViewById(R.id.confirm);
		TextView  tvCancel = (TextView) view.findViewById(R.id.cancel);
		tvTitle.setText(title);
		editText.setHint(content);
		tvConfirm.setText(confirmButtonText);
		tvCancel.setText(cacelButtonText);
		//过滤输入框内的换行 回车键
		editText.addTextChangedListener(new TextWatcher() {
			// Holds the last cleaned text. The setText call below triggers afterTextChanged again.
			// That second call sees text equal to tempStr and stops, so the check prevents an
			// endless loop. Example: pasting "ab\ncd" sets tempStr to "abcd", replaces the text,
			// and puts the cursor at 4.
			String tempStr = "";
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				//do noting
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				//do noting	
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (!str.equals(tempStr)) {
					// Removes every CR and LF character, wherever it appears.
					tempStr = str.replaceAll("\r|\n", "");
					if (!tempStr.equals(str)) {
						editText.setText(tempStr);
						editText.setSelection(tempStr.length());
					}
				}				
			}
		});
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onEditClickListener != null){
					String editStr = "";
					// An empty field reports "" rather than null.
					if(!TextUtils.isEmpty(editText.getText())){
						editStr = editText.getText().toString();
					}
					onEditClickListener.doConfirm(editStr);
				}
				MyDialog.this.dismiss();
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onEditClickListener != null){
					onEditClickListener.doCancel();
				}
				MyDialog.this.dismiss();
			}
		});
		initWindow(300, 180);
	}
	
	/**
	 * A 0 for either size falls back to 300 dp wide or 163 dp high. Both sizes are turned into
	 * pixels with ScreenUtils.dip2px before the window attributes are applied.
	 */
	private void initWindow(int dialogWidthDp,int dialogHeightDp){
		int dialogHeight = dialogHeightDp;
		int dialogWidth = dialogWidthDp;
		if(dialogHeightDp == 0){
			dialogHeight = 163;
		}
		if(dialogWidthDp == 0){
			dialogWidth = 300;
		}
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		lp.width = ScreenUtils.dip2px(context, dialogWidth);
		lp.height = ScreenUtils.dip2px(context, dialogHeight);
		dialogWindow.setAttributes(lp);
		
	}
	public void setMsgLayoutGravity(int gravity){
		// tvContent is null until onCreate has run initWithTwoBtn or initWithOneBtn, so call this
		// only after show.
		tvContent.setGravity(gravity);
	}
	public void setMsgTextSize(float size){
		tvContent.setTextSize(size);
	}

	/**
	 * Listeners are read when a button is clicked, so they can be set before or after show.
	 */
	public void setOnTwoBtnClickListener(
			OnTwoBtnClickListener mOnTwoBtnClickListener) {
		this.onTwoBtnClickListener = mOnTwoBtnClickListener;
	}
	public void setOnOneBtnClickListener(
			OnOneBtnClickListener mOnOneBtnClickListener) {
		this.onOneBtnClickListener = mOnOneBtnClickListener;
	}
	public void setOnEditClickListener(
			OnEditClickListener mOnEditClickListener) {
		this.onEditClickListener = mOnEditClickListener;
	}
	public void setOnLongClickedListner(OnLongClickedListner mOnLongClickedListner){
		this.onLongClickedListner = mOnLongClickedListner;
	}

	public interface OnTwoBtnClickListener {
		public void doConfirm();

		public void doCancel();
	}
	public interface OnOneBtnClickListener {
		public void onClicked();
	}
	/**
	 * doConfirm receives the entered text with line breaks removed, or "" when the field is empty.
	 */
	public interface OnEditClickListener {
		public void doConfirm(String message);

		public void doCancel();
	}

	/**
	 * Fired only by a long press on the title of the one-button layout.
	 */
	public interface OnLongClickedListner{
		public void onLongClicked();
	}


	/*特殊用法的时候*/
	public void setContentTextGravity(int gravity){
		// Acts only on API 17 and above, and only for TYPE_ONE_TITLE_TWO_MSG_TWO_BTN; other types,
		// including logout, ignore the call. It also needs onCreate to have run.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			if(type == TYPE_ONE_TITLE_TWO_MSG_TWO_BTN){
				tvContent1.setGravity(gravity);
				tvContent2.setGravity(gravity);
			}
		}	
	}

}
