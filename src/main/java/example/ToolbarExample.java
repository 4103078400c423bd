package example;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import action.ActionAfficheNomImage;
import toolbar.DynamicToolBar;
import toolbar.item.Item2D;

/**
 * Example window: a DynamicToolBar kept in the working folder, with one icon per image path given.
 */
public class ToolbarExample {
	public static void main(String[] args) {
		// Swing components are built and shown only on the event dispatch thread.
		SwingUtilities.invokeLater(() -> {
			JFrame frame = new JFrame("DynamicToolBar");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			DynamicToolBar bar = new DynamicToolBar("./");
			// Each argument is an image path, used both as the icon and for both strings of the
			// action.
			for (String path : args)
				bar.addItem2D(new Item2D(new ImageIcon(path), new ActionAfficheNomImage(path, path), true));
			frame.getContentPane().add(bar, BorderLayout.NORTH);
			frame.setSize(640, 400);
			frame.setVisible(true);
		});
	}
}
