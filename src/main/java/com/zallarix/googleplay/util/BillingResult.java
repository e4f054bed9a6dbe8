package com.zallarix.googleplay.util;

/** The result of the billing support check in setup. */
public class BillingResult extends ResultInfo {
	public BillingResult(int response, String message) {
		super(response, message);
	}
}
