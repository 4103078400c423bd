package toolbar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import action.ActionAfficheNomImage;
import toolbar.item.Item;
import toolbar.item.Item2D;

/**
 * A window with a DynamicToolBar docked at its top, driven by the mouse and drop events a user makes.
 */
class BarWindow {
	final JFrame frame = new JFrame();
	final DynamicToolBar bar;
	final JToolBarPanel panel;

	BarWindow(DynamicToolBar bar, Item2D... items) throws Exception {
		this.bar = bar;
		// The bar's first child is cast to its panel; all mouse and drop events below go to the
		// panel, not the bar.
		panel = (JToolBarPanel) bar.getComponent(0);
		edt(() -> {
			for (Item2D item : items)
				bar.addItem2D(item);
			frame.getContentPane().add(bar, BorderLayout.NORTH);
			frame.setBounds(0, 0, 600, 400);
			frame.setVisible(true);
		});
		// Waits so the tests start from a laid-out, painted bar.
		settle();
	}

	/** An item showing a plain square of this colour, whose action prints name.png. */
	static Item2D item(Color color, String name) {
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 8, 8);
		return new Item2D(new ImageIcon(img), new ActionAfficheNomImage(name, name + ".png"), true);
	}

	static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** Lets the animation thread and the event queue catch up. */
	static void settle() throws Exception {
		// The sleep gives the animation thread time to move; the empty invokeAndWait then returns
		// only after events queued before it have run.
		Thread.sleep(250);
		edt(() -> {});
	}

	void mouse(int id, Point p, int button) throws Exception {
		// Modifiers 0 and click count 1; dispatched on the event thread like a real event.
		edt(() -> panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(), 0, p.x, p.y, 1, false, button)));
		settle();
	}

	void pointAt(Point p) throws Exception {
		// Entered comes before moved, the order a real pointer produces.
		mouse(MouseEvent.MOUSE_ENTERED, p, MouseEvent.NOBUTTON);
		mouse(MouseEvent.MOUSE_MOVED, p, MouseEvent.NOBUTTON);
	}

	static Point center(Item item) {
		return new Point(item.getPosition().x + item.getPreferredSize().width / 2,
				item.getPosition().y + item.getPreferredSize().height / 2);
	}

	/** The items shown along a horizontal bar, from left to right. */
	List<Item2D> shown() {
		List<Item2D> items = new ArrayList<Item2D>();
		// Scans the row at y 20 column by column, so it only suits a horizontal bar; an item
		// spanning many columns is listed once.
		for (int x = 0; x < panel.getWidth(); x++) {
			Item2D item = panel.getItemUnderTheMouse(new Point(x, 20));
			if (item != null && !items.contains(item))
				items.add(item);
		}
		return items;
	}

	/**
	 * The widest preferred size wins; ties keep the earliest, and an empty list throws.
	 */
	static Item magnified(List<? extends Item> items) {
		Item max = items.get(0);
		for (Item item : items)
			if (item.getPreferredSize().width > max.getPreferredSize().width)
				max = item;
		return max;
	}

	/** The colour painted by the bar at this point. */
	int painted(int x, int y) throws Exception {
		BufferedImage img = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		edt(() -> panel.paint(img.getGraphics()));
		// Masking off the alpha byte makes pure black read as 0.
		return img.getRGB(x, y) & 0xFFFFFF;
	}

	/** Something dragged from elsewhere enters the bar and moves to this point. */
	void dragTo(Point p) throws Exception {
		DropTarget dt = panel.getDropTarget();
		edt(() -> {
			// Enter then over, as a real drag does, proposing copy while offering copy or move.
			dt.dragEnter(new DropTargetDragEvent(dt.getDropTargetContext(), p, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE));
			dt.dragOver(new DropTargetDragEvent(dt.getDropTargetContext(), p, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE));
		});
		settle();
	}

	void drop(Point p, Transferable data) throws Exception {
		DropTarget dt = panel.getDropTarget();
		// Overriding getTransferable hands this data straight to the drop, with no system
		// clipboard involved.
		edt(() -> dt.drop(new DropTargetDropEvent(dt.getDropTargetContext(), p, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY_OR_MOVE) {
			public Transferable getTransferable() {
				return data;
			}
		}));
		settle();
	}
}
