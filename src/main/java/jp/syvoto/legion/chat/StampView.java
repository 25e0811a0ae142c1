/*
 * Builds a stamp picker from JSON. Each "stamp_list" entry adds a group thumbnail button to a
 * horizontal strip and records its stamp count in stampMap. Choosing a group clears stampWrap and
 * refills it through setStamp with buttons from ImgControl.getStampBtn. A stamp tap sends an id
 * built from mCurrentStampId and the stamp index to ChatViewBridge.sendChatComment. The
 * constructor, the listeners and setStamp share stampMap and mCurrentStampId.
 */
package jp.syvoto.legion.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.IOException;
import java.util.HashMap;

import jp.syvoto.legion.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StampView extends FrameLayout implements ViewInterface {
	Activity activity;
	ImgControl ui;
	FrameLayout stampWrap;
	/**
	 * Self-reference so the anonymous listeners can reach this view.
	 */
	StampView me;

	/**
	 * Maps group_id to the length of that group's stamp_id_list.
	 */
	HashMap<Integer, Integer> stampMap;

	/**
	 * Holds 0 until the first group in the list sets it.
	 */
	int mCurrentStampId;

	StampView(Activity ac, String json) {
		super(ac);
		activity = ac;
		ui = ImgControl.getInstance();
		me = this;

		View baseView = LayoutInflater.from(ac).inflate(R.layout.stamplayout, this);
		FrameLayout stampFrame = (FrameLayout) baseView.findViewById(R.id.stampFrame);
		stampFrame.setLayoutParams(ui.setFrame(0, 0, 1280, 720));

		stampWrap = (FrameLayout) baseView.findViewById(R.id.stampWrap);

		FrameLayout stampThumWrap = (FrameLayout) baseView.findViewById(R.id.stampThumWrap);

		ImageButton closeBtn = (ImageButton) baseView.findViewById(R.id.stampCloseBtn);
		try {
			closeBtn.setImageBitmap(ui.getBitmap("chat_ui_btn01.png"));
		} catch (IOException e) {
		}

		/* 改行コード、タブ、改行を消す */
		String newstring = json.replaceAll("\n|\t|\r", "");

		/* スタンプの数から動的にボタンを作るためのマップ */
		int stampLeng = 0;
		stampMap = new HashMap<Integer, Integer>();
		try {
			JSONObject jsonObj = new JSONObject(newstring);
			JSONArray jsonArray = jsonObj.getJSONArray("stamp_list");
			stampLeng = jsonArray.length();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				JSONArray stampIdList = obj.getJSONArray("stamp_id_list");
				// group_id must parse as an Integer; another JSON type makes this cast throw
				// ClassCastException, which the JSONException catch does not handle.
				Integer key = (Integer)obj.get("group_id");
				Integer value = stampIdList.length();
				stampMap.put(key, value);

				/* スタンプ画像読み込み */
				String num = String.format("%1$02d", obj.get("group_id"));
				String imgName = activity.getFilesDir().getPath() + "/DownloadResource/resource/stamp_native/stamp_00" +num+"_a.png";
				// decodeFile returns null when the file is missing or can't be decoded.
				Bitmap bm = BitmapFactory.decodeFile(imgName, null);

				BitmapDrawable bdrawable = new BitmapDrawable(activity.getResources(), bm);

				/* スタンプボタンを作成 */
				Button thumBtn = new Button(activity);
				// Thumbnails step 150 apart from x = 40, e.g. 40, 190, 340, each 107 wide.
				thumBtn.setLayoutParams(ui.setFrame(40+i*150, 20, 107, 80));
				thumBtn.setBackground(bdrawable);
				stampThumWrap.addView(thumBtn);

				/* 各スタンプの処理 */
				thumBtn.setTag(obj.get("group_id"));
				thumBtn.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						int i = (Integer) v.getTag();
						// Tapping the group already shown does nothing; otherwise stampWrap is
						// emptied before refilling, because setStamp only adds.
						if(i != mCurrentStampId) {
							ChatViewBridge.sePlay("select");
							mCurrentStampId = i;

							me.stampWrap.removeAllViews();
							me.setStamp(i, stampMap.get(mCurrentStampId));
						}

					}
				});

				// The first group in the list is the one shown when the picker opens.
				if(i==0) {
					mCurrentStampId = (Integer)obj.get("group_id");
					setStamp(mCurrentStampId, stampMap.get( mCurrentStampId) );
				}
			}
		} catch (JSONException e) {
			/* JSON処理の結果、失敗した場合の処理。今は何もしない */
		}

		/* スクロール範囲を確保するためのダミー */
		ImageView scrollDummy = new ImageView(activity);
		// A 1x1 view past the last thumbnail, e.g. 3 groups put it at x = 490, beyond the last
		// button's right edge at 447, so the strip can scroll that far.
		scrollDummy.setLayoutParams(ui.setFrame(40+stampLeng*150, 0, 1, 1));
		stampThumWrap.addView(scrollDummy);

		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatViewBridge.sePlay("cancel");
				// The picker is only hidden; the GONE check in the stamp listener then ignores
				// taps.
				me.setVisibility(FrameLayout.GONE);
			}
		});
	}

	/**
	 * Adds stampSize buttons, with indices 0 to stampSize - 1 as their tags, and never clears old
	 * ones.
	 */
	void setStamp(int stampId, int stampSize) {
		for(int i=0; i<stampSize; i++) {
			/* すべてのスタンプを表示する場合の処理。配下のボタンを選択した場合の処理もこの中 */
			ImageButton stampBtn = ui.getStampBtn(stampId, i);
			stampWrap.addView(stampBtn);

			stampBtn.setTag(i);
			stampBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Taps are ignored while the loading view is visible or the picker is hidden.
					if(!ChatViewBridge.isLoadingVisible() && me.getVisibility() != View.GONE) {
						ChatViewBridge.sePlay("decide");
						int stampTag = (Integer) v.getTag();
						// Reads mCurrentStampId at tap time, e.g. group 3 and tag 5 give "0003"
						// then "0003_5".
						String groupId = String.format("00%1$02d", mCurrentStampId);
						String sendStr = String.format("%s_%d",groupId, stampTag);
						Log.i("sendStr", sendStr);
						ChatViewBridge.sendChatComment("", sendStr, false);
					}
				}
			});
		}
	}

	@Override
	public void deleteView() {
		activity = null;
		ui = null;
		stampWrap = null;
		me = null;
		// Releases the held references and the map.
		stampMap.clear();
		stampMap = null;
	}
}
