/*
 * Stand-in for Google Play licensing (LVL, com.google.android.vending.licensing): no licence
 * server is reachable here. Obfuscator: how a policy hides what it stores.
 */
package com.google.android.vending.licensing;

public interface Obfuscator {
}
