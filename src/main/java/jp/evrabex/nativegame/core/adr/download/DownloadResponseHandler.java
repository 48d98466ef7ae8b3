package jp.evrabex.nativegame.core.adr.download;

/**
 * ダウンロードの完了の処理
 */
public final class DownloadResponseHandler implements ResponseCallback<byte[]> {
	final DownloadCallback callback;
    final DownloadErrorHandler helper;

    final String fileId;

    public DownloadResponseHandler(DownloadErrorHandler helper, final String fileId, DownloadCallback callback) {
        super();

        this.helper = helper;

        this.fileId = fileId;
        this.callback = callback;
    }

	@Override
	public void onBytesReceived(byte[] response, String url , String checksum, String savePath, String tag) {
		// ダウンロードしたbyte配列をファイルに出力
        final FileWriterTask writeTask = new FileWriterTask(helper.context, fileId , url , checksum, savePath, tag, new FileSaveListener(helper, callback , checksum , fileId));
        writeTask.execute(new byte[][]{response});
	}
}
