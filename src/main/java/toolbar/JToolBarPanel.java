package toolbar;

import action.ActionRemoveItem;
import action.ActionRunWinProg;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.filechooser.FileSystemView;

import toolbar.item.Indicator;
import toolbar.item.Item;
import toolbar.item.Item2D;
import toolbar.listener.ToolbarListener;
import toolbar.save.ToolbarPersister;

/**
 * Panel that lays items out by hand, magnifies those near the mouse, scrolls when the bar is
 * longer than the window, and runs its own animation thread.
 */
public class JToolBarPanel extends JPanel implements Runnable {
	private Vector<Item> lstItem;
	private final Insets insets = new Insets(2,5,2,5);
	private int windowsSize = 0,windowsHeight = 0,windowsWidth = 0, barSize = 0;
	private int translation = 0, lasttranslation = 0, lastmousepos = 0;
	private boolean mouseOnPanel = false;
	private Dimension preferredSize = new Dimension(0,0);
	private int normalIconSize;
	//Normal ratio and distance
	private final double NORMAL_RATIO = 1d;
	/**
	 * This is not final because the three-argument constructor derives it from the maximum and
	 * normal sizes; for example 90 / 60 gives 1.5.
	 */
	private       double MAX_RATIO    = 1.5;
	/**
	 * Icons closer than this many pixels to the mouse are magnified; icons further away stay at
	 * normal size.
	 */
	private final int NORMAL_RATIO_DIST = 100;
	private final int MAX_RATIO_DIST    = 2;
	
	private final int WAIT_TIME = 10;
	/**
	 * This value is not used; the scroll dead zone is the literal 30 in resizeAndPlaceItem.
	 */
	private final int STOP_ZONE = 60;
	private final int SPEED_REDUCTION = 40;
	
	//Orientation of the ToolBar
	public final static int WEST  = 1;
	public final static int EAST  = 2;
	public final static int NORTH = 3;
	public final static int SOUTH = 4;
	private int orientation = NORTH;
	
	private Indicator dndindic = null;
	private Item2D lastItemUnder = null;
	private boolean lastPlaceDropping = false;
	private final int INDIC_SIZE = 2;
	
	private ToolbarListener tbl = new ToolbarListener(this);
	private ToolbarPersister tp = null;
	
	/**
	 * 
	 * @param normalIconSize
	 * @param folderName
	 */
	public JToolBarPanel(int normalIconSize, String folderName){
		initAndStart(normalIconSize, folderName);
	}
	
	public JToolBarPanel(int normalIconSize, int maxIconSize, String folderName){
		// This must run before initAndStart, because the drop indicator length is computed from
		// MAX_RATIO.
		MAX_RATIO = (double)maxIconSize / normalIconSize;
		initAndStart(normalIconSize, folderName);
	}
	
	private void initAndStart(int normalIconSize, String folderName){
		this.normalIconSize = normalIconSize;
		
		setLayout(null);
		addMouseMotionListener(tbl);
		addMouseListener(tbl);
		setOpaque(true);
		
		//Add the drag and drop indicator
		dndindic = new Indicator(INDIC_SIZE,(int)(normalIconSize*MAX_RATIO));
		
		//If there is a folderName, create a toolbarpersiter
		if(folderName != null){
			tp = new ToolbarPersister(folderName);
			// The list comes from the persister, so every later change is saved back with tp.save.
			lstItem = tp.load();
		}else{
			lstItem = new Vector<Item>();
		}
		
		//START
		Thread animation = new Thread(this);
		// A daemon thread, so the panel does not keep the program running once its windows are closed.
		animation.setDaemon(true);
		animation.start();
	}
	
	/**
	 * Add a new Item2D
	 * @param item
	 */
	public void addItem(Item item){
		item.setRatio(NORMAL_RATIO);
		lstItem.add(item);
		init();
		resizeAndPlaceItem(true);
		repaint();
		if(tp != null) tp.save(lstItem);
	}
	
