package toolbar.save;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

import toolbar.item.Item;

public class ToolbarPersister {

    // Nom du fichier qui stocke la toolbar
    private static final String FILE_NAME = "toolbar.sav";
    /**
     * Joined to the file name with no separator, so folderName must end with one.
     */
    private String folderName = "";

    /** Creates a new instance of ToolbarPersister */
    public ToolbarPersister(String folderName) {
    	this.folderName = folderName;
    }

    /** Sauvegarder le Vector d'item */
    public void save(Vector<Item> lstItem) {
        try (ObjectOutputStream os = new ObjectOutputStream(new
                    FileOutputStream(folderName + ToolbarPersister.FILE_NAME))) {
            // The count is written as a short, and load reads it back unsigned, so more than 65535
            // items would not reload correctly.
            os.writeShort(lstItem.size());
            // Each item is written whole, including its panel state, so every field must be
            // serializable.
            for (Item i : lstItem)
                    os.writeObject(i);
            os.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Charger le Vector d'item sauvegardé par le ToolbarPersister */
    public Vector<Item> load() {
        // A missing or unreadable file gives an empty list, never null.
        Vector<Item> lstItem = new Vector<Item>();
        // Si le fichier exists, load le Vector
        if( new File(folderName + ToolbarPersister.FILE_NAME).exists() )
            try (ObjectInputStream is = new ObjectInputStream(new
                        FileInputStream(folderName +  ToolbarPersister.FILE_NAME))) {
                // Must match the order used in save: the count first, then that many objects.
                int nbItem = is.readUnsignedShort();
                for (int i=0; i<nbItem; i++)
                    lstItem.add( (Item) is.readObject() );
                // On an exception the stream is closed, and the items read so far are returned.
                return lstItem;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        return lstItem;
    }
}
