/*
 * Tests the bar's layout, magnification, scrolling, clicks, item removal, docking and saving by
 * driving BarWindow with synthetic mouse events on the event thread. After each step the tests let
 * the animation settle, then check positions, sizes, painted pixels and printed output. Tests that
 * poke the panel during animation or hover tracking run their steps inside one event-thread task
 * or add sleeps so the scrolling can finish.
 */
package toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static toolbar.BarWindow.center;
import static toolbar.BarWindow.item;
import static toolbar.BarWindow.magnified;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.Test;

import toolbar.item.Item;
import toolbar.item.Item2D;

public class ToolBarTest {
	private final Item2D red = item(Color.RED, "red"), green = item(Color.GREEN, "green"),
			blue = item(Color.BLUE, "blue"), orange = item(Color.ORANGE, "orange");

	@Test
	public void showsItsItemsInARow() throws Exception {
		BarWindow w = new BarWindow(new DynamicToolBar(), red, green, blue);
		assertEquals(Arrays.asList(red, green, blue), w.shown());
		// The no-argument constructor gives items a base width of 60 and a left border inset of
		// 15.
		assertEquals(60, blue.getBaseDimension().width);
		assertEquals(red.getPosition().y, blue.getPosition().y);
		assertEquals(15, w.bar.getBorder().getBorderInsets(w.bar).left);
		w.bar.setBackground(Color.PINK);
		// A background set on the bar is passed on to the inner panel.
		assertEquals(Color.PINK, w.panel.getBackground());

		ImageIcon grip = new ImageIcon(new BufferedImage(12, 12, BufferedImage.TYPE_INT_ARGB));
		// The first number sets the base width to 40, and the 12-pixel grip icon sets the left
		// inset to 12.
		BarWindow small = new BarWindow(new DynamicToolBar(40, 80, grip, grip), orange);
		assertEquals(40, orange.getBaseDimension().width);
		assertEquals(12, small.bar.getBorder().getBorderInsets(small.bar).left);
	}

	@Test
	public void magnifiesTheIconUnderThePointer() throws Exception {
		BarWindow w = new BarWindow(new DynamicToolBar(), red, green, blue, orange);
		Point p = center(green);
		w.pointAt(p);
		assertSame(green, magnified(w.shown()));
		// Under the pointer the width is 60 × 1.5 = 90; blue, the neighbour, grows a little, while
		// orange, two items away, stays at 60.
		assertEquals(90, green.getPreferredSize().width);
		assertEquals(60, orange.getPreferredSize().width);
		assertTrue(blue.getPreferredSize().width > 60);
		// the hover outline is drawn on the icon under the pointer only
		assertEquals(0, w.painted(center(green).x, green.getPosition().y));
		assertNotEquals(0, w.painted(center(blue).x, blue.getPosition().y));
	}

	@Test
	public void scrollsABarLongerThanItsWindow() throws Exception {
		Item2D[] items = new Item2D[12];
		for (int i = 0; i < items.length; i++)
			items[i] = item(new Color(20 * i, 0, 0), "i" + i);
		// Twelve items of base width 60 make 720 pixels, wider than the 600-pixel window, so the
		// last ones start off screen.
		BarWindow w = new BarWindow(new DynamicToolBar(), items);
		Point end = new Point(w.panel.getWidth() - 60, 20);
		assertNotEquals(items[11], w.panel.getItemUnderTheMouse(end));
		w.pointAt(end);
		// Hovering near the right end scrolls the bar over time until the last item sits under the
		// pointer.
		Thread.sleep(2000);
		assertSame(items[11], w.panel.getItemUnderTheMouse(end));
		// items added and removed while the pointer moves leave the scrolling running
		Item2D extra = item(Color.CYAN, "cyan");
		// For one second, in a single event-thread task, pointer moves that step up to 199 pixels
		// back from the end are interleaved with adding and removing an item; afterwards hovering
		// near the left end must still scroll back to the first item.
		BarWindow.edt(() -> {
			long stop = System.currentTimeMillis() + 1000;
			for (int n = 0; System.currentTimeMillis() < stop; n++) {
				w.panel.dispatchEvent(new MouseEvent(w.panel, MouseEvent.MOUSE_MOVED, 0, 0, end.x - n % 200, 20, 0, false));
				w.bar.addItem2D(extra);
				w.bar.removeItem2D(extra);
			}
		});
		Point start = new Point(20, 20);
		w.pointAt(start);
		Thread.sleep(2000);
		assertSame(items[0], w.panel.getItemUnderTheMouse(start));
	}

	@Test
	public void leftClickRunsTheItemsAction() throws Exception {
		BarWindow w = new BarWindow(new DynamicToolBar(), red, green);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Output is captured because the item's action prints its image name, and it is restored
		// in finally so later tests print normally.
		System.setOut(new PrintStream(printed, true));
		try {
			w.mouse(MouseEvent.MOUSE_CLICKED, center(green), MouseEvent.BUTTON1);
			w.mouse(MouseEvent.MOUSE_CLICKED, center(green), MouseEvent.BUTTON2);
		} finally {
			System.setOut(out);
		}
		// Only one line is expected: the left click prints green.png and the middle click prints
		// nothing.
		assertEquals("green.png", printed.toString().trim());
	}

