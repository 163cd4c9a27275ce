/*
 * Checks a column's favourites reached from the user centre. The list shows two titles, and a row
 * opens ActInfoDetail with that info's id. In edit mode, deleting the first row and confirming the
 * dialog removes it on screen, shows a toast and drops it on the server. rows reads only
 * ItemMyCollectionList children. favouritesOnServer POSTs an empty body to the favourites query
 * and collects the ids in server order.
 */
package com.draderel.iappk.generalgateway.act;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.draderel.iappk.generalgateway.PortalTest;
import com.draderel.iappk.generalgateway.widget.ItemMyCollectionList;
import com.mdx.mobile.Frame;
import com.xcecs.iappk.f1f1e142c1cddb4db39ccc17033fe3b09d.R;
import com.xcecs.wifi.probuffer.portal.MPInfoList;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActMyCollectionListTest extends PortalTest {

	/** a column's favourites from the user centre; a row opens its info; delete: the row goes, also on the server */
	@Test
	public void deleteRemovesTheFavourite() throws Exception {
		ViewGroup columns = (ViewGroup) start(ActMyHomeInfo.class).findViewById(R.id.lay_columns);
		waitFor(() -> columns.getChildCount() > 0);
		// The first column entry opens that column's favourites.
		columns.getChildAt(0).performClick();
		ActMyCollectionList favs = follow(started());
		ListView list = (ListView) favs.findViewById(R.id.list);
		waitFor(() -> rows(list).size() == 2);
		assertEquals(Arrays.asList("城市新地标开放", "新能源车展"), rows(list));

		// Row 1 is 新能源车展, whose info id is 103.
		list.getChildAt(1).performClick();
		Intent detail = started();
		assertEquals(ActInfoDetail.class, classOf(detail));
		assertEquals("103", detail.getStringExtra("infoId"));

		// head_right3 switches to edit mode, and its label then reads 完成.
		favs.findViewById(R.id.head_right3).performClick();
		Button edit = (Button) favs.findViewById(R.id.head_right3);
		assertEquals("完成", edit.getText().toString());
		list.getChildAt(0).findViewById(R.itemcate.btn_del).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The row is removed only after the dialog's positive button.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(list).equals(Arrays.asList("新能源车展")));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The server now lists 103 and 121. 121 was not a row of this column's list, so the query
		// returns favourites beyond the column.
		assertEquals(Arrays.asList("103", "121"), favouritesOnServer());
	}

	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			if (list.getChildAt(i) instanceof ItemMyCollectionList) out.addAll(texts(list.getChildAt(i)));
		return out;
	}

	/** ids of every favourite, as the server lists them */
	private static List<String> favouritesOnServer() throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Frame.SERVER + "MPInfoList?isFavorites=1").openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().close();
		List<String> ids = new ArrayList<>();
		try (InputStream in = c.getInputStream()) {
			// readAllBytes takes the whole reply before it is parsed as one MsgInfoDetail.
			for (MPInfoList.MsgInfo i : MPInfoList.MsgInfoDetail.parseFrom(in.readAllBytes()).getInfoListList()) ids.add(i.getId());
		}
		return ids;
	}
}
