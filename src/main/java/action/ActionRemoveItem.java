/*
 * Action labelled Remove, added by the panel's right-click popup, that calls that panel's
 * removeItem for the one item it holds.
 */
package action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import toolbar.JToolBarPanel;
import toolbar.item.Item2D;

public class ActionRemoveItem extends AbstractAction {
	private JToolBarPanel jtbp;
	private Item2D item;
	
	public ActionRemoveItem(JToolBarPanel jtbp , Item2D item){
		super("Remove");
		this.jtbp = jtbp;
		this.item = item;
	}

	public void actionPerformed(ActionEvent e) {
		jtbp.removeItem(item);
	}
}
