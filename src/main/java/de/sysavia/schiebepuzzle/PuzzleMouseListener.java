package de.sysavia.schiebepuzzle;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

	 /**
	   * Die Klasse PuzzleMouseListener sorgt dafür, dass das Auswählen der einzelnen Elemente
	   * ordentlich abläuft und entsprechend über die GUI der Wechsel angefordert wird.
	 *
	 */
	class PuzzleMouseListener extends MouseAdapter{
		SchiebePuzzleGUI gui;

		public PuzzleMouseListener(SchiebePuzzleGUI gui){
			this.gui=gui;
		}


	    /**
	     * Both bounds must be captured before switchElem, which first compares them and then swaps
	     * them.
	     */
	    public void mouseReleased(MouseEvent e){

	        gui.emptyRectBnds=gui.getEmptyElement().getBounds();
			gui.clickedRectBnds=((SchiebeElement)e.getSource()).getBounds();
						
			gui.switchElem(e);

	    }
	}
