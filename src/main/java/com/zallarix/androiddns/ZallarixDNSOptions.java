package com.zallarix.androiddns;

/**
 * Options of ZallarixDNSClient. The push service uses the defaults.
 */
public class ZallarixDNSOptions {
}
