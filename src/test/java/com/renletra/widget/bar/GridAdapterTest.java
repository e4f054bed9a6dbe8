/*
 * Checks the paged grid adapters of the bar: the face adapter splitting stored faces into pages,
 * and the tool adapter binding names, icons, a counter and tap actions. Each page is built through
 * instantiateItem and laid out before its cells are read.
 */
package com.renletra.widget.bar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletra.R;
import com.renletra.core.UserSession;
import com.renletra.emoji.Emoji;
import com.renletra.face.FaceManager;
import com.renletra.misc.ActionListener;
import com.renletra.widget.AdapterItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GridAdapterTest {

	private Activity activity;
	private FrameLayout pager;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		pager = new FrameLayout(activity);
		activity.setContentView(pager);
	}

	/**
	 * The GridView creates its child views only after measure and layout at 700 by 300, so
	 * getChildAt and findViewById on cells depend on these two calls.
	 */
	private GridView page(com.renletra.widget.BaseGridAdapter adapter, int index) {
		GridView grid = (GridView) adapter.instantiateItem(pager, index);
		grid.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 700, 300);
		return grid;
	}

	@Test
	public void facesFillPagesOfTwentyWithADeleteCell() {
		Bitmap dot = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		dot.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Adds 25 faces sharing one 16 px PNG, which fills one page and part of a second.
		for (int i = 0; i < 25; i++) {
			FaceManager.getInstance(activity).addEmoji(new Emoji("face" + i, png.toByteArray()));
		}
		FaceAdapter faces = new FaceAdapter(activity);

		// 25 faces at 20 per page need 2 pages.
		assertEquals(2, faces.getCount());
		GridView second = page(faces, 1);
		// The second page has 21 cells: 20 slots plus one at the end. Faces 20 to 24 fill cells 0
		// to 4, cell 5 onward has type 3, and cell 20 has type 1.
		assertEquals(21, second.getAdapter().getCount());
		FaceAdapter.FaceItem first = (FaceAdapter.FaceItem) second.getAdapter().getItem(0);
		assertEquals("face20", faces.getFaceName(first));
		assertEquals(1, ((FaceAdapter.FaceItem) second.getAdapter().getItem(20)).getType());
		assertEquals(3, ((FaceAdapter.FaceItem) second.getAdapter().getItem(5)).getType());
		ImageView image = (ImageView) second.getChildAt(0).findViewById(R.id.face);
		// The 16 px source bitmap is drawn 32 px wide in the cell.
		assertEquals(32, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void toolTapRunsItsActionAndTheCounterShowsWhenAboveZero() {
		// A one-element array acts as a counter the anonymous listener can change, since captured
		// locals cannot be reassigned.
		final int[] runs = new int[1];
		ArrayList<AdapterItem> tools = new ArrayList<AdapterItem>();
		tools.add(new ToolItem(R.drawable.sdk_send_face, "Photo", false, new ActionListener() {
			public void onAction() {
				runs[0]++;
			}
		}));
		tools.add(new ToolItem(-1, "Mail", true, null));
		ToolAdapter adapter = new ToolAdapter(activity);
		adapter.setItems(tools);
		// Only the tool created with true shows this counter; the other keeps its counter view
		// gone.
		UserSession.getInstance().getCounter().setCount(3);

		GridView grid = page(adapter, 0);
		// Both tools fit on one page.
		assertEquals(1, adapter.getCount());
		View mail = grid.getChildAt(1);
		assertEquals("Mail", ((TextView) mail.findViewById(R.id.name)).getText().toString());
		assertEquals(View.VISIBLE, mail.findViewById(R.id.counter).getVisibility());
		assertEquals("3", ((TextView) mail.findViewById(R.id.counter)).getText().toString());
		assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.counter).getVisibility());
		assertNotNull(((ImageView) grid.getChildAt(0).findViewById(R.id.tool)).getDrawable());

		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(1, runs[0]);
	}
}
