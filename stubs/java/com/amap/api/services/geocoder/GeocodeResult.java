// Stand-in (stubs/) for the AMap search SDK's forward-geocode result: the callers only receive it, so it has no members.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
