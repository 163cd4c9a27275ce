// Stand-in for the Baidu map search SDK's MKRoutePlan: one plan of a route search, made of routes.
package com.baidu.mapapi.search;

import java.util.Arrays;
import java.util.List;

public class MKRoutePlan {
	private final List<MKRoute> routes;

	MKRoutePlan(MKRoute... routes) {
		this.routes = Arrays.asList(routes);
	}

	public MKRoute getRoute(int index) {
		return routes.get(index);
	}
}
