/*
 * Builds a popup panel that shows a player's profile from a JSON string. The constructor inflates
 * the layout into this FrameLayout, loads button bitmaps through ImgControl, attaches click
 * listeners, then calls setData. setData parses the JSON and fills the text views, the two URLs
 * and mUserId. The listeners read those fields at click time, so a later setData changes which
 * link opens and which id is blocked. deleteView nulls the view fields, so setData must not run
 * after it, since it writes through them.
 */
package jp.syvoto.legion.chat;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

import jp.syvoto.legion.R;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoView extends FrameLayout implements ViewInterface{

	/**
	 * Stays 0 until a setData run reaches the user_id read. The block button passes it on as is.
	 */
	int mUserId;

	TextView rank;
	TextView userName;
	Button clanName;
	ImageView clanNameLinkIcon;
	ImageView guildImg;
	TextView clanPartyRank;
	TextView questPartyRank;
	TextView battleHistory;
	TextView battleScore;
	TextView login;
	/**
	 * Empty or null means no clan link. The clan button then does nothing, and setData hides the
	 * link icon and guild image.
	 */
	String knights_url;
	String profile_url;
	View baseView;
	
	public UserInfoView(Activity ac,String jsonString){
		super(ac);
		final ImgControl ui = ImgControl.getInstance();
		// Final local handle so the anonymous listeners can hide this panel.
		final UserInfoView userInfoView = this;
		
		// With a non-null root, inflate attaches the layout's children to this view and returns
		// the root, so baseView is this view itself.
		baseView = LayoutInflater.from(ac).inflate(R.layout.userinfolayout, this);
		ImageButton closeBtn = (ImageButton)baseView.findViewById(R.id.closeStampBtn);
		// A failed bitmap load is swallowed. The button keeps its layout image and construction
		// goes on.
		try {
			closeBtn.setImageBitmap(ui.getBitmap("chat_ui_btn01.png"));
		} catch (IOException e) {
		}
		ImageButton blockBtn = (ImageButton)baseView.findViewById(R.id.blockBtn);
		try {
			blockBtn.setImageBitmap(ui.getBitmap("chat_ui_btn23.png"));
		} catch (IOException e) {
		}
		ImageButton showDetailBtn = (ImageButton)baseView.findViewById(R.id.showDetailBtn);
		try {
			showDetailBtn.setImageBitmap(ui.getBitmap("chat_ui_btn13.png"));
		} catch (IOException e) {
		}
		rank = (TextView)baseView.findViewById(R.id.rank);
		userName = (TextView)baseView.findViewById(R.id.userName);
		clanName = (Button)baseView.findViewById(R.id.clanName);
		clanNameLinkIcon = (ImageView)baseView.findViewById(R.id.clanNameLinkIcon);
		clanPartyRank = (TextView)baseView.findViewById(R.id.clanParyRank);
		questPartyRank = (TextView)baseView.findViewById(R.id.questPartyRank);
		TextView battleHistoryTitle = (TextView)baseView.findViewById(R.id.battleHistoryTitle);
		battleHistory = (TextView)baseView.findViewById(R.id.battleHistory);
		TextView battleScoreTitle = (TextView)baseView.findViewById(R.id.battleScoreTitle);
		battleScore = (TextView)baseView.findViewById(R.id.battleScore);
		TextView loginTitle = (TextView)baseView.findViewById(R.id.loginTitle);
		login = (TextView)baseView.findViewById(R.id.login);
		guildImg = (ImageView)baseView.findViewById(R.id.guildImg);
		
		try {
			clanNameLinkIcon.setImageBitmap(ui.getBitmap("chat_ui_btn00.png"));
		} catch (IOException e) {
		}
		
		closeBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				ChatViewBridge.sePlay("cancel");
				// GONE only hides the panel. It stays in the hierarchy and can be shown again, and
				// deleteView is not called.
				userInfoView.setVisibility(View.GONE);
			}
			
		});
		
		clanName.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Returns before the sound plays, so clicking a clan name without a URL gives no
				// feedback at all.
				if(knights_url==null ||knights_url.length()==0) return;
				ChatViewBridge.sePlay("decide");
				ChatViewBridge.webLink(knights_url);
			}
			
		});
		
		blockBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				ChatViewBridge.sePlay("decide");
				// Sends whatever name text the last successful setData wrote. The panel hides
				// itself after handing off to the confirmation.
				ChatViewBridge.showUserBlockConf(mUserId,userName.getText().toString());
				userInfoView.setVisibility(View.GONE);
			}
			
		});
		
		showDetailBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				ChatViewBridge.sePlay("decide");
				ChatViewBridge.webLink(profile_url);
			}
			
		});
		
		// Runs last so every field the parser writes is already bound.
		setData(jsonString);
	}
	
	public void setData(String jsonString){
		
		ImgControl ui = ImgControl.getInstance();
		
		// Removes newlines, tabs and carriage returns everywhere, including inside string values.
		// For example, a name "a\tb" would display as "ab".
		String newstring = jsonString.replaceAll("\n|\t|\r", "");
		
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(newstring);
		} catch (JSONException e1) {
			// Unparseable input leaves all current contents and URLs as they were.
			return;
		}
		
		// All reads share one try. A missing key stops at that point, so earlier fields are
		// updated and later ones, including mUserId, keep old values.
		try {
			profile_url = jsonObj.get("profile_url").toString();
			knights_url = jsonObj.get("knights_url").toString();
			rank.setText("rank:" + jsonObj.get("user_rank").toString());
			userName.setText(jsonObj.get("user_name").toString());
			// Two full-width spaces (U+3000) are appended after the clan name.
			clanName.setText("騎士團:" + jsonObj.get("knights_name").toString() + "\u3000\u3000");
			clanPartyRank.setText("騎士團隊伍Rank:" + jsonObj.get("knights_party_rank").toString());
			questPartyRank.setText("任務隊伍Rank:" + jsonObj.get("quest_party_rank").toString());
			battleHistory.setText(jsonObj.get("battle_num").toString() + "戦" + jsonObj.get("win_num").toString() + "勝");
			battleScore.setText(jsonObj.get("gvg_score").toString());
			login.setText(jsonObj.get("last_login").toString());
			// The value must arrive as a JSON integer for this cast to succeed; the catch below
			// handles only JSONException.
			int knights_officer = (Integer)jsonObj.get("knights_officer");
			// Maps officer value v to 3 - v. For example, 1 gives 2, so the path ends in
			// "chat_ui_guild02.png". A value of 4 gives -1 and the name "chat_ui_guild0-1.png".
			int knights_officer_num = -knights_officer + 3;
 			String imgName = "package/native/chat/chat_ui_guild0" + knights_officer_num + ".png";
 			try {
				guildImg.setImageBitmap(ui.getAssetImgBitmap(imgName));
			} catch (IOException e) {
				// On a failed load the guild image keeps its previous bitmap.
				Log.i("test", "testImgNon");
			}
			
			// Visibility depends only on knights_url, so the guild image is hidden without a clan
			// URL even if its bitmap loaded.
			if(knights_url == null || knights_url.length()==0){
				clanNameLinkIcon.setVisibility(View.GONE);
				guildImg.setVisibility(View.GONE);
			}else{
				clanNameLinkIcon.setVisibility(View.VISIBLE);
				guildImg.setVisibility(View.VISIBLE);
			}
			// Read last, so any earlier failure leaves the previous id for the block button.
			mUserId = jsonObj.getInt("user_id");
	
		} catch (JSONException e) {
		}
		
	}

	@Override
	public void deleteView() {
		Log.i("deleteView","UserInfoView");
		rank=null;
		userName = null;
		clanName = null;
		clanNameLinkIcon = null;
		clanPartyRank = null;
		questPartyRank = null;
		battleHistory = null;
		battleScore = null;
		login = null;
		guildImg = null;
	}
	
}
