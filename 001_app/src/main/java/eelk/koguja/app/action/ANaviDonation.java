package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.view.VMain;

/**
 * Navigates to donation tab in the main view.
 */
public class ANaviDonation extends AAbstractAction
{
	public ANaviDonation(final DlgMain dlgMain, final String name)
	{
		super(dlgMain, name);
	}

	@Override
	public void run()
	{
		// New, modify and delete act on the mode that this action sets.
		getMainView().setMode(VMain.SearchMode.DONATION);
	}
}
