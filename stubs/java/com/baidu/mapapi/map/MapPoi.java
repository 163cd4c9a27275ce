// Stand-in for the Baidu map SDK's MapPoi (a tapped place of the base map): the stand-in map has
// no base map places, so it holds nothing.
package com.baidu.mapapi.map;

public class MapPoi {
}
