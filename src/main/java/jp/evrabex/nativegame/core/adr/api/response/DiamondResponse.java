/*
 * Parses a server reply whose body field holds a second, nested JSON string, and copies the
 * diamond counts and package id out of it. The base class checks the outer object and the status.
 * This class reads the body only when the status is 200, then drops the parsed object.
 */
package jp.evrabex.nativegame.core.adr.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public final class DiamondResponse extends JsonResponse
{
	public static String TOTAL_DIAMOND_KEY = "total_diamond";
	private static String  INCREASE_DIAMOND_KEY = "increase_diamond";
	public static String PACKAGE_ID_KEY = "package_id";
	private static String BODY_KEY = "body";

	public String body;
	public long totalDiamond = 0;
	public long increaseDiamond = 0;
	public String packageId = "";
	public String userId = "";

	/**
	 * JSON string should look like:
	 *{
	 *   "status" : 200,
	 *   "message" : "",
	 *   "body" : "{\"package_id\":\"<package id>\",\"increase_diamond\":10,\"total_diamond\":6000}"
	 *}
	 */
	@Override
	public final boolean parse(String json)
	{
		boolean success = true;
		if (!super.parse(json))
		{
			// invalid json object
			success = false;
		}
		else
		{
			// parse diamond values from the response body
			if (isSuccess())
			{
				try {
					body = this.json.optString(BODY_KEY);
					// The body is itself a JSON string, so it is parsed a second time here.
					JSONObject jsonBody = new JSONObject(body);
					// A numeric key that is absent reads as 0.
					this.totalDiamond = jsonBody.optLong(TOTAL_DIAMOND_KEY);
					this.increaseDiamond = jsonBody.optLong(INCREASE_DIAMOND_KEY);
					this.packageId = jsonBody.optString(PACKAGE_ID_KEY);
				}
				catch(JSONException e) {
					// A body that fails to parse is only printed; the fields keep their earlier
					// values and parse still returns true.
					e.printStackTrace();
				}
			}
			// stop referring to json object
			this.json = null;
		}
		return success;
	}
}
