/*
 * Posts a message, with an optional image file, to Twitter through a static SocialAuthAdapter.
 * ResponseTwitterDirectListener reacts to the completed sign-in dialog by sending either a
 * text-only status update or a Bitmap decoded from imagePath; the two result listeners log the
 * outcome and set completed on failure.
 */
package jp.evrabex.nativegame.core.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;

import jp.evrabex.nativegame.core.adr.log.Logger;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

/**
 * Twitter Share
 * @ingroup utils
 */
public final class ShareTwitter
{
    Context context = null;
    /**
     * Static and shared by all instances; the listeners reach it through ShareTwitter.this, which
     * still reads this single field.
     */
    public static SocialAuthAdapter adapter = null;
    private String message;
	private String imagePath;
	/**
	 * Turns true on the first failed or status-less result and is never reset here.
	 */
	private boolean completed = false;
    private Callback callback = null;

    /**
       デフォルトコンストラクタ
     */
    public ShareTwitter()
    {
    }

   /**
    * Keeps its own message copy: the image upload posts that copy, while the text-only update
    * posts the outer message field.
    */
   private final class ResponseTwitterDirectListener implements DialogListener {
		private String message;
	    public ResponseTwitterDirectListener(String message) {
	         this.message = message;
	    }

       public void onComplete(Bundle values) {
    	   Logger.debug("TW path = " + ShareTwitter.this.imagePath);
        	// A null or empty imagePath means a text-only update; any other path tries the image
        	// upload.
        	if( ShareTwitter.this.imagePath == null || ShareTwitter.this.imagePath.equals( "" ) )
        	{
        		ShareTwitter.this.adapter.updateStatus( ShareTwitter.this.message, new StatusUpdateListener(), false);
        	}
        	else
        	{
        		try
            	{

                	// 画像ファイルから Bitmap データ生成
                	File file = new File( ShareTwitter.this.imagePath );
                	// If the file is missing nothing is posted and no result listener runs.
                	if( file.exists() ) {
         		    	FileInputStream fis = new FileInputStream(file);
         		    	Bitmap bitmap = BitmapFactory.decodeStream(fis);
         		    	fis.close();
         		    	ShareTwitter.this.adapter.uploadImageAsync(this.message,"icon.png",bitmap,0, new ImageUploadListener());
                	}

            	}
            	catch(Exception ex)
            	{
            		// Errors opening, decoding or closing the file are only logged; completed is
            		// not touched.
            		Logger.debug( ex.getMessage() );
            	}		
        	}
       }

       public void onError(SocialAuthError value)
       {
      	   Logger.debug("ResponseTwitterDirectListener failed");
       }

       public void onCancel()
       {
       }

       public void onBack()
       {
       }
    } // Response

    /**
     * Treats 200, 201 and 204 as success; null, any other status, or onError sets completed.
     */
    private final class StatusUpdateListener implements SocialAuthListener<Integer> {

        @Override
        public void onExecute(String provider, Integer status) {
        	if( status == null )
        	{
        		Logger.debug("status == null");
        		if( !ShareTwitter.this.completed )
            	{
            		ShareTwitter.this.completed = true;
            	}
        	}
        	else if( status == 200 || status == 201 || status == 204 )
        	{
        		Logger.debug("post twitter success: status = " + status );
        	}
            else
            {
            	Logger.debug("Image not Uploaded: status = " + status );
        		if( !ShareTwitter.this.completed )
            	{
            		ShareTwitter.this.completed = true;
            	}
            }
        }

        public void onError(SocialAuthError e)
        {
        	Logger.debug("post twitter failed");
    		if( !ShareTwitter.this.completed )
        	{
        		ShareTwitter.this.completed = true;
        	}
        }
    }

    /**
     * Same status rules for the image upload; 201 logs "201" then success, while 403 logs and sets
     * completed.
     */
    private final class ImageUploadListener implements SocialAuthListener<Integer> {

        @Override
        public void onExecute(String provider, Integer status) {
        	if( status == null )
        	{
        		Logger.debug("status == null");
        		if( !ShareTwitter.this.completed )
            	{
            		ShareTwitter.this.completed = true;
            	}
        	}
        	else if( status == 200 || status == 201 || status == 204 )
        	{
        		Logger.debug(String.valueOf(status));
        		Logger.debug("post twitter success");
        	}
            else
            {
            	Logger.debug(String.valueOf(status));
            	Logger.debug("Image not Uploaded");
        		if( !ShareTwitter.this.completed )
            	{
            		ShareTwitter.this.completed = true;
            	}
            }
        }

        public void onError(SocialAuthError e)
        {
    		// Only the first failure logs the error message; once completed is true, later errors
    		// are silent.
    		if( !ShareTwitter.this.completed )
        	{
                Logger.debug("onError Image not Uploaded e = " + e.getMessage() );
        		ShareTwitter.this.completed = true;
        	}
        }
    }
} // class
