/*
 * Works as a lazily created, process-wide helper for the chat views. On construction it reads a
 * JSON map from image names to "x,y,w,h" rectangles and opens the matching atlas PNG with
 * BitmapRegionDecoder. getBitmap then cuts a named image out of that atlas. It also builds
 * FrameLayout params that position views by margins, loads whole asset images and loads downloaded
 * stamp images from the files directory. deleteInstance drops the shared instance so the next
 * getInstance rebuilds it and rereads the assets.
 */
package jp.syvoto.legion.chat;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.syvoto.AppActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ImgControl {
	JSONObject uiJsonObj ;
	BitmapRegionDecoder regionDecoder;
	private static ImgControl mInstance = null;
	/**
	 * Field initializers run before the constructor body, so the constructor can use this activity
	 * to open assets.
	 */
	Activity activity = AppActivity.getActivity();
	/**
	 * Builds the instance on the first call and returns the same object afterwards.
	 */
	public static ImgControl getInstance(){
		if(mInstance == null){
			android.util.Log.i("AtlasImg","AtlasImg生成");
			mInstance = new ImgControl();
		}
		return mInstance;
    }
    /**
     * Requires an existing instance, since it dereferences mInstance before nulling it.
     */
    public static void deleteInstance(){
    	mInstance.uiJsonObj = null ;
    	mInstance.regionDecoder = null;
    	mInstance.activity = null;
    	mInstance = null;
    }
    public ImgControl(){
    	BufferedReader reader = null;
    	InputStream in =null;
    	String jsonString =null;
		try {
			AssetManager assetManager = activity.getResources().getAssets();
			in = assetManager.open("package/native/chat/new_chat_ui.json");

			reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder builder = new StringBuilder();
			String str;
			// Blank lines are skipped and lines are joined with no separator.
			while ((str = reader.readLine()) != null) {
			    if(!str.isEmpty()){
			          builder.append(str);
			      }
			}
			jsonString = builder.toString();
		} catch (IOException e) {
			android.util.Log.i("uiJsonFaild","uiJsonFaild");
			e.printStackTrace();
		}catch (Exception e) {
			android.util.Log.i("uiJsonFaild","uiJsonFaild");
			e.printStackTrace();
		}finally {
	        try {
	        	reader.close();
	        	in.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
		// readLine already strips line ends, so this mainly removes tabs.
		String newstring = jsonString.replaceAll("\n|\t|\r","");
		try {
			// A parse failure leaves uiJsonObj null, and later getBitmap calls then fail.
			uiJsonObj = new JSONObject(newstring);
		} catch (JSONException e1) {
		}

		try {
			InputStream is = activity.getResources().getAssets()
			        .open("package/native/chat/new_chat_ui.png");
			regionDecoder =  BitmapRegionDecoder.newInstance(is, false);
			is.close();
		} catch (IOException e) {
			android.util.Log.i("uiImgFaild","imgFail");
		}
    }
    /**
     * With no gravity set, FrameLayout places children top-left, so the margins act as absolute
     * coordinates. setFrame(930, 30, 265, 85) gives a 265x85 box at (930, 30).
     */
    public FrameLayout.LayoutParams setFrame(int x,int y,int width,int height){
    	FrameLayout.LayoutParams layout =
    			new FrameLayout.LayoutParams(width, height);
    	layout.leftMargin = x;
    	layout.topMargin = y;

    	return layout;
    }
    public Bitmap getBitmap(String fileName) throws IOException{
    	Bitmap bm;
    	String frameStr = null;
    	try {
			frameStr = (String) uiJsonObj.get(fileName);
		} catch (JSONException e) {

		}
    	// The value "10,20,40,40" becomes Rect(10, 20, 50, 60), whose right and bottom edges are
    	// exclusive.
    	String[] rectArr = frameStr.split(",",0);
    	int x = Integer.parseInt(rectArr[0]);
    	int y = Integer.parseInt(rectArr[1]);
    	int w = Integer.parseInt(rectArr[2]);
    	int h = Integer.parseInt(rectArr[3]);
    	Rect rect = new Rect(x, y, w+x, h+y);
      	BitmapFactory.Options options = new BitmapFactory.Options();
      	// Decodes only that rectangle of the atlas into a new bitmap.
      	bm = regionDecoder.decodeRegion(rect, options);
	    return bm;
    }
    public Bitmap getAssetImgBitmap(String src) throws IOException{
    	InputStream is = activity.getResources().getAssets().open(src);
    	Bitmap bm = BitmapFactory.decodeStream(is);
    	is.close();
    	return bm;
    }
    /**
     * An IOException is swallowed, so a missing asset returns null.
     */
    public Drawable getAssetImgDrawable(String src) throws IOException{
    	Drawable dr=null;
    	try{
    		InputStream is = activity.getResources().getAssets().open(src);
    		dr = Drawable.createFromStream(is, null);
    		is.close();
    	}catch(IOException e){
    	}
    	return dr;
    }
    /**
     * Opens src from the assets, exactly as getAssetImgDrawable does.
     */
    public Drawable getDownloadImgDrawable(String src) throws IOException{
    	Drawable dr = null;
    	try{
    	 InputStream is = activity.getResources().getAssets().open(src);
    	 dr = Drawable.createFromStream(is, null);
    	 is.close();
    	}catch(IOException e){
    	}
        return dr;
    }
    /**
     * decodeFile returns null when the downloaded stamp file is absent.
     */
    public Bitmap getStampImg(int stampId,int num){
    	Bitmap bm;
        // stampId is padded to two digits after "stamp_00", so (3, 5) loads stamp_0003_5.png.
        String groupNum = String.format("%1$02d", stampId);
        bm =BitmapFactory.decodeFile(activity.getFilesDir().getPath()+"/DownloadResource/resource/stamp_native/stamp_00"+ groupNum +"_"+num+".png", null);
        return bm;
    }
    public ImageButton getStampBtn(final int stamp_id,final int num){
    	ImageButton stampBtn = new ImageButton(activity);
    	// Lays stamps out in three columns of 340x165 cells, so num 4 lands at x 340, y 165.
    	int x = num%3*340;
    	int y = (num/3)*165;
    	stampBtn.setImageBitmap(getStampImg(stamp_id,num));
    	stampBtn.setLayoutParams(setFrame(x, y, 340, 165));
    	stampBtn.setPadding(0, 0, 0, 0);
    	// FIT_XY with no padding or background stretches the stamp over the whole cell.
    	stampBtn.setScaleType(ImageView.ScaleType.FIT_XY);
    	stampBtn.setBackground(null);

        return stampBtn;
    }

}
