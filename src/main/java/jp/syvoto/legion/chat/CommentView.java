/*
 * Renders one chat message row. The constructor inflates the layout and looks up its child views.
 * It loads the delete and link icons from the shared ImgControl atlas, and it registers a layout
 * listener that keeps commentH equal to the row's current height. setObj then fills the row from a
 * message JSON object: a card image, a right-side (disp_type 1) or left-side placement, either a
 * stamp image or comment text, an optional delete button and a date line ending in the log id.
 * Click handlers forward mLogId and mUserId to ChatViewBridge, and deleteView detaches the
 * listener and drops view references.
 */
package jp.syvoto.legion.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import jp.syvoto.legion.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentView extends FrameLayout implements ViewInterface{

	/**
	 * setObj reads the files directory through this, and deleteView nulls it, so setObj must not
	 * run after deleteView.
	 */
	Activity activity;
	View baseView;
	CommentView me;
	TextView comment;
	ImageView cardImg;
	TextView date;
	Button userName;
	/**
	 * Stays 0 until setObj runs; the delete click and the date suffix both read it.
	 */
	int mLogId;
	FrameLayout userNameWrap;
	ImageView userNameLinkIcon;
	ImageView commentDeleteBtn;
	ImageView stampImg;
	ImageView commentArrow;
	ImgControl ui;
	int mUserId;
    /**
     * Zero before the first layout pass, afterwards the row's height in pixels.
     */
    public int commentH =0;
    /**
     * Shorthand passed to ImgControl.setFrame wherever a width or height should wrap content.
     */
    int WC =  android.widget.FrameLayout.LayoutParams.WRAP_CONTENT;
	public CommentView(Activity ac) {
		super(ac);
		this.activity = ac;
		me = this;

		ui = ImgControl.getInstance();
		// With a root given and attach defaulting to true, inflate returns the root, so baseView
		// is this view itself.
		baseView = LayoutInflater.from(ac).inflate(R.layout.commentlayout, this);

		cardImg = (ImageView)baseView.findViewById(R.id.cardImg);
		date = (TextView)baseView.findViewById(R.id.date);
		userName = (Button)baseView.findViewById(R.id.userName);
		userNameWrap = (FrameLayout)baseView.findViewById(R.id.userNameWrap);
		userNameLinkIcon = (ImageView)baseView.findViewById(R.id.userNameLinkIcon);
		comment = (TextView)baseView.findViewById(R.id.comment);
		commentDeleteBtn = (ImageView)baseView.findViewById(R.id.commentDeleteBtn);
		stampImg = (ImageView)baseView.findViewById(R.id.stampImg);
		commentArrow= (ImageView)baseView.findViewById(R.id.commentArrow);

		// A missing atlas entry or IOException is ignored and leaves the button without an image.
		try {
			commentDeleteBtn.setImageBitmap(ui.getBitmap("chat_ui_btn01.png"));
		} catch (IOException e1) {
		}
		commentDeleteBtn.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// mLogId is read at click time, so the popup gets the id from the most recent
				// setObj call.
				ChatViewBridge.showPopup("刪除確認", "確定要刪除留言嗎？", mLogId, false);

			}});

		try {
			userNameLinkIcon.setImageBitmap(ui.getBitmap("chat_ui_btn00.png"));
		} catch (IOException e1) {
		}

		mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
	        public void onGlobalLayout() {
	        	// Runs on every global layout pass, so commentH follows later size changes too.
	        	me.commentH = me.getHeight();

	        }
	   };
	   this.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);

	}

	public void setObj(JSONObject msgObj){
		// If a JSON read fails before the date is read, dateString stays empty, the parse below
		// throws ParseException and the date text is not updated.
		String cardPath ="";
		String dateString = "";
		try {
			dateString = msgObj.get("date").toString();
			// The limit is shifted by one for the file name: icon_id 12 with limit 0 gives
			// card_n_12_1.png.
			int limit_num = msgObj.getInt("limit")+1;
			String limit_string = String.valueOf(limit_num);
			String card_id_string = msgObj.get("icon_id").toString();
			cardPath = activity.getFilesDir().getPath()+"/DownloadResource/resource/card_n/card_n_"+card_id_string+ "_"+ limit_string +".png";
			// decodeFile yields null for a missing file, which clears the card image.
			Bitmap bm =BitmapFactory.decodeFile(cardPath, null);
			cardImg.setImageBitmap(bm);
			mUserId = msgObj.getInt("user_id");
			mLogId = msgObj.getInt("log_id");
			// disp_type 1 puts the card at x 660 and right-aligns a disabled name with no link
			// icon, using bubble background 02 and an arrow at x 630. Any other value places the
			// card at x 0 and the bubble from x 190.
			if(msgObj.getInt("disp_type") ==1){
				userName.setText(msgObj.get("user_name").toString());
				cardImg.setLayoutParams(ui.setFrame(660,0,160,92));
				userNameWrap.setLayoutParams(ui.setFrame(290,4,300,WC));
				userName.setLayoutParams(ui.setFrame(0, 0, 300, WC));
				userName.setGravity(Gravity.RIGHT);
				// A disabled button gets no clicks, so the name listener set at the end of setObj
				// only fires for non-1 rows.
				userName.setEnabled(false);
				userNameLinkIcon.setVisibility(View.GONE);
				date.setLayoutParams(ui.setFrame(0,8,400,30));
				date.setGravity(Gravity.LEFT);
				comment.setLayoutParams(ui.setFrame(0,36,634,WC));
				comment.setBackgroundResource(R.drawable.commentbg02);
				commentArrow.setLayoutParams(ui.setFrame(630,40, 30, 16));
				commentArrow.setImageResource(R.drawable.chat_ui_arrow_02);
				commentDeleteBtn.setLayoutParams(ui.setFrame(610,0,40,40));
			}else{
				userName.setText(msgObj.get("user_name").toString() + "　　");
				cardImg.setLayoutParams(ui.setFrame(0,0,160,92));
				userNameWrap.setLayoutParams(ui.setFrame(190,4,WC,WC));
				userName.setLayoutParams(ui.setFrame(0, 0, WC, WC));
				userName.setGravity(Gravity.LEFT);
				userName.setEnabled(true);
				userNameLinkIcon.setVisibility(View.VISIBLE);
				date.setLayoutParams(ui.setFrame(420,8,400,30));
				date.setGravity(Gravity.RIGHT);
				comment.setLayoutParams(ui.setFrame(190,36,634,WC));
				comment.setBackgroundResource(R.drawable.commentbg01);
				commentArrow.setLayoutParams(ui.setFrame(162,40, 30, 16));
				commentArrow.setImageResource(R.drawable.chat_ui_arrow_01);
			}

			// stamp_id has the form id_num, so "3_5" loads stamp 3 image 5. A non-empty value
			// replaces the text with a 340x165 stamp and fixes the bubble height at 170.
			if(msgObj.get("stamp_id").toString().length() != 0){
				String[] starr = msgObj.get("stamp_id").toString().split("_",0);
				int stamp_id =Integer.parseInt(starr[0]);
				int num =Integer.parseInt(starr[1]);
				stampImg.setImageBitmap(ui.getStampImg(stamp_id,num));
				int stampX;
				int commentX;
				if(msgObj.getInt("disp_type") ==1){
					// The stamp sits at x 100 in right-side rows and at x 380 in left-side rows.
					stampX=100;
				}else{
					stampX=380;
				}
				stampImg.setLayoutParams(ui.setFrame(stampX,36,340,165));

				if(msgObj.getInt("disp_type") ==1){
					commentX=0;
				}else{
					commentX=190;
				}
				comment.setLayoutParams(ui.setFrame(commentX,36,634,170));

				stampImg.setVisibility(View.VISIBLE);
				// Text is cleared and padding zeroed so the bubble frames only the stamp.
				comment.setText("");
				comment.setPadding(0, 0, 0, 0);
			}else{
				stampImg.setVisibility(View.GONE);
				comment.setText(msgObj.get("comment").toString());
				// Both branches set padding and visibility, so a second setObj call fully
				// overrides the previous message's state.
				comment.setPadding(10, 6, 10, 6);
			}
			// For left-side rows the delete button moves to x 786 and the date moves from x 420 to
			// 380. A 400-wide date then ends at 780, before the button, instead of at 820.
			// Right-side rows keep the button frame set at x 610.
			if(msgObj.getBoolean("is_delete")){
				commentDeleteBtn.setVisibility(View.VISIBLE);
				if(msgObj.getInt("disp_type") !=1){
					commentDeleteBtn.setLayoutParams(ui.setFrame(786,0,40,40));
					date.setLayoutParams(ui.setFrame(380,8,400,30));
				}

			}else{
				commentDeleteBtn.setVisibility(View.GONE);
			}

		} catch (JSONException e) {
		}
		try {
			// The input is US-English text with an abbreviated month, day, year, 12-hour time and
			// AM/PM.
			Date da = new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.US).parse(dateString);

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(da);

			String minute =  String.format("%1$02d", calendar.get(Calendar.MINUTE));
			// The month is shifted by one because Calendar months start at 0, and HOUR_OF_DAY
			// gives 24-hour time. So 3:07 PM with log 42 ends as "15:07   [42]" after the
			// month/day part.
			String commentDateString = String.format("%d/%d %d:%s   [%d]",
					calendar.get(Calendar.MONTH)+1,
					calendar.get(Calendar.DAY_OF_MONTH),
					calendar.get(Calendar.HOUR_OF_DAY),
					minute,
					mLogId);
			date.setText(commentDateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The listener is replaced on each call. It does nothing while ChatViewBridge reports a
		// loading indicator.
		userName.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(!ChatViewBridge.isLoadingVisible())
					ChatViewBridge.getChatUserInfo(mUserId);
			}});
	}
	private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
	@Override
	public void deleteView() {
		// The listener is removed before being nulled so the observer stops writing commentH into
		// a discarded row.
		this.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
		mGlobalLayoutListener = null;
		android.util.Log.i("deleteView","CommentView");
		activity = null;
		ui = null;
		baseView = null;

		comment = null;
		cardImg = null;
		date = null;
		userName= null;

		userNameWrap = null;

		userNameLinkIcon = null;

		commentDeleteBtn = null;

		stampImg = null;
	}
}
