/*
 * Posts a message, with an optional image file, to Facebook through a static SocialAuthAdapter.
 * When the sign-in dialog completes, ResponseFacebookListener sends either a text-only status
 * update or a Bitmap decoded from imagePath; StatusUpdateListener and ImageUploadListener log the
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

public final class ShareFB
{
    /**
     * Static, so every ShareFB instance shares one adapter; it is null until assigned.
     */
    public static SocialAuthAdapter adapter = null;

    Context context = null;
    private String message;
	private String imagePath;
	/**
	 * Turns true on the first failed or status-less result; nothing here sets it back to false.
	 */
	private boolean completed = false;
    private Callback callback = null;

    public ShareFB()
    {
    }

   /**
    * Keeps its own message copy: the image upload posts that copy, while the text-only update
    * posts the outer message field.
    */
   private final class ResponseFacebookListener implements DialogListener {
		private String message;
	    public ResponseFacebookListener(String message)
	    {
	         this.message = message;
	    }

        public void onComplete( Bundle values )
        {
        	Logger.debug("TW path = " + ShareFB.this.imagePath);
        	// A null or empty imagePath selects a text-only update; any other path tries the image
        	// upload.
        	if( ShareFB.this.imagePath == null || ShareFB.this.imagePath.equals( "" ) )
        	{
        		ShareFB.adapter.updateStatus( ShareFB.this.message, new StatusUpdateListener(), false);
        	}
        	else
        	{
        		try
            	{
                	// 画像ファイルから Bitmap データ生成
                	File file = new File( ShareFB.this.imagePath );
                	// A missing file posts nothing and no result listener runs, so completed stays
                	// as it was.
                	if( file.exists() ) {
         		    	FileInputStream fis = new FileInputStream(file);
         		    	Bitmap bitmap = BitmapFactory.decodeStream(fis);
         		    	fis.close();

         		    	adapter.uploadImageAsync(message,"icon.png",bitmap,0, new ImageUploadListener());
                	}
            	}
            	catch(Exception ex)
            	{
            		// Errors opening, decoding or closing the file are only logged.
            		Logger.debug( ex.getMessage() );
            	}
            }
        }

        public void onError( SocialAuthError value )
        {
	        Logger.debug("ResponseFacebookListener failed");
        }

        public void onCancel()
        {
        }

        public void onBack()
        {
        }
    } // Response

    /**
     * Result of the text-only update: 200, 201 and 204 count as success and are only logged; null,
     * any other status, or onError sets completed.
     */
    private final class StatusUpdateListener implements SocialAuthListener<Integer> {

        @Override
        public void onExecute(String provider, Integer status) {
        	Logger.debug( String.valueOf( status) );
        	// Example: status 500 falls to the last branch, logs and sets completed; 204 only logs
        	// success.
        	if( status == null )
        	{
        		Logger.debug("status == null");
        		if( !ShareFB.this.completed )
            	{
            		ShareFB.this.completed = true;
            	}
        	}
        	else if( status == 200 || status == 201 || status == 204 )
        	{
        		Logger.debug("post twitter success");
        	}
            else
            {
            	Logger.debug("Image not Uploaded");
        		if( !ShareFB.this.completed )
            	{
            		ShareFB.this.completed = true;
            	}
            }
        }

        public void onError(SocialAuthError e)
        {
        	Logger.debug("post twitter failed");
    		if( !ShareFB.this.completed )
        	{
        		ShareFB.this.completed = true;
        	}
        }
    }

    /**
     * Same status rules for the image upload, except that onError logs nothing.
     */
    private final class ImageUploadListener implements SocialAuthListener<Integer> {

        @Override
        public void onExecute(String provider, Integer status) {
        	Logger.debug( String.valueOf( status) );
        	if( status == null )
        	{
        		Logger.debug("status == null");
        		if( !ShareFB.this.completed )
            	{
            		ShareFB.this.completed = true;
            	}
        	}
        	else if( status == 200 || status == 201 || status == 204 )
        	{
        		Logger.debug("post twitter success");
        	}
            else
            {
            	Logger.debug("Image not Uploaded");
        		if( !ShareFB.this.completed )
            	{
            		ShareFB.this.completed = true;
            	}
            }
        }

        public void onError(SocialAuthError e)
        {
    		if( !ShareFB.this.completed )
        	{
        		ShareFB.this.completed = true;
        	}
        }
    }
} // class
