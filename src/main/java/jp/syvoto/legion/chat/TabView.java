/*
 * Drives a vertical tab column that switches among the nine chat ids in chatIdArray. set must run
 * first, because it inflates tablayout and assigns baseView and both layer views; btnChange and
 * the click handlers rely on them. Button index i matches both chatIdArray[i] and the view id
 * "tabBtn"+i. Indices 0–4 sit in the normal layer and 5–8 in the clan layer, each stacked from the
 * top of its own layer. The "chat_use_info_list" JSON decides whether chat 9 is usable and whether
 * tab 991 is shown. A tap calls ChatViewBridge.getChatInfo, and btnChange then moves the
 * selection.
 */
package jp.syvoto.legion.chat;

import android.app.Activity;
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

public class TabView extends FrameLayout implements ViewInterface {
	Activity activity;
	FrameLayout normalChatView;
	FrameLayout clanChatView;
	View baseView;

	public ChatType getType(int chatId) {
		// Ids 8, 3, 4, 5 and 6 fall below 9 and count as normal; 9, 91, 92 and 991 count as clan.
		return chatId < 9 ? ChatType.NORAML_CHAT : ChatType.CLAN_CHAT;
	}

	public ChatType getTypeByBtnIndex(int btnIndex) {
		// Matches the array order: the first five indices hold the ids below 9.
		return btnIndex < 5 ? ChatType.NORAML_CHAT : ChatType.CLAN_CHAT;
	}

	enum ChatType {NORAML_CHAT, CLAN_CHAT}

	/**
	 * Array order sets the button index, e.g. chat id 91 is index 6 and uses view tabBtn6.
	 */
	int[] chatIdArray = {8, 3, 4, 5, 6, 9, 91, 92, 991};
	int mCurrentBtnIndex;
	boolean knightOpenFlag;
	boolean mHelperEnable;

	/**
	 * Unselected tabs are shifted right by this many pixels; the selected tab sits at 0.
	 */
	int tabBtnStep = 18;


	TabView(Activity ac) {
		super(ac);
		// Defaults to open; only an explicit "false" for chat 9 closes it.
		knightOpenFlag = true;
		mHelperEnable = false;
		activity = ac;
	}

