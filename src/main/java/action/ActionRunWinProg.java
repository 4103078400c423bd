/*
 * Action that starts an external command line through Runtime.exec when fired; the panel builds
 * one for each dropped file.
 */
package action;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractAction;

public class ActionRunWinProg extends AbstractAction {
	private String winprog;
	
	public ActionRunWinProg(String nom, String winprog){
		super(nom);
		this.winprog=winprog;
	}

	public void actionPerformed(ActionEvent e) {
		Runtime runtime = Runtime.getRuntime();
		try {
			runtime.exec(winprog);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
}
