package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;

public class AHelpAbout extends AAbstractAction
{
	public AHelpAbout(final DlgMain dlgMain, final String name)
	{
		super(dlgMain, name);
	}

	@Override
	public void run()
	{
	}
}
