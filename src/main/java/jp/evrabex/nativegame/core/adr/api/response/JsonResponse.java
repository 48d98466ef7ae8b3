/*
 * Base parser for the server's JSON replies. It checks the string, builds a JSONObject and records
 * whether the status is 200, keeping the object in the protected json field for subclasses. The
 * return value of parse says whether the text was valid JSON; isSuccess says whether the status
 * was 200.
 */
package jp.evrabex.nativegame.core.adr.api.response;

import jp.evrabex.nativegame.core.adr.log.Logger;

import org.json.JSONObject;

public class JsonResponse
{
	protected JSONObject json = null;
	protected String errorMessage = null;
	protected boolean success = false;

	public final String getErrorMessage()
	{
		return errorMessage;
	}

	public final boolean isSuccess()
	{
		return success;
	}

	/**
	 * JSON string should look like:
	 * { “status” : 400,
	 *   “message” : “Error message”,
	 *   “body” : {}
	 * }

	 * @param json : JSON string body of http response body
	 * @return false if unmarshal fail
	 */
	public boolean parse(String json)
	{
		boolean success = true;
		if (json == null || json.length() <= 0)
		{
			this.errorMessage = "Json string is null or empty";
			success = false;
		}
		else
		{
			try {
				Logger.d(this.getClass().getSimpleName() + json);
				this.json = new JSONObject(json);
				if (this.json != null)
				{
					// A missing or non-numeric status reads as 0 and so counts as failure. The
					// message then comes from the reply, or from the default text when the reply
					// has none.
					int status = this.json.optInt("status");
					// Success with 200
					if (status == 200)
					{
						this.success = true;
					}
					else
					{
						this.errorMessage = this.json.optString("message", "Server response: NOT success");
					}
				}
				else
				{
					this.errorMessage = "Cannot convert json string to json object";
					success = false;
				}
			} catch (Exception e) {
				// Malformed JSON lands here, so parse returns false and the message names the
				// exception.
				this.errorMessage = "Error init json object from json string: " + e.toString();
				Logger.e(e);
				success = false;
			}
		}
		return success;
	}
}
