/*
 * Writes one byte array to a file path on an AsyncTask worker thread, optionally checking its MD5
 * first, and reports on the UI thread whether the write produced the expected status string. The
 * status starts as successStatus and is replaced by an error name on a checksum mismatch or an
 * exception.
 */
package jp.evrabex.nativegame.core.adr.download;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.evrabex.nativegame.core.android.utils.AndroidAppUtils;

/**
 * byte配列をファイルに出力するAsyncTask
 */
public final class FileWriterTask extends AsyncTask {

	private Context context;

	private String url;
	private String filePath;
    private String expectedChecksum;
	private String successStatus;
	private String tag;
    private FileSaveCallback listener = null;

	public FileWriterTask(Context context, String url, String filePath, String successStatus, String expectedChecksum, String tag, FileSaveCallback listener) {
		this.context = context;
		this.listener = listener;
		this.url = url;
        this.filePath = filePath;
		this.expectedChecksum = expectedChecksum;
        this.successStatus = successStatus;
		this.tag = tag;
	}

	/**
	 * Only params[0] is written. The returned status equals successStatus only when nothing
	 * failed; otherwise it is "ErrorChecksum" or the name of the caught exception's kind.
	 */
	private String writeFile(byte[]... params) {
		String status = successStatus;
        BufferedOutputStream os = null;
		try {
            // A null or empty checksum skips verification and writes the bytes as they are.
            if (this.expectedChecksum == null || this.expectedChecksum.equals("")) {
                FileOutputStream s = new FileOutputStream(this.filePath);
                os = new BufferedOutputStream(s);
                os.write(params[0]);
                os.flush();
            }else {
                //checksum
                AndroidAppUtils mAppUtils = AndroidAppUtils.getInstance(context);
                String md5Checksum = mAppUtils.md5Hex(params[0]);
                // The comparison ignores case, so the expected checksum may be given in upper or
                // lower case hex.
                if (md5Checksum.equalsIgnoreCase(this.expectedChecksum)) {
                    FileOutputStream s = new FileOutputStream(this.filePath);
                    os = new BufferedOutputStream(s);
                    os.write(params[0]);
                    os.flush();
                }else{
                    status = "ErrorChecksum";
                }
            }
        } catch (FileNotFoundException e) {
			status = "FileNotFoundException";
			e.printStackTrace();
		} catch (IOException e) {
			status = "IOException";
			e.printStackTrace();
		} catch (Exception e) {
			status = "Exception";
			e.printStackTrace();
		} finally {
			try {
				// os stays null when no stream was opened, for example on a checksum mismatch;
				// closing the buffered stream also closes the file stream under it.
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return status;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Object doInBackground(Object[] params) {
		// The cast works because execute receives a byte[][], which becomes the varargs array
		// itself.
		return writeFile((byte[][]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
        String stringResult = (String) result;
		if (listener != null) {
            if (stringResult.equals(successStatus)) {
                listener.onSaved();
            }else{
                // successStatus is sent as the id, and DownloadResponseHandler sets it to the file
                // id.
                listener.onSaveFailed(url, successStatus);
            }
		}
		super.onPostExecute(stringResult);
	}
}
