/*
 * Shows a popup with a title, a message, a close button and an action button, inflated from
 * popuplayout into this FrameLayout. One constructor carries a recovery comment; the other carries
 * a comment id and a link flag. viewInit sets the texts, button images and click handlers. Both
 * handlers pass a key to ChatViewBridge.sePlay and remove this view from its parent. The action
 * button first runs whichever of the resend, delete and link steps its fields enable.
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

public class PopupView extends FrameLayout implements ViewInterface{
	String mPopupTitle;
	String mPopupMessage;
	String mRecoveryComment;
	int mCommentId;
	boolean mTopLinkFlag;
	View baseView;
	public PopupView(Activity ac, String title, String message, String
			recoveryComment) {
		super(ac);
		// The -1 sentinel and false flag leave only the recovery-comment step active on the action
		// button.
		mCommentId = -1;
		mTopLinkFlag = false;
		mPopupTitle = title;
		mPopupMessage = message;
		mRecoveryComment = recoveryComment;
		baseView =
			LayoutInflater.from(ac).inflate(R.layout.popuplayout, this);

		// Must follow the inflate, because viewInit looks up its children in baseView.
		viewInit();
	}

	public PopupView(Activity ac, String title, String message, int commentId, boolean topLinkFlag) {
		super(ac);
		mCommentId = commentId;
		mTopLinkFlag = topLinkFlag;
		mPopupTitle = title;
		mPopupMessage = message;
		// An empty recovery comment turns off the resend step in the action handler.
		mRecoveryComment = "";
		baseView =
			LayoutInflater.from(ac).inflate(R.layout.popuplayout, this);

		viewInit();
	}

	public void viewInit() {
		ImgControl ui = ImgControl.getInstance();

		TextView popupTitle = (TextView) baseView.findViewById(R.id.popupTitle);
 		popupTitle.setText(mPopupTitle);

 		TextView popupMessage = (TextView) baseView.findViewById(R.id.popupMessage);
 		popupMessage.setText(mPopupMessage);

 		/* ボタン作成 */
 		ImageButton closeBtn = (ImageButton) baseView.findViewById(R.id.popupCloseBtn);
 		try {
 			// IOException is swallowed, leaving the button with whatever image the layout gives
 			// it.
 			closeBtn.setImageBitmap(ui.getBitmap("chat_ui_btn01.png"));
 		} catch (IOException e) {
 		}
 		ImageButton popupBtn = (ImageButton) baseView.findViewById(R.id.popupBtn);
 		try {
 			popupBtn.setImageBitmap(ui.getBitmap("chat_ui_btn17.png"));
 		} catch (IOException e) {
 		}

 		// Kept in a local because inside the anonymous listeners this refers to the listener, not
 		// the popup.
 		final FrameLayout view = this;

 		closeBtn.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
				ChatViewBridge.sePlay("cancel");
				// The close button also calls webLink("") when the link flag is set.
				if(mTopLinkFlag) {
	 				ChatViewBridge.webLink("");
	 			}
 				((ViewGroup) view.getParent()).removeView(view);
 			}
 		});

 		/* 該当ボタンをタップ */
 		popupBtn.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
				ChatViewBridge.sePlay("decide");
 				// The checks run in order: resend then removeFormView, delete by id, link.
 				// "".equals treats a null recovery comment as non-empty.
 				if(!"".equals(mRecoveryComment)) {
	 				ChatViewBridge.sendChatComment(mRecoveryComment, "", true);
	 				ChatViewBridge.removeFormView();
 				}
 				if(mCommentId != -1) {
 					ChatViewBridge.deleteChatComment(mCommentId);
 				}
 				if(mTopLinkFlag) {
	 				ChatViewBridge.webLink("");
	 			}
				((ViewGroup) view.getParent()).removeView(view);
 			}
 		});
	}

	@Override
	public void deleteView() {
		// Only logs; the popup leaves its parent through the button handlers.
		Log.i("deleteView", "PopupView");
	}
}
