// A plain stand-in for the AMap Search SDK (not the real SDK): a parameter type only.
package com.amap.api.services.route;

public class BusRouteResult {
}
