/*
 * Checks the overlay layer on top of the map: a layout with a background image, image buttons kept
 * by slot number, and a dialog panel holding its own buttons. The manager is a static singleton,
 * so setup resets it, creates it and adds the top layout on the GL thread, and teardown removes
 * the layout and nulls the instance. Clicks are observed through the engine's button callback,
 * which carries the slot number.
 */
package com.evtevel.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.ImageButton;

import com.zallarix.location.Device;
import com.zallarix.mengjing.gp.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Game;
import stubs.engine.EngineRecord;

/** The overlay over the map: its background, image buttons, and a dialog panel with buttons. */
@RunWith(RobolectricTestRunner.class)
public class MapOverlayTest {

	private GameActivity game;
	/**
	 * One 20 by 10 PNG serves as background, button and dialog image throughout.
	 */
	private final byte[] image = Device.png(20, 10);

	@Before
	public void start() throws Exception {
		// The singleton may be left over from another test class; nulling it makes the create call
		// build a fresh manager.
		DYMapViewManager.instance = null;
		game = Game.start();
		Game.onGlThread(game, new Runnable() {
			public void run() {
				DYMapViewManager.createDYMapViewManager();
				DYMapViewManager.addTopLayout(true, image);
			}
		});
	}

	@After
	public void clean() throws Exception {
		Game.onGlThread(game, new Runnable() {
			public void run() {
				DYMapViewManager.removeTopLayout();
			}
		});
		DYMapViewManager.instance = null;
	}

	private int clicked(ImageButton button) throws Exception {
		// The callback may arrive on another thread, so the record is cleared first and then
		// awaited for up to five seconds.
		EngineRecord.clear();
		button.performClick();
		return (Integer) EngineRecord.await("nativeOnButtonCallback", 5000).args[0];
	}

	@Test
	public void aButtonReportsItsSlotAndGoesWithoutADialog() throws Exception {
		assertNotNull(DYMapViewManager.instance.overlayLayout.getBackground());
		Game.onGlThread(game, new Runnable() {
			public void run() {
				DYMapViewManager.addButton(3, image, 10, 20, 60, 40, false, 0, 0);
			}
		});
		// Buttons are stored by slot in the buttons map and parented directly to the overlay
		// layout.
		ImageButton button = DYMapViewManager.instance.buttons.get(3);
		assertEquals(DYMapViewManager.instance.overlayLayout, button.getParent());
		assertEquals(3, clicked(button));

		Game.onGlThread(game, new Runnable() {
			public void run() {
				// Removing by slot both detaches the view and drops it from the map.
				DYMapViewManager.removeButton(3);
			}
		});
		assertNull(button.getParent());
		assertNull(DYMapViewManager.instance.buttons.get(3));
	}

	@Test
	public void dialogButtonsReportTheirSlotAndGoWithTheDialog() throws Exception {
		Game.onGlThread(game, new Runnable() {
			public void run() {
				DYMapViewManager.addDialog(image, 0, 0, 300, 200, false, 0, 0);
				DYMapViewManager.addButtonToDialog(5, image, 20, 20, 50, 30, false, 0, 0);
				DYMapViewManager.addButtonToDialog(6, image, 100, 20, 50, 30, false, 0, 0);
			}
		});
		// Dialog buttons live in their own slot map and are parented to the dialog layout, not to
		// the overlay.
		ImageButton five = DYMapViewManager.instance.dialogButtons.get(5);
		ImageButton six = DYMapViewManager.instance.dialogButtons.get(6);
		assertEquals(DYMapViewManager.instance.dialogLayout, five.getParent());
		assertEquals(5, clicked(five));

		Game.onGlThread(game, new Runnable() {
			public void run() {
				// The same removeButton call also reaches slots in the dialog map, detaching
				// button 5 from the dialog.
				DYMapViewManager.removeButton(5);
			}
		});
		assertNull(five.getParent());
		Game.onGlThread(game, new Runnable() {
			public void run() {
				// Removing the dialog nulls its layout and empties the dialog-button map; button 6
				// stays inside the detached dialog layout, whose own parent is now null.
				DYMapViewManager.removeDialog();
			}
		});
		assertNull(DYMapViewManager.instance.dialogLayout);
		assertNull(six.getParent().getParent());
		assertEquals(0, DYMapViewManager.instance.dialogButtons.size());
	}
}