	public void set(String json, int chatId) {
		mCurrentBtnIndex = getBtnIndex(chatId);
		ImgControl ui = ImgControl.getInstance();

		baseView = LayoutInflater.from(activity).inflate(R.layout.tablayout, this);

		FrameLayout tabFrame = (FrameLayout) baseView.findViewById(R.id.tabFrame);
		tabFrame.setLayoutParams(ui.setFrame(6, 33, 173, 780));

		normalChatView = (FrameLayout) baseView.findViewById(R.id.normalChat);
		clanChatView = (FrameLayout) baseView.findViewById(R.id.clanChat);

		//JSON処理
		/* 改行コード、タブ、改行を消す */
		String newstring = json.replaceAll("\n|\t|\r", "");

		/* 文字列から「key」と「value」のハッシュマップを作成 */
		HashMap<String, String> userInfoMap = new HashMap<String, String>();
		try {
			JSONObject jsonObj = new JSONObject(newstring);
			JSONArray jsonArray = jsonObj.getJSONArray("chat_use_info_list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				// Values are compared as strings, so a JSON boolean true becomes "true".
				String key = obj.get("chat_id").toString();
				String value = obj.get("is_use").toString();
				userInfoMap.put(key, value);
			}
		} catch (JSONException e) {
			/* JSON処理の結果、失敗した場合の処理。今は何もしない */
		}
		// A missing entry leaves the default in place.
		if("false".equals(userInfoMap.get("9"))) {
			knightOpenFlag = false;
		}
		if("true".equals(userInfoMap.get("991"))) {
			mHelperEnable = true;
		}

		/* どのレイヤーを最前面に出すか */
		if(getType(chatId) == ChatType.NORAML_CHAT) {
			normalChatView.setVisibility(View.VISIBLE);
		} else {
			clanChatView.setVisibility(View.VISIBLE);
		}

		/* ジャンルのボタン設定 */
		int maxBtnLeng;
		// When chat 9 is closed, only buttons 0–4 get a position, image and listener.
		if(knightOpenFlag)
			maxBtnLeng = chatIdArray.length;
		else
			maxBtnLeng = 5;
		for(int i=0; i<maxBtnLeng; i++) {
			/* どのボタンを作成するか判定 */
			int tabId = activity.getResources().getIdentifier("tabBtn"+i, "id", activity.getPackageName());

			ImageButton tabBtn = (ImageButton) baseView.findViewById(tabId);

			int posY;

			/* ボタン形成 */
			if(i < 5)
				posY = i * 130;
			else
				posY = (i - 5) * 130;
			tabBtn.setLayoutParams(ui.setFrame(0, posY, 173, 130));

			/* ボタン共通の設定を行う */
			tabBtn.setTag(i);

			//各ボタンの画像設定
			String nameNum = String.format("%1$02d", i*3+1);
			if(mCurrentBtnIndex == i) {
				nameNum = String.format("%1$02d", i*3);
			}
			String tabImgName = "chat_ui_tab" + nameNum +".png";
			try {
				tabBtn.setImageBitmap(ui.getBitmap(tabImgName));
			} catch (IOException e) {}

			//最初に選択されているタブ
			if(mCurrentBtnIndex == i) {
				// Disabling the selected tab stops it from being tapped again.
				tabBtn.setEnabled(false);
			}else{
				tabBtn.setTranslationX(tabBtnStep);
			}

			//ヘルパーが使用可能か判定
			if(chatIdArray[i] == 991 && !mHelperEnable) {
				tabBtn.setVisibility(View.GONE);
			}

			//ボタンタップ処理
			tabBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(!ChatViewBridge.isLoadingVisible()) {
						int chatB = (Integer) v.getTag();
						int chatId = chatIdArray[chatB];
						// Skips taps on the current tab and on chat 9 while it is closed.
						if((knightOpenFlag == true || chatId != 9) && chatB != mCurrentBtnIndex) {
							ChatViewBridge.sePlay("select");

							//選択によってメインビューの画面をかえる
							ChatViewBridge.getChatInfo(chatId, -1);
						}
					}
				}
			});
		}
	}

	/**
	 * Needs set first. It switches the visible layer, restores the previous tab's image, offset
	 * and enabled state, then selects the new one; an unknown chatId selects index 0.
	 */
	public void btnChange(int chatId) {
		ImgControl ui = ImgControl.getInstance();
		if(getType(chatId) == ChatType.NORAML_CHAT) {
			normalChatView.setVisibility(View.VISIBLE);
			clanChatView.setVisibility(View.GONE);
		} else {
			normalChatView.setVisibility(View.GONE);
			clanChatView.setVisibility(View.VISIBLE);
		}

		//前に選択されていたボタンを非選択状態に戻す
		int prevBtnId = activity.getResources().getIdentifier("tabBtn"+mCurrentBtnIndex, "id", activity.getPackageName());
		ImageButton prevBtn = (ImageButton) baseView.findViewById(prevBtnId);
		prevBtn.setEnabled(true);
		String prevImgNum = String.format("%1$02d", mCurrentBtnIndex*3+1);
		String prevImgName = "chat_ui_tab" + prevImgNum + ".png";
		try {
			prevBtn.setImageBitmap(ui.getBitmap(prevImgName));
		} catch(IOException e) {

		}
		prevBtn.setTranslationX(tabBtnStep);

		/* 新たに選択されたボタンを選択状態にする */
		int newIndex = getBtnIndex(chatId);
		int currentBtnId = activity.getResources().getIdentifier("tabBtn"+newIndex, "id", activity.getPackageName());
		String currentImgNum = String.format("%1$02d", newIndex*3);
		String currentImgName = "chat_ui_tab" + currentImgNum + ".png";
		ImageButton currentBtn = (ImageButton) baseView.findViewById(currentBtnId);
		try {
			currentBtn.setImageBitmap(ui.getBitmap(currentImgName));
		} catch(IOException e) {

		}
		currentBtn.setEnabled(false);
		currentBtn.setTranslationX(0);

		mCurrentBtnIndex = newIndex;
	}

	/**
	 * Linear search; an id not in the array falls back to 0, the tab for chat 8.
	 */
	public int getBtnIndex(int chatId) {
		for(int i=0; i<chatIdArray.length; i++) {
			if(chatIdArray[i] == chatId) {
				return i;
			}
		}
		return 0;
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	@Override
	public void deleteView() {
		activity = null;
		// Clears the activity and id array references.
		chatIdArray = null;
	}
}
