package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;

/**
 * Closes the main window, which ends the program.
 */
public class AFileExit extends AAbstractAction
{
	public AFileExit(final DlgMain dlgMain, final String name)
	{
		super(dlgMain, name);
	}

	@Override
	public void run()
	{
		getMainDlg().close();
	}
}