	/**
	 * Add an Item2D at this index
	 * @param item
	 * @param index
	 */
	public void addItem(Item item, int index){
		item.setRatio(NORMAL_RATIO);
		lstItem.add(index,item);
		init();
		resizeAndPlaceItem(true);
		repaint();
		if(tp != null) tp.save(lstItem);
	}
	
	/**
	 * Remove this item from the ToolBar
	 * @param item An Item2D to delete
	 * @return True if it was deleted
	 */
	public boolean removeItem(Item item){
		if(item.isRemovable()){
			int pos = lstItem.indexOf(item);
			//The last element got his size impact by the layout part
			if(pos == lstItem.size()-1 && pos > 0){
				lstItem.get(lstItem.size()-2).setRatio(MAX_RATIO);
			}
			
			boolean removeOK = lstItem.remove(item);
			init();
			resizeAndPlaceItem(true);
			repaint();
			if(tp != null) tp.save(lstItem);
			return removeOK;
		}else{
			return false;
		}
	}
	
	/**
	 * Remove the item at this index from the ToolBar
	 * @param index A position (begin to Zero)
	 */
	public void removeItem(int index){
		// An index outside the list throws from Vector.get before any check is made.
		if(lstItem.get(index).isRemovable()){
			//The last element got his size impact by the layout part
			if(index == lstItem.size()-1 && index > 0){
				lstItem.get(lstItem.size()-2).setRatio(MAX_RATIO);
			}
			lstItem.remove(index);
			init();
			resizeAndPlaceItem(true);
			repaint();
			if(tp != null) tp.save(lstItem);
		}
	}
	
	/**
	 * No relayout or repaint is done here, so the old positions are kept until the next resize.
	 */
	public void removeAllItem(){
		lstItem.removeAllElements();
		if(tp != null) tp.save(lstItem);
	}
	
	/**
	 * Base positions are computed at ratio 1 and barSize holds the full bar length; the cross size
	 * leaves room for a fully magnified last item.
	 */
	private void init(){
		int pos = insets.left;
		windowsHeight = 0;
		windowsWidth = 0;
		barSize = insets.left;
		if(!lstItem.isEmpty()){
			for (Item item : lstItem) {
				pos+=insets.left;
				//Orientation a left or right
				if(orientation != NORTH && orientation != SOUTH){
					item.getPosition().x = insets.top;
					item.getPosition().y = pos;
					item.getBasePosition().x = insets.top;
					item.getBasePosition().y = pos;
					pos+=item.getPreferredSize().height + insets.right;
					barSize+=insets.left + item.getPreferredSize().height + insets.right;
				}else{
					//Orientation a bottom or top
					item.getPosition().x = pos;
					item.getPosition().y = insets.top;
					item.getBasePosition().x = pos;
					item.getBasePosition().y = insets.top;
					pos+=item.getPreferredSize().width + insets.right;
					barSize+=insets.left + item.getPreferredSize().width + insets.right;
				}			
			}
			barSize+=insets.right;
			
			//Calculate ToolBar with max
			double lastItemSize = 0;
			if(orientation != NORTH && orientation != SOUTH){
				lastItemSize = lstItem.get(lstItem.size()-1).getBaseDimension().height;
				windowsWidth = (int)(insets.top + lastItemSize * MAX_RATIO + insets.bottom);
			}else{
				lastItemSize = lstItem.get(lstItem.size()-1).getBaseDimension().width;
				windowsHeight = (int)(insets.top + lastItemSize * MAX_RATIO + insets.bottom);
			}
			// Half an item is added so the last icon can grow without being clipped at the end.
			barSize+= lastItemSize * NORMAL_RATIO/2;
		}		
	}

