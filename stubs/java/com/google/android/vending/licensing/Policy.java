/*
 * Stand-in for Google Play licensing (LVL): the answer code of a refused check.
 */
package com.google.android.vending.licensing;

public interface Policy {
	int NOT_LICENSED = 0x0231;
}