	@Test
	public void removesItemsByMenuAndByIndex() throws Exception {
		// With a null action and false flag, this item is the one the test expects to be
		// unremovable: no popup on right click and false from removeItem2D.
		Item2D fixed = new Item2D(new ImageIcon(), null, false);
		BarWindow w = new BarWindow(new DynamicToolBar(), red, fixed, green, blue);
		w.mouse(MouseEvent.MOUSE_CLICKED, center(red), MouseEvent.BUTTON3);
		// The open popup is the first element of the menu selection path, and its first entry
		// removes red.
		JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		BarWindow.edt(() -> ((JMenuItem) menu.getComponent(0)).doClick());
		assertEquals(Arrays.asList(fixed, green, blue), w.shown());

		// The selection is cleared so the next check sees only a menu the fixed item might open.
		BarWindow.edt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
		w.mouse(MouseEvent.MOUSE_CLICKED, center(fixed), MouseEvent.BUTTON3);
		assertEquals(0, MenuSelectionManager.defaultManager().getSelectedPath().length);
		assertFalse(w.bar.removeItem2D(fixed));
		// Index 0 now holds the fixed item, and the order checked below shows it stays.
		w.bar.removeItem(0);
		assertTrue(w.bar.removeItem2D(blue));
		assertEquals(Arrays.asList(fixed, green), w.shown());
		// removeAll leaves nothing to show.
		w.bar.removeAll();
		assertEquals(Arrays.asList(), w.shown());
	}

	@Test
	public void turnsToTheEdgeItIsDockedOn() throws Exception {
		BarWindow w = new BarWindow(new DynamicToolBar(), red, green, blue);
		int width = w.frame.getContentPane().getWidth(), height = w.frame.getContentPane().getHeight();
		// Each target point lies 3 pixels inside one edge of the content pane; NORTH comes last,
		// so the bar ends back where it started.
		Object[][] edges = { { new Point(3, height / 2), JToolBarPanel.WEST }, { new Point(width - 3, height / 2), JToolBarPanel.EAST },
				{ new Point(width / 2, height - 3), JToolBarPanel.SOUTH }, { new Point(width / 2, 3), JToolBarPanel.NORTH } };
		for (Object[] edge : edges) {
			// the grip is dragged to that edge
			Point to = SwingUtilities.convertPoint(w.frame.getContentPane(), (Point) edge[0], w.bar);
			// The press at (5,5) lands on the grip inside the 15-pixel border, and the drag and
			// release then take the bar to the target.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED, MouseEvent.MOUSE_RELEASED })
				BarWindow.edt(() -> w.bar.dispatchEvent(new MouseEvent(w.bar, id, 0, 0, id == MouseEvent.MOUSE_PRESSED ? 5 : to.x,
						id == MouseEvent.MOUSE_PRESSED ? 5 : to.y, 1, false, MouseEvent.BUTTON1)));
			BarWindow.settle();
			int orientation = (Integer) edge[1];
			assertEquals(orientation, w.panel.getOrientation());
			boolean upright = orientation == JToolBarPanel.WEST || orientation == JToolBarPanel.EAST;
			// An upright bar moves its 15-pixel grip border to the top, and a horizontal one has
			// none there.
			assertEquals(upright ? 15 : 0, w.bar.getBorder().getBorderInsets(w.bar).top);
			// the items follow the bar's axis and align on the docked edge, however magnified
			assertTrue(upright ? green.getPosition().y > red.getPosition().y : green.getPosition().x > red.getPosition().x);
			// Red stays wider than green after the drag, so the loop below checks alignment across
			// items of different sizes.
			assertTrue(red.getPreferredSize().width > green.getPreferredSize().width);
			for (Item item : Arrays.asList(red, green, blue))
				assertEquals(edge(orientation, red), edge(orientation, item));
		}
	}

	/**
	 * Gives the coordinate of the item's side on the docked edge: an EAST item at x=500 and 90
	 * wide gives 590.
	 */
	private static int edge(int orientation, Item item) {
		switch (orientation) {
		case JToolBarPanel.WEST: return item.getPosition().x;
		case JToolBarPanel.EAST: return item.getPosition().x + item.getPreferredSize().width;
		case JToolBarPanel.SOUTH: return item.getPosition().y + item.getPreferredSize().height;
		default: return item.getPosition().y;
		}
	}

	@Test
	public void keepsItsItemsInItsFolder() throws Exception {
		// The folder string ends with a separator, as in the "./" the example passes.
		String folder = Files.createTempDirectory("toolbar").toString() + File.separator;
		// After green is removed, toolbar.sav must exist in the folder.
		new BarWindow(new DynamicToolBar(folder), red, green, blue).bar.removeItem2D(green);
		assertTrue(new File(folder, "toolbar.sav").exists());
		// A new bar on the same folder loads the two remaining items, told apart by their action
		// names.
		List<Item2D> loaded = new BarWindow(new DynamicToolBar(folder)).shown();
		assertEquals(2, loaded.size());
		assertEquals("red", loaded.get(0).getAction().getValue(Action.NAME));
		assertEquals("blue", loaded.get(1).getAction().getValue(Action.NAME));
	}

	@Test
	public void magnifiesTheIconUnderThePointerAfterTheListChanges() throws Exception {
		BarWindow w = new BarWindow(new DynamicToolBar(), red, green, blue, orange);
		Item2D added = item(Color.CYAN, "cyan");
		// The added item is given a 60×60 base size like the others, so only the pointer decides
		// which item is widest.
		added.getBaseDimension().setSize(60, 60);
		// The pointer hovers first, so an item is already magnified when the list changes under
		// it.
		w.pointAt(new Point(550, 20));
		BarWindow.edt(() -> w.panel.addItem(added, 1));
		w.pointAt(center(added));
		assertSame(added, magnified(w.shown()));

		w.pointAt(new Point(550, 20));
		// Removing index 1 takes out the added item; hovering must then follow the shifted indices
		// to orange.
		BarWindow.edt(() -> w.bar.removeItem(1));
		w.pointAt(center(orange));
		assertSame(orange, magnified(w.shown()));
	}
}