	private void resizeAndPlaceItem(boolean forceReplacement) {
		//Calculate mouse difference from the center
		int mousediff = windowsSize/2-tbl.getMousepos();
		if(windowsSize < barSize){
			//If the security part (30) is passed
			if(Math.abs(mousediff) > 30){
				// With a 40 divisor, a mouse 200 pixels off centre scrolls 5 pixels per tick.
				translation+=mousediff/SPEED_REDUCTION;
				//Avoid to go outside the range
				if(translation>0){
					translation = 0;
				}
				// The translation is kept between -(barSize - windowsSize) and 0, so neither end
				// of the bar scrolls out of view.
				if(translation<-(barSize-windowsSize)){
					translation = -(barSize-windowsSize);
				}
			}
		}else{
			translation = 0;
		}
		
		//Now modify the size of icons
		for(int i=0;i<lstItem.size();i++){
			setRatio(lstItem.get(i),i==0,i==lstItem.size()-1);
		}
		// Positions are recomputed only when the mouse or the scroll has changed, unless the
		// caller forces it.
		if(lastmousepos != tbl.getMousepos() || lasttranslation != translation || forceReplacement ){
			int pos = insets.left,offset = 0;
				
			for (Item item : lstItem) {
				pos+=insets.left;
				//Orientation a left or right
				if(orientation != NORTH && orientation != SOUTH){
					// On the east or south side, items are aligned to the outer edge so they grow
					// inward.
					offset = (orientation==EAST?windowsWidth-item.getPreferredSize().width-insets.bottom*2:0);
					item.getPosition().x = insets.top + offset;
					item.getPosition().y = pos;
					pos+=item.getPreferredSize().height + insets.right;
				}else{
					//Orientation a bottom or top
					offset = (orientation==SOUTH?windowsHeight-item.getPreferredSize().height-insets.bottom*2:0);
					item.getPosition().x = pos;
					item.getPosition().y = insets.top + offset;
					// The height is used on this axis too, which works because the items are
					// square.
					pos+=item.getPreferredSize().height + insets.right;
				}
				
				//If it's an item and the drag and drop is running, deselect all
				if(item instanceof Item2D){
					((Item2D)item).setMouseOver(tbl.isDndRunning() ? false : mouseOver(item,tbl.getMouseOverPoint()));
				}
			}
			
			//If Drag and drop is running, update the indicator
			if(tbl.isDndRunning()){
				replaceDNDIndicator();
			}
			
			lastmousepos = tbl.getMousepos();
			lasttranslation = translation;
		}
	}
	
	private void replaceDNDIndicator(){
		Item2D item = getItemUnderTheMouse(tbl.getMouseOverPoint());
		lastPlaceDropping = false;
		//If the item is null (but dnd is running) use the last know
		if(item == null){
			item = lastItemUnder;
		}
		if(item != null){
			if(orientation != NORTH && orientation != SOUTH){
				// Past the middle of an item the drop goes after it, which is shown as before the
				// next item, or as an append for the last one.
				if(tbl.getMouseOverPoint().y-item.getPosition().y-translation > item.getPreferredSize().height/2){
					//Cas spécial si c'est le dernier item
					if(lstItem.indexOf(item) == lstItem.size()-1){
						dndindic.getPosition().y = item.getPosition().y+insets.right+item.getPreferredSize().height;
						lastPlaceDropping = true;
					}else{
						item = (Item2D)lstItem.get(lstItem.indexOf(item)+1);
						dndindic.getPosition().y = item.getPosition().y-insets.right-1;
					}
				}else{
					dndindic.getPosition().y = item.getPosition().y-insets.right-1;
				}
				dndindic.getPosition().x = item.getPosition().x;
			}else{
				if(tbl.getMouseOverPoint().x-item.getPosition().x-translation > item.getPreferredSize().width/2){
					//Cas spécial si c'est le dernier item
					if(lstItem.indexOf(item) == lstItem.size()-1){
						dndindic.getPosition().x = item.getPosition().x+insets.right+item.getPreferredSize().width;
						lastPlaceDropping = true;
					}else{
						item = (Item2D)lstItem.get(lstItem.indexOf(item)+1);
						dndindic.getPosition().x = item.getPosition().x-insets.right-1;
					}
				}else{
					dndindic.getPosition().x = item.getPosition().x-insets.right-1;
				}
				dndindic.getPosition().y = item.getPosition().y;
			}
			lastItemUnder = item;
		}
	}
	
