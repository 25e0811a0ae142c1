/*
 * Implements the comment entry panel, which stays hidden until show() is called. setData sets the
 * character limit and chooses between one send button and a pair of send and recovery-send
 * buttons. show makes the panel visible, refreshes the counter, focuses the field and raises the
 * keyboard. Both send buttons go through getSendText, which escapes quotes and backslashes and
 * hides the keyboard, before handing the text to ChatViewBridge. Closing clears the text and hides
 * the keyboard.
 */
package jp.syvoto.legion.chat;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.IOException;

import jp.syvoto.legion.R;

public class FormView extends FrameLayout implements ViewInterface{
	EditText textField;
	TextView textCount;
	Activity activity;
	/**
	 * Serves as the denominator of the counter and as the input length cap. It is 0 until setData
	 * runs.
	 */
	int mTextLimit;
	ImageButton sendBtn;
	ImageButton sendRepairBtn;
	public FormView(Activity ac) {
		super(ac);
		android.util.Log.i("FormView","コンストラクタ");
		activity = ac;

		ImgControl ui = ImgControl.getInstance();
		View baseView = LayoutInflater.from(ac).inflate(R.layout.formlayout, this);
		setVisibility(View.GONE);

		textCount = (TextView)baseView.findViewById(R.id.textCount);

		textField = (EditText)baseView.findViewById(R.id.commentEdit);
		ImageButton closeBtn = (ImageButton)baseView.findViewById(R.id.formCloseBtn);

		try {
			closeBtn.setImageBitmap(ui.getBitmap("chat_ui_btn01.png"));
		} catch (IOException e) {
		}

		sendBtn = (ImageButton)baseView.findViewById(R.id.commentSendBtn);
		// This starting frame matches the recovery layout; setData repositions the button.
		sendBtn.setLayoutParams(ui.setFrame(930, 30, 265, 85));
		try {
			sendBtn.setImageBitmap(ui.getBitmap("chat_ui_btn10.png"));
		} catch (IOException e) {
		}

		sendRepairBtn = (ImageButton)baseView.findViewById(R.id.sendRepairBtn);
		sendRepairBtn.setLayoutParams(ui.setFrame(930, 125, 265, 85));
		try {
			sendRepairBtn.setImageBitmap(ui.getBitmap("chat_ui_btn15.png"));
		} catch (IOException e) {
		}
		closeBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				ChatViewBridge.sePlay("cancel");
				// hide() clears the text before the keyboard is dismissed.
				hide();
				InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(textField.getWindowToken(), 0);
			}});

		sendBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Taps are ignored while loading is visible. getSendText already shows an error
				// popup for empty input, so only non-empty text is sent.
				if(!ChatViewBridge.isLoadingVisible()){
					ChatViewBridge.sePlay("decide");
					String sendTxt = getSendText();
					if(!sendTxt.equals(""))
						ChatViewBridge.sendChatComment(sendTxt,"", false);
				}
			}});

		sendRepairBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {

				if(!ChatViewBridge.isLoadingVisible()){
					ChatViewBridge.sePlay("decide");
					String sendTxt = getSendText();
					// Only the confirmation popup opens here, carrying the escaped text.
					if(!sendTxt.equals(""))
					ChatViewBridge.showRecoveryConfPopup("回復確認", "確定要送出\n回復留言嗎？", sendTxt);
				}
			}});

		textField.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	// Reflects the live length, so after ten characters with limit 140 it shows
		    	// "10/140".
		    	String countNum = String.format("%d/%d",textField.length(),mTextLimit);
		    	textCount.setText(countNum);
		    }
		    @Override
		    public void afterTextChanged(Editable s) {}
		});
	}
	public String getSendText(){
	    String text = textField.getText().toString();
	    // Backslashes are doubled before quotes are escaped. Otherwise the backslash added before
	    // each quote would be doubled again. For example, a"b\ becomes a\"b\\.
	    text = text.replace("\\", "\\\\");
	    text = text.replaceAll("\"", "\\\\\"");
	    InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(textField.getWindowToken(), 0);
	    // Escaping never empties text, so this is true only for empty input; whitespace-only input
	    // passes.
	    if(text.equals(""))
	  	  ChatViewBridge.showPopup("錯誤","請輸入一個字以上的內容。",-1, false);
	    return text;
	}
	public void setData(int max_send_comment_num, boolean is_recovery_comment) {
		mTextLimit = max_send_comment_num;
		// LengthFilter caps typed and pasted input at the limit.
		InputFilter[] inputFilter = {new InputFilter.LengthFilter(max_send_comment_num)};
		textField.setFilters(inputFilter);

		ImgControl ui = ImgControl.getInstance();
		// In recovery mode the send and recovery buttons stack at y 30 and 125; otherwise only the
		// send button shows, at y 80.
		if(is_recovery_comment == true){
			sendBtn.setLayoutParams(ui.setFrame(930, 30, 265, 85));
			sendRepairBtn.setVisibility(View.VISIBLE);
		}else{
			sendBtn.setLayoutParams(ui.setFrame(930, 80, 265, 85));
			sendRepairBtn.setVisibility(View.GONE);
		}
	}
	public void show(){
		this.setVisibility(View.VISIBLE);
    	String countNum = String.format("%d/%d",textField.length(),mTextLimit);
    	textCount.setText(countNum);
    	textField.requestFocus();
    	InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.showSoftInput(textField, 0);
	}
	public void hide(){
		// Clearing here makes the next show() start empty with a counter of 0.
		textField.setText("");
		this.setVisibility(View.GONE);
	}
	@Override
	public void deleteView() {
		// show, hide and getSendText dereference these fields, so they must not run after this.
		android.util.Log.i("deleteView","FormView");
		activity = null;
		textField = null;
		sendBtn = null;
		sendRepairBtn = null;
	}


}
