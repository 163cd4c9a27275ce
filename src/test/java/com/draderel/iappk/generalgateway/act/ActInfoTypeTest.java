package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.widget.ListView;
import android.widget.TextView;

import com.draderel.iappk.generalgateway.F;
import com.draderel.iappk.generalgateway.PortalTest;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ActInfoTypeTest extends PortalTest {

	/** the category chosen level by level reaches the post screen as the path of the levels taken */
	@Test
	public void categoryPathFollowsTheLevels() {
		ActInfoRelease rel = start(ActInfoRelease.class, "columnId", "2", "contributeCheck", "1");
		TextView type = (TextView) rel.findViewById(R.id.tv_type);

		// Each level is a new ActInfoType. get() returns its activity.
		ActInfoType top = open(rel).get(), l2 = pick(top, "风景").get(), l3 = pick(l2, "山水").get();
		assertEquals("山水", ((TextView) l3.findViewById(R.id.head_title)).getText().toString());
		tap(l3, "漓江");
		waitFor(() -> "风景,山水,漓江".equals(type.getText().toString()));
		// F.infoTypeName is empty again after a choice, so the next pick starts a fresh path.
		assertTrue(F.infoTypeName.isEmpty());
		assertTrue(top.isFinishing() && l2.isFinishing() && l3.isFinishing());

		// back out of a level: its name leaves the path
		l2 = pick(open(rel).get(), "风景").get();
		// Destroying level 3 stands in for backing out of it.
		pick(l2, "山水").pause().stop().destroy();
		tap(l2, "城市");
		waitFor(() -> "风景,城市".equals(type.getText().toString()));

		// row 0 of a nested level ("全部") stands for the parent: the path ends at it
		tap(pick(open(rel).get(), "风景").get(), "全部");
		waitFor(() -> "风景".equals(type.getText().toString()));

		// a leaf at the top level: its own name
		tap(open(rel).get(), "人物");
		waitFor(() -> "人物".equals(type.getText().toString()));
		assertTrue(F.infoTypeName.isEmpty());
	}

	private static ActivityController<ActInfoType> open(ActInfoRelease rel) {
		rel.findViewById(R.id.rl_type).performClick();
		return next();
	}

	private static ActivityController<ActInfoType> pick(ActInfoType act, String name) {
		tap(act, name);
		return next();
	}

	private static ActivityController<ActInfoType> next() {
		// setup() runs create, start and resume, so the started level loads like a real screen.
		return Robolectric.buildActivity(ActInfoType.class, started()).setup();
	}

	static void tap(ActInfoType act, String name) {
		// Only visible children are searched. The click passes position and id i, and the test
		// fails with the name when no row has it.
		waitFor(() -> texts(act).contains(name));
		ListView list = (ListView) act.findViewById(R.infotype.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(name)) {
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
		fail(name);
	}
}
