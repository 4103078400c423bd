package toolbar.item;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;

import javax.swing.JPanel;

/**
 * Each item is its own drag payload and is serialized whole by ToolbarPersister, so new fields
 * must be serializable or transient.
 */
public abstract class Item extends JPanel implements Transferable, Serializable {

    //Ratio de la toolbar
    protected double ratio = 0;

    //Base position : position de l'item si la toolbar est orientée à gauche
    protected Point basePosition = new Point(0, 0);

    //Position de l'item lorsque la toolbar est en entier
    protected Point position = new Point(0, 0);
	
	//Base dimension : dimension de l'item si la toolbar est orientée à gauche
	protected Dimension baseDimension = new Dimension(0, 0);
	
	//Dimension de l'item lorsque la toolbar est en entier
	protected Dimension preferredSize = new Dimension(0, 0);
	
	// L'item peut-il être enlevé de la toolbar ?
	protected boolean removable = true;
	
	// Données pour le DnD
	public static final transient DataFlavor ITEM_FORMAT = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType, "Item");
	/**
	 * Returned as is by getTransferDataFlavors, so a caller that writes into the array changes it
	 * for every item.
	 */
	private static final transient DataFlavor [] dataFlavorLst = { ITEM_FORMAT };
	
	/**
	 * Fixed so that saved toolbars still load after recompiling; changing it makes older saved
	 * files fail to read.
	 */
	final static long serialVersionUID=1000;

	/** Creates a new instance of Item */
    public Item() {}
	
	public abstract void paintComponent(Graphics g);
	
	public abstract Dimension getPreferredSize();
	
	public void setRatio( double ratio ) {
		this.ratio = ratio;
	}

	public Point getBasePosition() {
		return basePosition;
	}

	public Point getPosition() {
		return position;
	}

	public Dimension getBaseDimension() {
		return baseDimension;
	}

	public boolean isRemovable() {
		return removable;
	}
	
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Compared by reference, so only this exact static flavor is accepted; an equal flavor
        // built elsewhere throws.
        if (flavor == ITEM_FORMAT)
            return this;
        else
            throw new UnsupportedFlavorException(ITEM_FORMAT);
    }

    public DataFlavor[] getTransferDataFlavors() {
        return dataFlavorLst;        
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        if (flavor == ITEM_FORMAT)
            return true;
        else
            return false;
    }  
}
