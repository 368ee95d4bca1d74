// Stand-in (stubs/) for the AMap search SDK's walk-route result: the callers only receive it in an empty handler.
package com.amap.api.services.route;

public class WalkRouteResult {
}