	private void clean(){
		init();	
		resizeAndPlaceItem(false);

		// The bar is centred: a bar 100 pixels longer than the window gives a translation of -50.
		translation = -(barSize-windowsSize)/2;
		repaint();
	}
	
	public Dimension getPreferredSize(){
		if(orientation != NORTH && orientation != SOUTH){
			preferredSize.width = windowsWidth;
			preferredSize.height = windowsSize;
		}else{
			preferredSize.width = windowsSize;
			preferredSize.height = windowsHeight;
		}
		
		return preferredSize;
	}

	public void paintComponent(Graphics g){
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		if(orientation != NORTH && orientation != SOUTH){
			g2.translate(0, translation);
		}else{
			g2.translate(translation, 0);
		}
		
		for(Item item : lstItem){
			item.paintComponent(g2);
		}
		
		if(tbl.isDndRunning()){
			dndindic.paintComponent(g2);
		}
	}

	/**
	 * Tell if the mouse is over the item
	 * @param item
	 * @param position
	 */
	public boolean mouseOver(Item item, Point position){
		if(orientation != NORTH && orientation != SOUTH){
			// Item positions are not translated, so the scroll offset is added on the scrolling
			// axis only.
			if(position.x>item.getPosition().x && position.x<item.getPosition().x + item.getPreferredSize().width && position.y>item.getPosition().y+translation && position.y<item.getPosition().y+item.getPreferredSize().height+translation){
				return true;
			}else{
				return false;
			}
		}else{
			if(position.x>item.getPosition().x+translation && position.x<item.getPosition().x + item.getPreferredSize().width+translation && position.y>item.getPosition().y && position.y<item.getPosition().y+item.getPreferredSize().height){
				return true;
			}else{
				return false;
			}
		}
	}
	
	/**
	 * Get the Item under the mouse
	 * @param pos
	 */
	public Item2D getItemUnderTheMouse(Point pos){
		for(Item item : lstItem){
			if(mouseOver(item,pos) && item instanceof Item2D){
				return (Item2D)item;
			}
		}
		return null;
	}

	/**
	 * Calculate the new size for the item
	 * @param item
	 * @param first
	 * @param last
	 */
	private void setRatio(Item item, boolean first, boolean last){
		int distFromMouse = 0;
		if(orientation != NORTH && orientation != SOUTH){
			// The distance is measured from the item's centre at normal size, after scrolling, to
			// the mouse coordinate.
			distFromMouse = item.getBasePosition().y+(int)(item.getBaseDimension().getHeight()*NORMAL_RATIO/2)+translation-tbl.getMousepos();
		}else{
			distFromMouse = item.getBasePosition().x+(int)(item.getBaseDimension().getWidth()*NORMAL_RATIO/2)+translation-tbl.getMousepos();
		}
		
		int absDistFromMouse = Math.abs(distFromMouse);
		//Cas spécial du premier ou du dernier
		if((first && distFromMouse>0) || (last && distFromMouse<0)){
			item.setRatio(MAX_RATIO);
		}else{
			if(absDistFromMouse >= NORMAL_RATIO_DIST){
				item.setRatio(NORMAL_RATIO);
			}else if(absDistFromMouse <=MAX_RATIO_DIST){
				item.setRatio(MAX_RATIO);
			}else{
				//a x + b = y ==> a = (y-b)/x
				//((NORMAL_RATIO-MAX_RATIO)/(NORMAL_RATIO_DIST-MAX_RATIO_DIST)) * absDistFromMouse + MAX_RATIO = RATIO
				double a = (NORMAL_RATIO-MAX_RATIO)/(NORMAL_RATIO_DIST-MAX_RATIO_DIST);
				double ratio = a*absDistFromMouse + MAX_RATIO;
				if(ratio > MAX_RATIO) ratio = MAX_RATIO;
				if(ratio < NORMAL_RATIO) ratio = NORMAL_RATIO;
				
				item.setRatio(ratio);
			}
		}
	}
	
