package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.view.VMain;

/**
 * Navigates to funeral tab in the main view.
 */
public class ANaviFuneral extends AAbstractAction
{
	public ANaviFuneral(final DlgMain dlgMain, final String name)
	{
		super(dlgMain, name);
	}

	@Override
	public void run()
	{
		// New, modify and delete act on the mode that this action sets.
		getMainView().setMode(VMain.SearchMode.FUNERAL);
	}
}
