// Stand-in for the Baidu map search SDK's MKPoiResult: the stand-in search never gives one, so it holds nothing.
package com.baidu.mapapi.search;

public class MKPoiResult {
}
