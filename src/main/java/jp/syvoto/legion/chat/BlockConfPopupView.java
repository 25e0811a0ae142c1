/*
 * Confirmation popup for blocking a chat user. The constructor stores the target's id and name,
 * inflates the layout and then calls viewInit, which sets the title and a message containing the
 * name, gives the three buttons their bitmaps and wires them. Yes plays a sound, calls
 * ChatViewBridge.userBlock with the stored id and removes the popup. Close and no only play the
 * cancel sound and remove it. Removal casts getParent() to ViewGroup, so the popup must be
 * attached to one when a button is clicked.
 */
package jp.syvoto.legion.chat;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.IOException;

import jp.syvoto.legion.R;

public class BlockConfPopupView extends FrameLayout implements ViewInterface{
	
	int mBlockUserId;
	String mBlockUserName;
	String mPopupMessage;
	
	View baseView;
	
	public BlockConfPopupView(final Activity ac,int userId,String userName){
		
		super(ac);
		mBlockUserId = userId;
		mBlockUserName = userName;
		baseView = LayoutInflater.from(ac).inflate(R.layout.blockconflayout,this);
		// Must follow the field assignments, because viewInit builds the message from
		// mBlockUserName.
		viewInit();
	}
	public void viewInit(){
		ImgControl ui = ImgControl.getInstance();
		// Captured so that the listeners remove this popup, not the button that was clicked.
		final FrameLayout view = this;
		TextView popupTitle = (TextView)baseView.findViewById(R.id.popupTitle);
		popupTitle.setText("黑名單設定確認");
		TextView popupMessage = (TextView)baseView.findViewById(R.id.popupMessage);
		popupMessage.setText("將【"+mBlockUserName+"】留在討論區的留言\n設為黑名單。\n一旦設為黑名單，該玩家留在討論區的留言\n就會被隱藏。");
		ImageButton closeBtn = (ImageButton)baseView.findViewById(R.id.popupCloseBtn);
		try {
			closeBtn.setImageBitmap(ui.getBitmap("chat_ui_btn01.png"));
		} catch (IOException e) {
		}
		
		
		ImageButton noBtn = (ImageButton)baseView.findViewById(R.id.noBtn);
		try {
			noBtn.setImageBitmap(ui.getBitmap("chat_ui_btn27.png"));
		} catch (IOException e) {
		}
		
		ImageButton yesBtn = (ImageButton)baseView.findViewById(R.id.yesBtn);
		try {
			yesBtn.setImageBitmap(ui.getBitmap("chat_ui_btn25.png"));
		} catch (IOException e) {
		}
		
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatViewBridge.sePlay("cancel");
				((ViewGroup) view.getParent()).removeView(view);
			}
		});
		yesBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatViewBridge.sePlay("decide");
				// The block request is sent before the popup detaches itself.
				ChatViewBridge.userBlock(mBlockUserId);
				((ViewGroup) view.getParent()).removeView(view);
			}
		});
		noBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatViewBridge.sePlay("cancel");
				((ViewGroup) view.getParent()).removeView(view);
			}
		});
	}
	@Override
	public void deleteView(){
		// Only logs. Removal of the popup is done by its button handlers.
		Log.i("deleteView","BlockConfPopupView");
	}
}
