/*
 * Swing action labelled by its first argument that prints the stored image name to standard output
 * when fired.
 */
package action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ActionAfficheNomImage extends AbstractAction {
	private String nomImg;
	
	public ActionAfficheNomImage(String nom, String nomImage){
		super(nom);
		this.nomImg=nomImage;
	}

	public void actionPerformed(ActionEvent e) {
		System.out.println(this.nomImg);
	}
}
