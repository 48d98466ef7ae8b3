package jp.evrabex.nativegame.core.adr.billing.model;

/**
 * Thrown by the billing helper's blocking calls; carries the BillingResult to report.
 */
public final class BillingException extends Exception {
	public BillingResult result;

	public BillingException(int response, String message) {
		this(response, message, null);
	}

	public BillingException(int response, String message, Exception cause) {
		super(message, cause);
		this.result = new BillingResult(response, message);
	}
}
