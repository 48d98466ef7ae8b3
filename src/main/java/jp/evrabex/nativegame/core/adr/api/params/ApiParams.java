/*
 * Holds the parameters of one API call. Each subclass sets path in its constructor, stores values
 * through put and overrides createResponse to choose the response type. The base createResponse
 * throws a checked Exception without declaring it. getUrl returns path alone for POST, or path
 * plus a query string built from the same values map for GET.
 */
package jp.evrabex.nativegame.core.adr.api.params;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import jp.evrabex.nativegame.core.adr.api.response.JsonResponse;
import jp.evrabex.nativegame.core.adr.log.Logger;

public class ApiParams {

	/** 指定のデータ格納用マップ */
	public Map<String, Object> values = new HashMap<String, Object>();
	
    String path;

	/**
	 * レスポンスを作成する処理
	 */
	public JsonResponse createResponse() {
		throw ApiParams.<RuntimeException>sneakyThrow(new Exception("Unhandle"));
	}
	
	/**
	 * URLを取得します
	 */
	public final String getUrl(boolean isGET) {
		// For example, path "/a" with values {x=1} gives "/a?x=1" for GET, and with no values it
		// gives "/a?".
		return (!isGET) ? (path) : (path + "?" + buildQuery());
	}
	
	/**
	 * 値を設定します
	 */
	protected final void put(String key, Object val) {
		values.put(key, val);
	}
	
	/**
	 * クエリ文字列を組み立てます
	 */
	private String buildQuery() {
    	
    	String ret = "";
    	
    	try {
    	if (values.isEmpty() == false) {

    		StringBuilder builder = new StringBuilder();
    		
    		boolean isFirst = true;
    		// HashMap order is unspecified, so parameter order in the query can vary; values are
    		// UTF-8 URL-encoded but keys are not.
    		for (String key : values.keySet()) {
        		
    			Object entry = values.get(key);
        		
    			if (isFirst == true) {
            		
    				builder.append(key + "=" + URLEncoder.encode(entry.toString(), "utf-8"));
                    isFirst = false;
                    continue;
    			}
        		
    			builder.append("&" + key + "=" + URLEncoder.encode(entry.toString(), "utf-8"));
        	}
    		
    		ret = builder.toString();
    		
    		Logger.verbose(ret);
    		
    	}
    	} catch (UnsupportedEncodingException e) {
    		throw ApiParams.<RuntimeException>sneakyThrow(e);
    	}
    	
    	return ret;

	}

	/**
	 * チェック例外を宣言なしでそのまま投げます
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is erased at runtime, so the original Throwable is thrown unchanged; the return
		// type only lets callers write throw.
		throw (T) thrown;
	}
}
