/*
 * Tests drag and drop on the bar's panel by sending synthetic drag, drop and click events through
 * BarWindow. Each test builds a fresh window with coloured items and, in most cases, calls dragTo
 * before drop, so the hovered item decides where the dropped data goes. The cases covered are an
 * item dropped in a new place, an item dropped on itself, a file dropped onto the bar, and a
 * refused text drop. After each drop the tests read the order of items and the painted pixels.
 */
package toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static toolbar.BarWindow.center;
import static toolbar.BarWindow.item;

import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import action.ActionRunWinProg;
import toolbar.item.Item2D;
import toolbar.listener.ToolbarListener;

public class DragAndDropTest {
	/**
	 * JUnit makes a new instance for each test method, so every test gets fresh items that belong
	 * to no other bar.
	 */
	private final Item2D red = item(Color.RED, "red"), green = item(Color.GREEN, "green"),
			blue = item(Color.BLUE, "blue"), orange = item(Color.ORANGE, "orange");

	/** Just before this item: over the first half of it. */
	private static Point before(Item2D item) {
		// The point is 5 pixels inside the item's left side, at the same y of 20 that
		// BarWindow.shown scans; an item at x=75 gives (80,20).
		return new Point(item.getPosition().x + 5, 20);
	}

	@Test
	public void reordersAnItemDroppedAlongTheBar() throws Exception {
		BarWindow w = new BarWindow(new DynamicToolBar(), red, green, blue, orange);
		w.dragTo(before(orange));
		// the indicator stands just before orange
		assertEquals(0, w.painted(orange.getPosition().x - 5, 20));
		// The item itself is passed as the dropped data, so it moves from index 0 to just before
		// orange.
		w.drop(before(orange), red);
		assertEquals(Arrays.asList(green, blue, red, orange), w.shown());
		// After the drop the pixel just before orange is no longer black, so the indicator is
		// gone.
		assertNotEquals(0, w.painted(orange.getPosition().x - 5, 20));
	}

	@Test
	public void keepsAnItemDroppedOnItself() throws Exception {
		BarWindow w = new BarWindow(new DynamicToolBar(), red, green, blue);
		w.dragTo(before(green));
		// Dropping green just before its own position leaves the order unchanged.
		w.drop(before(green), green);
		assertEquals(Arrays.asList(red, green, blue), w.shown());
	}

	@Test
	public void addsALauncherForADroppedFile() throws Exception {
		// The script only touches a marker file in a fresh temp directory, so the marker's
		// existence shows that the launcher really ran it through /bin/sh.
		File marker = new File(Files.createTempDirectory("launched").toFile(), "ran");
		File script = File.createTempFile("launcher", ".sh");
		Files.writeString(script.toPath(), "#!/bin/sh\ntouch " + marker + "\n");
		assertTrue(script.setExecutable(true));
		Transferable files = files(script);

		BarWindow w = new BarWindow(new DynamicToolBar(), red, green, blue);
		w.dragTo(before(green));
		// The dropped file list goes just before the hovered green, at index 1.
		w.drop(before(green), files);
		List<Item2D> shown = w.shown();
		assertEquals(4, shown.size());
		Item2D launcher = shown.get(1);
		assertEquals(Arrays.asList(red, launcher, green, blue), shown);
		assertTrue(launcher.getAction() instanceof ActionRunWinProg);
		// its icon is the file's system icon, painted where the item stands
		assertNotEquals(w.painted(launcher.getPosition().x - 2, 40), w.painted(center(launcher).x, center(launcher).y));
		// A left click on the launcher starts the program, which runs apart from the test, so the
		// loop below polls for the marker for up to 50 × 100 ms = 5 s.
		w.mouse(MouseEvent.MOUSE_CLICKED, center(launcher), MouseEvent.BUTTON1);
		for (int i = 0; i < 50 && !marker.exists(); i++)
			Thread.sleep(100);
		assertTrue(marker.exists());

		// dropped where no icon was hovered, the file goes first, where the indicator starts
		BarWindow fresh = new BarWindow(new DynamicToolBar(), red);
		// No dragTo comes first, so no icon was hovered when the drop arrives.
		fresh.drop(new Point(2, 20), files);
		// With red at index 1, the launcher must have gone to index 0.
		assertSame(red, fresh.shown().get(1));
	}

	@Test
	public void leavesDragModeAfterARefusedDrop() throws Exception {
		BarWindow w = new BarWindow(new DynamicToolBar(), red, green);
		// The bar's own ToolbarListener is picked out of the panel's mouse listeners so that its
		// drag state can be read.
		ToolbarListener listener = (ToolbarListener) Arrays.stream(w.panel.getMouseListeners())
				.filter(ToolbarListener.class::isInstance).findFirst().get();
		w.dragTo(before(green));
		assertTrue(listener.isDndRunning());
		// A StringSelection offers no file list and is no Item2D, so the drop is refused; drag
		// mode must still end and the order must stay the same.
		w.drop(before(green), new StringSelection("text"));
		assertFalse(listener.isDndRunning());
		assertEquals(Arrays.asList(red, green), w.shown());
	}

	/**
	 * Offers only javaFileListFlavor and returns the same one-element list whatever flavor is
	 * asked for.
	 */
	private static Transferable files(File file) {
		return new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return DataFlavor.javaFileListFlavor.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) {
				return Arrays.asList(file);
			}
		};
	}
}
