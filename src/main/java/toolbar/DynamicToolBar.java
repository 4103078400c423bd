package toolbar;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JToolBar;
import javax.swing.border.Border;

import toolbar.item.Item;

/**
 * Toolbar wrapper that draws a matte grip border and keeps the inner JToolBarPanel oriented toward
 * the window edge it is docked on.
 */
public class DynamicToolBar extends JToolBar implements ComponentListener, PropertyChangeListener {
	private JToolBarPanel toolbar;
	private Point ancestorPos = new Point(0,0);
	private Border borderH,borderV;
	private final int normalIconSize;
	
	/**
	 * ToolBar with a set of predefined parameter
	 */
	public DynamicToolBar(){
		// Default constructors use 60 pixels as the normal icon size and keep the panel's default
		// maximum zoom ratio.
		normalIconSize = 60;
		toolbar = new JToolBarPanel(normalIconSize,null);
		borderH = BorderFactory.createMatteBorder(0,15,0,0, new ImageIcon("./icone/default/tbh.png"));
		borderV = BorderFactory.createMatteBorder(15,0,0,0, new ImageIcon("./icone/default/tbv.png"));
		init();
	}
	
	/**
	 * ToolBar with a set of predefined parameter. It have a persisted state
	 * @param folderName
	 */
	public DynamicToolBar(String folderName){
		normalIconSize = 60;
		toolbar = new JToolBarPanel(normalIconSize,folderName);
		borderH = BorderFactory.createMatteBorder(0,15,0,0, new ImageIcon("./icone/default/tbh.png"));
		borderV = BorderFactory.createMatteBorder(15,0,0,0, new ImageIcon("./icone/default/tbv.png"));
		init();
	}
	
	/**
	 * ToolBar with a set of user parameter
	 * @param normalIconSize
	 * @param maxIconSize
	 * @param borderIconH
	 * @param borderIconV
	 */
	public DynamicToolBar(int normalIconSize, int maxIconSize, ImageIcon borderIconH, ImageIcon borderIconV){
		this.normalIconSize = normalIconSize;
		toolbar = new JToolBarPanel(normalIconSize,maxIconSize,null);
		// The grip thickness follows the icon size, so the icons must already be loaded or the
		// border will be zero wide.
		borderH = BorderFactory.createMatteBorder(0,borderIconH.getIconWidth(),0,0, borderIconH);
		borderV = BorderFactory.createMatteBorder(borderIconV.getIconHeight(),0,0,0, borderIconV);
		init();
	}
	
	/**
	 * ToolBar with a set of user parameter. It have a persisted state
	 * @param normalIconSize
	 * @param maxIconSize
	 * @param borderIconH
	 * @param borderIconV
	 * @param folderName
	 */
	public DynamicToolBar(int normalIconSize, int maxIconSize, ImageIcon borderIconH, ImageIcon borderIconV, String folderName){
		this.normalIconSize = normalIconSize;
		toolbar = new JToolBarPanel(normalIconSize,maxIconSize,folderName);
		borderH = BorderFactory.createMatteBorder(0,borderIconH.getIconWidth(),0,0, borderIconH);
		borderV = BorderFactory.createMatteBorder(borderIconV.getIconHeight(),0,0,0, borderIconV);
		init();
	}

	/**
	 * The listeners are registered here so that docking moves and resizes can reorient and resize
	 * the inner panel.
	 */
	private void init() {
		setBorder(borderH);
		addComponentListener(this);
		addPropertyChangeListener(this);
		add(toolbar);
	}
	
	/**
	 * Add an item to the ToolBar
	 * @param item An Item2D to add
	 */
	public void addItem2D(Item item){
		// Every item is forced to the toolbar's normal size before it is added, so a caller-set
		// base size is lost.
		item.getBaseDimension().width = normalIconSize;
		item.getBaseDimension().height = normalIconSize;
		toolbar.addItem(item);
	}
	
	/**
	 * Remove this item from the ToolBar
	 * @param item An Item2D to delete
	 * @return True if it was deleted
	 */
	public boolean removeItem2D(Item item){
		 return toolbar.removeItem(item);
	}
	
	/**
	 * Remove the item at this index from the ToolBar
	 * @param index A position (begin to Zero)
	 */
	public void removeItem(int index){
		toolbar.removeItem(index);
	}
	
	/**
	 * JToolBar can call setBackground during super construction, before toolbar is assigned, hence
	 * the null check.
	 */
	public void setBackground(Color bg){
		super.setBackground(bg);
		if(toolbar!=null)
			toolbar.setBackground(bg);
	}
	
	/**
	 * A position of zero on an axis is taken as docking on the top or left edge; any other value
	 * means bottom or right.
	 */
	private void changeToolBarOrientation(){
		//Manage the differents orientations
		if(getOrientation() == HORIZONTAL){
			toolbar.setOrientation((ancestorPos.y==0 ? JToolBarPanel.NORTH:JToolBarPanel.SOUTH));
			setBorder(borderH);
		}
		if(getOrientation() == VERTICAL){
			toolbar.setOrientation((ancestorPos.x==0 ? JToolBarPanel.WEST: JToolBarPanel.EAST));
			setBorder(borderV);
		}
		toolbar.repaint();
	}
	
	/**
	 * This clears only the items inside the inner panel, not the panel component itself.
	 */
	public void removeAll(){
		toolbar.removeAllItem();
	}

	public void componentResized(ComponentEvent e) {
		if(getOrientation() == HORIZONTAL){
			// Ten pixels are kept back from the visible length for the grip border and padding.
			toolbar.setWindowsSize(getWidth()-10);
		}
		if(getOrientation() == VERTICAL){
			toolbar.setWindowsSize(getHeight()-10);
		}
		toolbar.repaint();
	}

	public void componentShown(ComponentEvent e) {}
	public void componentHidden(ComponentEvent e) {}
	/**
	 * A move is treated as a possible redock, so the orientation is recomputed from the new
	 * position.
	 */
	public void componentMoved(ComponentEvent e) {
		ancestorPos.x = e.getComponent().getX();
		ancestorPos.y = e.getComponent().getY();
		changeToolBarOrientation();	
	}
	
	public void propertyChange(PropertyChangeEvent evt) {
		//If change windows (like go from frame to dialog)
		if(evt.getPropertyName().equals("ancestor")){
			changeToolBarOrientation();
		}//END ANCESTOR PROPERTY
	}
}
