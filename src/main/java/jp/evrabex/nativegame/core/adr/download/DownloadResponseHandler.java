/*
 * Starts a background FileWriterTask for each set of downloaded bytes and routes its result
 * through a FileSaveListener to the DownloadCallback.
 */
package jp.evrabex.nativegame.core.adr.download;

/**
 * ダウンロードの完了の処理
 */
public final class DownloadResponseHandler implements ResponseCallback<byte[]> {
	final DownloadCallback callback;
    final DownloadErrorHandler helper;

    final String url;

    public DownloadResponseHandler(DownloadErrorHandler helper, final String url, DownloadCallback callback) {
        super();

        this.helper = helper;

        this.url = url;
        this.callback = callback;
    }

	@Override
	public void onBytesReceived(byte[] response, String fileName, String fileId, String checksum, String tag) {
		// ダウンロードしたbyte配列をファイルに出力
        final FileWriterTask writeTask = new FileWriterTask(helper.context, url , fileName , fileId, checksum, tag, new FileSaveListener(helper, callback , fileId , url));
        writeTask.execute(new byte[][]{response});
	}
}
