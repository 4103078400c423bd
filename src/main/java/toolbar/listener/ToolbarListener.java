package toolbar.listener;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import toolbar.JToolBarPanel;
import toolbar.item.Item;
import toolbar.item.Item2D;

/**
 * One instance serves as mouse, drag-source and drop-target listener for the same panel, so the
 * drag cursor and hover position are shared state.
 */
public class ToolbarListener implements MouseListener, MouseMotionListener, DropTargetListener, DragSourceListener, DragGestureListener {
    DragSource dragSource = DragSource.getDefaultDragSource();
    DropTarget dropTarget;
    JToolBarPanel jtbp;
    private boolean dndRunning = false;
    public Cursor curseur;
    private Point mouseOverPoint = new Point(0,0);
    private int mousepos = 0;

    /**
     * Creates a new instance of ToolbarListener
     */
    public ToolbarListener(JToolBarPanel jtbp) {
        this.jtbp = jtbp;                        // Récupération du JToolbbarPanel
        dropTarget = new DropTarget(jtbp, this); // Drop activé sur le JToolbarPanel
        // Only move gestures start a drag, and the dragged item is the one under the last recorded
        // hover point.
        dragSource.createDefaultDragGestureRecognizer(jtbp, DnDConstants.ACTION_MOVE, this);
    }

    // La souris passe au dessus de la toolbar : on prend sa position pour pouvoir déterminer les items
    public void overTheToolbar(Point p){
        // mousepos follows the toolbar's long axis: x for NORTH and SOUTH, y otherwise.
        mouseOverPoint = p;
        // Orientations NORTH et SOUTH : on suit l'abscisse, sinon l'ordonnée
        if( jtbp.getOrientation() == JToolBarPanel.NORTH || jtbp.getOrientation() == JToolBarPanel.SOUTH )
            mousepos = p.x;
        else
            mousepos = p.y;
    }

    // ---------------------- Implémentation des interfaces ------------------------- //

    // Implémentés par DropTargetListener

    public void drop(DropTargetDropEvent dtde) {
        try {
            // Files are checked first, so a drop that offers both a file list and an item is
            // handled as files.
            Transferable tr = dtde.getTransferable();
            // Le dnd vient du système de fichier ou d'une application extérieure
            if (tr.isDataFlavorSupported (DataFlavor.javaFileListFlavor)) {
                // Files are copied in, never moved, so the source files are left alone.
                dtde.acceptDrop (DnDConstants.ACTION_COPY);
                List fileList = (List) tr.getTransferData(DataFlavor.javaFileListFlavor);
                Iterator iterator = fileList.iterator();
                while (iterator.hasNext()) {
                    File f = (File)iterator.next();
                    jtbp.dndAdd(f);
                }
                dtde.getDropTargetContext().dropComplete(true);
            }
            // Le dnd vient de la toolbar
            else if( tr.isDataFlavorSupported(Item.ITEM_FORMAT) ){
                dtde.acceptDrop(DnDConstants.ACTION_MOVE);
                // The cast assumes only Item2D is ever dragged; another Item subclass would throw
                // ClassCastException here.
                Item2D item = (Item2D) tr.getTransferData(Item.ITEM_FORMAT);
                jtbp.dndMove(item);
                dtde.getDropTargetContext().dropComplete(true);
            }
            // Le dnd vient d'une application extérieure qui n'est pas le système de fichier
            else {
                // A rejected drop ends the drag state as an accepted one does (see finally).
                dtde.rejectDrop();
            }
        } catch (IOException io) {
            // The drop was already accepted, so it is completed as failed; it can no longer be
            // rejected.
            io.printStackTrace();
            dtde.dropComplete(false);
        } catch (UnsupportedFlavorException ufe) {
            ufe.printStackTrace();
            dtde.dropComplete(false);
        } finally {
            dndRunning = false;
        }
    }

    // Implémentés par DropTargetListener
    
    public void dragEnter(DropTargetDragEvent dtde) {
	// Set on entry, so isDndRunning reports true for as long as the drag stays over the toolbar.
	dndRunning = true;
        jtbp.enterTheToolbar();
    }
    
    public void dragExit(DropTargetEvent dte) {
	dndRunning = false;
        jtbp.exitTheToolbar();
    }

    public void dragOver(DropTargetDragEvent dtde) {
        // Updates hover position during a drag, because mouseMoved is not delivered while
        // dragging.
        overTheToolbar(dtde.getLocation());
        // A foreign payload switches the drag cursor to no-drop; an item sets it back to the
        // default.
        if( !dtde.isDataFlavorSupported(Item.ITEM_FORMAT))
            curseur = DragSource.DefaultMoveNoDrop;
        else
            curseur = null;
    }

    public void dropActionChanged( DropTargetDragEvent dtde ){ }

    // Implémentés par DragGestureListener

    public void dragGestureRecognized( DragGestureEvent dge ) {
        // Uses the last hover point, not the gesture origin, to pick which item is dragged.
        Item item = jtbp.getItemUnderTheMouse(mouseOverPoint);
        if( item == null ) return;
        else	//On a sélectionné une icône, on fait un D&D
            dge.startDrag(DragSource.DefaultMoveDrop, item, this);
    }

    // Implémentés par DragSourceListener

    public void dragEnter(DragSourceDragEvent dsde) {}
    public void dragDropEnd(DragSourceDropEvent dsde){}
    public void dragExit(DragSourceEvent dse) {}
    public void dragOver( DragSourceDragEvent dsde ){
        // Applies the cursor chosen in dragOver of the drop side; null gives the default drag
        // cursor.
        dsde.getDragSourceContext().setCursor(curseur);
    }
    public void dropActionChanged( DragSourceDragEvent dsde ){}

    // Implémentés par MouseListener et MouseMotionListener

    public void mouseClicked( MouseEvent e ){
        // Only the left and right buttons are acted on; a middle click is ignored.
        if( e.getButton() == MouseEvent.BUTTON1 )
            jtbp.leftClick(e.getPoint());
        else if( e.getButton() == MouseEvent.BUTTON3 )
            jtbp.rightClick(e.getPoint());
    }
    
    public void mousePressed( MouseEvent e ){
    }
    
    public void mouseReleased( MouseEvent e ){
    }
    
    public void mouseDragged( MouseEvent e ){}
    
    public void mouseMoved( MouseEvent e ){
	overTheToolbar(e.getPoint());
    }

    public void mouseEntered(MouseEvent e) {
        jtbp.enterTheToolbar();
    }

    public void mouseExited(MouseEvent e) {
        jtbp.exitTheToolbar();
    }

    public boolean isDndRunning() {
        return dndRunning;
    }
    
    public int getMousepos() {
	return mousepos;
    }
    
    public Point getMouseOverPoint() {
	return mouseOverPoint;
    }
}
