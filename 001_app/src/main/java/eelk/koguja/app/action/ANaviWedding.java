package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.view.VMain;

/**
 * Navigates to wedding tab in the main view.
 */
public class ANaviWedding extends AAbstractAction
{
	public ANaviWedding(final DlgMain dlgMain, final String name)
	{
		super(dlgMain, name);
	}

	@Override
	public void run()
	{
		// New, modify and delete act on the mode that this action sets.
		getMainView().setMode(VMain.SearchMode.WEDDING);
	}
}
