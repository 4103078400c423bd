/*
 * Draws one toolbar item as an icon scaled by the toolbar ratio at its stored position. When
 * mouseOver is set, it also draws a rounded outline over the icon. Its preferred size follows the
 * same ratio.
 */
package toolbar.item;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public class Item2D extends Item {
	/* Icône */

	private ImageIcon icon;
	
	/* Action */
	private AbstractAction action;

	/* Souris dessus */
	private boolean mouseOver = false;

	private static final transient Color selectColor = new Color(0, 0, 0);
	private static final transient BasicStroke selectStroke = new BasicStroke(
			2f);

	/* Constructeur d'un item (non rendu) */
	public Item2D(ImageIcon icon, AbstractAction action, boolean removable) {
		this.action = action;
		this.icon = icon;
		this.removable = removable;
		// Non-opaque, so Swing paints no background and the toolbar shows around the icon.
		this.setOpaque(false);
	}

	/* Taille réelle d'un item (après rendu) */
	public Dimension getPreferredSize() {
		// Rounded up, e.g. width 25 at ratio 1.5 gives 37.5, so 38; with the default ratio 0 the
		// size stays 0 until setRatio is called.
		preferredSize.width = (int) Math.ceil(baseDimension.width * ratio);
		preferredSize.height = (int) Math.ceil(baseDimension.height * ratio);
		return preferredSize;
	}

	/* Redessiner l'item */
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		g2.drawImage(icon.getImage(), position.x, position.y,
				(int) (baseDimension.width * ratio), (int) (baseDimension.height * ratio),
				this);
		// The outline is drawn after the image so it stays on top.
		if (mouseOver) {
			g2.setColor(selectColor);
			g2.setStroke(selectStroke);
			g2.drawRoundRect(position.x, position.y,
					(int) (baseDimension.width * ratio), (int) (baseDimension.height * ratio),
					10, 10);
		}
	}

	/* Retourne l'action en relation avec l'item */
	public AbstractAction getAction() {
		return action;
	}
	
	public void setMouseOver(boolean mouseOver) {
		this.mouseOver = mouseOver;
	}
}
