/*
 * Chat window frame. The constructor inflates the base layout, positions it, gives six buttons
 * their ImgControl bitmaps and wires each click to a ChatViewBridge action that is skipped while
 * the loading overlay shows. setData supplies the posting right, the refusal message, the reload
 * cooldown and the current chat id. setSwitchBtn reads per-chat usage flags from JSON and can turn
 * off the clan/normal switch for good through mClanEnable. A reload disables its own button, and
 * reloadBtnActive re-enables it after mWaitTime ms unless deleteView has already cleared
 * reloadBtn.
 */
package jp.syvoto.legion.chat;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.io.IOException;
import java.util.HashMap;

import jp.syvoto.legion.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseView extends FrameLayout implements ViewInterface {
	
	/**
	 * Reload cooldown in milliseconds. It stays 0 until setData runs, so until then the reload
	 * button re-enables almost at once.
	 */
	int mWaitTime;

	/**
	 * False until setData says otherwise, so the write and stamp buttons show the refusal popup by
	 * default.
	 */
	boolean mIsSend;
	/**
	 * Starts true and only setSwitchBtn clears it. No code here sets it back to true.
	 */
	boolean mClanEnable = true;
	
	String mMessage;

	View baseView;
	Activity activity;
	ImgControl ui;
	ImageButton reloadBtn;
	ImageButton gotoClanChatBtn;
	ImageButton gotoNormalChatBtn;

	BaseView(Activity ac){
        super(ac);
		activity = ac;
		Log.i("BaseView","BaseView");
		ui = ImgControl.getInstance();
		
		baseView = LayoutInflater.from(ac).inflate(R.layout.baselayout,this);
		this.setLayoutParams(ui.setFrame(179,22,1086,680));
		ImageButton closeBtn = (ImageButton)baseView.findViewById(R.id.chatCloseBtn);
		try {
			// A missing image throws IOException, which is ignored, so the button keeps whatever
			// the layout gives it.
			closeBtn.setImageBitmap(ui.getBitmap("chat_ui_btn01.png"));
		} catch (IOException e) {
		}
        Log.i("closeBtn", "aiya;a;a");
		ImageButton writeBtn = (ImageButton)baseView.findViewById(R.id.writeBtn);
		try {
			writeBtn.setImageBitmap(ui.getBitmap("chat_ui_btn06.png"));
		} catch (IOException e) {
		}

		ImageButton stampBtn = (ImageButton)baseView.findViewById(R.id.stampBtn);
		try {
			stampBtn.setImageBitmap(ui.getBitmap("chat_ui_btn08.png"));
		} catch (IOException e) {
		}
		
		reloadBtn = (ImageButton)baseView.findViewById(R.id.reloadBtn);
		try {
			reloadBtn.setImageBitmap(ui.getBitmap("chat_ui_btn03.png"));
		} catch (IOException e) {
		}
		
		gotoClanChatBtn = (ImageButton)baseView.findViewById(R.id.gotoClanChatBtn);
		try {
			gotoClanChatBtn.setImageBitmap(ui.getBitmap("chat_ui_btn19.png"));
		} catch (IOException e) {
		}
		
		gotoNormalChatBtn = (ImageButton)baseView.findViewById(R.id.gotoNormalChatBtn);
		try {
			gotoNormalChatBtn.setImageBitmap(ui.getBitmap("chat_ui_btn21.png"));
		} catch (IOException e) {
		}
		
		
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks are ignored while the loading overlay is visible.
				if(ChatViewBridge.isLoadingVisible())return;
				ChatViewBridge.sePlay("cancel");
				ChatViewBridge.chatClose();
			}
		});
		
		
		
		writeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ChatViewBridge.isLoadingVisible())return;
				ChatViewBridge.sePlay("select");
				// When posting is refused, a popup with the fixed title and mMessage, the
				// server-supplied reason, is shown instead of the form.
				if(mIsSend) ChatViewBridge.addFormView();
				else ChatViewBridge.showPopup("不可留言",mMessage, -1, false);
			}
		});
		
		stampBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ChatViewBridge.isLoadingVisible())return;
				ChatViewBridge.sePlay("select");
				if(mIsSend) ChatViewBridge.getStampInfo();
				else ChatViewBridge.showPopup("不可留言",mMessage, -1, false);
			}
		});
		reloadBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ChatViewBridge.isLoadingVisible())return;
				ChatViewBridge.sePlay("select");
				ChatViewBridge.getChatInfo(0, -1);
				// Disabling the button and swapping its image throttles reloads until
				// reloadBtnActive runs mWaitTime ms later.
				reloadBtn.setEnabled(false);
				try {
					reloadBtn.setImageBitmap(ui.getBitmap("chat_ui_btn05.png"));
				} catch (IOException e) {
				}
				// A Handler made in a click callback binds to the UI thread's Looper, so the
				// delayed runnable also runs on the UI thread.
				Handler handler = new Handler();
				handler.postDelayed(reloadBtnActive,mWaitTime);
			}
		});
		gotoClanChatBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ChatViewBridge.isLoadingVisible())return;
				ChatViewBridge.sePlay("select");
				ChatViewBridge.gotoClanChat();
			}
		});
		gotoNormalChatBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ChatViewBridge.isLoadingVisible())return;
				ChatViewBridge.sePlay("select");
				ChatViewBridge.gotoNormalChat();
			}
		});
		
	}
	
	public void posCenter(){
		// Same frame as the constructor's except the first argument, 100 instead of 179.
		this.setLayoutParams(ImgControl.getInstance().setFrame(100,22,1086,680));
	}
	@Override
	public void deleteView(){
		Log.i("deleteView","BaseView");
		// Only these references are cleared. Clearing reloadBtn makes a pending reloadBtnActive do
		// nothing.
		activity = null;
		baseView = null;
		ui = null;
		reloadBtn = null;
		mMessage = null;
	}
	
	public void setData(boolean is_send,String unsendableMessage,int waitTime,int chatId){
		mMessage = unsendableMessage;
		mIsSend = is_send;
		// Seconds become milliseconds, for example waitTime 5 gives a 5000 ms cooldown.
		mWaitTime = waitTime * 1000;
		if(mClanEnable){
			// Chat ids below 9 show the clan switch and ids 9 and up show the normal switch, for
			// example chatId 3 shows gotoClanChatBtn and chatId 9 shows gotoNormalChatBtn.
			if(chatId < 9){
				gotoNormalChatBtn.setVisibility(View.GONE);
				gotoClanChatBtn.setVisibility(View.VISIBLE);
			}else{
				gotoNormalChatBtn.setVisibility(View.VISIBLE);
				gotoClanChatBtn.setVisibility(View.GONE);
			}
		}
	}
	public void setSwitchBtn(String json,int chatId){
		//-------------json parse--------------//
		String newstring = json.replaceAll("\n|\t|\r", "");
		HashMap<String,String> userInfoMap = new HashMap<String,String>();

		try {
			JSONObject jObject = new JSONObject(newstring);
			JSONArray dArray = jObject.getJSONArray("chat_use_info_list");

			// Maps each chat_id to its is_use text. A JSONException stops the loop but keeps the
			// entries already read.
			for(int i=0;i<dArray.length();i++) {
				JSONObject obj = dArray.getJSONObject(i);
				String key = obj.get("chat_id").toString();
			    String value = obj.get("is_use").toString();
			    userInfoMap.put(key,value);
			}
		} catch (JSONException e1) {
		}
		// Only an explicit "false" for chat id 9 turns the switch off. A missing key or a parse
		// failure leaves it on.
		if("false".equals(userInfoMap.get("9")))mClanEnable = false;
		// When enabled, this only shows one button and does not hide the other, unlike setData.
		if(mClanEnable){
			if(chatId < 9){
				gotoClanChatBtn.setVisibility(View.VISIBLE);
			}else{
				gotoNormalChatBtn.setVisibility(View.VISIBLE);
			}
		}else{
			gotoNormalChatBtn.setVisibility(View.GONE);
			gotoClanChatBtn.setVisibility(View.GONE);
		}
	}
	
	private final Runnable reloadBtnActive = new Runnable() {
		@Override
		public void run() {
			// reloadBtn is null after deleteView, so a delayed run after teardown does nothing.
			if(reloadBtn != null){
				reloadBtn.setEnabled(true);
				try {
					reloadBtn.setImageBitmap(ui.getBitmap("chat_ui_btn03.png"));
				} catch (IOException e) {
				}
			}
		}
	};
}