	public int getOrientation() {
		return orientation;
	}

	/**
	 * Set an orientation for the ToolBar
	 * Value from JToolBarPanel WEST,EAST,NORTH,SOUTH
	 * @param orientation a value
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
		// The indicator takes 0 for a vertical bar and 1 for a horizontal one.
		dndindic.setOrientation((orientation!=NORTH && orientation!=SOUTH?0:1));
		init();
		resizeAndPlaceItem(true);
	}
	
	/**
	 * The outside windows size (need by calculate the outside of toolbar)
	 * @param windowsSize the length of the window when initialised
	 */
	public void setWindowsSize(int windowsSize) {
		this.windowsSize = windowsSize;
		//Reinitialise with the new size
		init();
		resizeAndPlaceItem(true);
	}
	
	public void run() {
		while(true){
			try {
				// The list is held for the frame, so the event thread cannot change it mid-loop.
				synchronized (lstItem) {
					resizeAndPlaceItem(false);
				}
				repaint();
				Thread.sleep(WAIT_TIME);
				// After each frame the thread sleeps until the mouse enters again, so it uses no
				// CPU while the panel is idle. The flag is read under the monitor that
				// enterTheToolbar notifies on, so an entry cannot slip in before the wait.
				synchronized (this) {
					if(!mouseOnPanel){
						wait();	
					}
				}
			} catch (InterruptedException e) {
				System.err.println(e);
			}	
		}		
	}

	public void enterTheToolbar() {
		mouseOnPanel = true;
		//Notify the waiting thread
		synchronized (this) {
			// notify must be called while holding the same monitor the run loop waits on.
			notify();
		}
	}

	public void exitTheToolbar() {
		mouseOnPanel = false;
		for(Item item : lstItem){
			if(item instanceof Item2D){
				((Item2D)item).setMouseOver(false);
			}
		}
		repaint();
	}
	
	public void rightClick(Point p){
		Item2D item = getItemUnderTheMouse(p);
		if(item !=null && item.isRemovable()){
			JPopupMenu menu = new JPopupMenu();
			menu.add(new ActionRemoveItem(this, item));
			menu.show(this, p.x, p.y);
		}
	}
	
	public void leftClick(Point p){
		Item2D item = getItemUnderTheMouse(p);
		if(item != null){
			 // The action gets a null event, so item actions must not read the event.
			 item.getAction().actionPerformed(null);	
		}
	}
	
	public void dndAdd(File file) throws FileNotFoundException{
		Icon sysIcon = FileSystemView.getFileSystemView().getSystemIcon(file, normalIconSize, normalIconSize);
		// Item2D draws an ImageIcon, so the system icon is painted into an image
		BufferedImage img = new BufferedImage(sysIcon.getIconWidth(), sysIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
		sysIcon.paintIcon(this, img.getGraphics(), 0, 0);
        ImageIcon icon = new ImageIcon(img);
        Item2D item = new Item2D(icon , new ActionRunWinProg("Test",
                                                             "rundll32 SHELL32.DLL,ShellExec_RunDLL "+file.getAbsolutePath()),
                                 true);
		item.getBaseDimension().width = normalIconSize;
		item.getBaseDimension().height = normalIconSize;
		
		if(lastPlaceDropping){
			addItem(item);
		}else{
			// If no item was hovered, the item goes first, where the indicator starts.
			addItem(item,Math.max(0,lstItem.indexOf(lastItemUnder)));
		}
	}
	
	public void dndMove(Item2D item){
		// Dropped on itself, the item stays where it is.
		if(item == lastItemUnder) return;
		// The item is removed before the target index is looked up, so the index refers to the
		// list without it.
		lstItem.remove(item);
		if(lastPlaceDropping){
			addItem(item);
		}else{
			addItem(item,lstItem.indexOf(lastItemUnder));
		}
	}
}
