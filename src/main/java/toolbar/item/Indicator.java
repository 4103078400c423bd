package toolbar.item;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/*
 * Indicator qui montre où va tomber l'item dans le cas d'un D&D
 */

public class Indicator extends Item {
    /**
     * Filled solid with the same color whatever the orientation, so it stays a plain bar marking
     * where the dropped item will go.
     */
    private final Color indicatorColor = new Color(0,0,0);
	
	// Orientation de la toolbar (1 : dimensions de base, sinon largeur et hauteur inversées)
	private int orientation = 1;
	
	
	/** Creates a new instance of Indicator */
    public Indicator(int width, int height) {
	    // Constructeur d'un item (non rendu) de dimension demandée
    	baseDimension.width = width;
    	baseDimension.height = height;
	}
	
	public void paintComponent(Graphics g) {
		g.setColor(indicatorColor);
	    // Any orientation other than 1 draws the bar with width and height swapped, so a vertical
	    // marker becomes horizontal.
	    if(orientation == 1) 
	    	g.fillRect(position.x,position.y,baseDimension.width,baseDimension.height);
	    else
	    	g.fillRect(position.x,position.y,baseDimension.height,baseDimension.width);
	}

	/**
	 * Ignores ratio, unlike Item2D: an indicator built at 3 by 40 reports 3 by 40 at any toolbar
	 * scale.
	 */
	public Dimension getPreferredSize() {
		if(orientation == 1) {	
			preferredSize.width = baseDimension.width;
			preferredSize.height = baseDimension.height;
	    }else{	
	    	preferredSize.width = baseDimension.height;
	    	preferredSize.height = baseDimension.width;
	    }
	    return preferredSize;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

}
