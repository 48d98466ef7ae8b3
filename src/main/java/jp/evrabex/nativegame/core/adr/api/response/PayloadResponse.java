package jp.evrabex.nativegame.core.adr.api.response;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayloadResponse extends JsonResponse
{
	private static String PAYLOAD_KEY 	= "payload";
	private static String BODY_KEY 		= "body";

	public String payload = null;

	/**
	 * JSON string should look like:
	 *{
	 *   "status" : 200,
	 *   "message" : "",
	 *   "body" : "{\"payload\":\"7ABBB666C6\"}"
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
			// parse payload from the response body
			if (isSuccess())
			{
				try {
					JSONObject jsonBody = new JSONObject(this.json.optString(BODY_KEY));
					this.payload = jsonBody.optString(PAYLOAD_KEY);
				}
				catch(JSONException e) {
					e.printStackTrace();
				}
			}
			// stop referring to json object
			this.json = null;
		}
		return success;
	}
}
