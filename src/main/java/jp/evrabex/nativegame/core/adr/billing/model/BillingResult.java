package jp.evrabex.nativegame.core.adr.billing.model;

import jp.evrabex.nativegame.core.adr.billing.InAppBillingHelper;

/**
 * Represents the result of an in-app billing operation.
 * A BillingResult consists of a response code
 * and a message (optional).
 */
public final class BillingResult {
	public int responseCode;
	String message;

	/**
	 * Constructor
	 * @param response given response code
	 * @param message optional message associated with the response
	 */
	public BillingResult(int response, String message) {
		this.responseCode = response;
		if (message == null || message.trim().length() == 0) {
			this.message = InAppBillingHelper.responseCodeToString(response);
		} else {
			this.message = message + " (response: " + InAppBillingHelper.responseCodeToString(response) + ")";
		}
	}

	/**
	 * @return true if the result represents a success
	 */
	public final boolean isSuccess() {
		return responseCode == 0;
	}

	/**
	 * @return true if the result represents a failure
	 */
	public final boolean isFailure() {
		return !isSuccess();
	}

	/**
	 * @return the full message representation of the result
	 */
	@Override
	public final String toString() {
		return "BillingResult: " + message;
	}
}
