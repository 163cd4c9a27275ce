// Stand-in for the Baidu map search SDK's MKWalkingRouteResult: the answer of a walking search.
package com.baidu.mapapi.search;

import java.util.Arrays;
import java.util.List;

public class MKWalkingRouteResult {
	private final MKPlanNode start;
	private final List<MKRoutePlan> plans;

	MKWalkingRouteResult(MKPlanNode start, MKRoutePlan... plans) {
		this.start = start;
		this.plans = Arrays.asList(plans);
	}

	public MKPlanNode getStart() {
		return start;
	}

	public MKRoutePlan getPlan(int index) {
		return plans.get(index);
	}
}
