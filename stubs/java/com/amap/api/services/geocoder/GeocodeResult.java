/*
 * Stand-in for the AMap search SDK (com.amap.api.services): the answer of an address-to-position
 * search, which the project never asks.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
