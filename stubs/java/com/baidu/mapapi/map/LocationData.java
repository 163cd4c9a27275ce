// Stand-in for the Baidu map SDK's LocationData (the "my location" overlay's data): callers only
// create it, so it holds nothing.
package com.baidu.mapapi.map;

public class LocationData {
}
