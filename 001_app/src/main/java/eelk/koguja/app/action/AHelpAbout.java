/*
 * Shows the about box: run opens a JFace information dialog whose title and text are looked up in
 * the resources by key.
 */
package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.lib.util.Resources;

import org.eclipse.jface.dialogs.MessageDialog;

public class AHelpAbout extends AAbstractAction
{
	public AHelpAbout(final DlgMain dlgMain, final String name)
	{
		super(dlgMain, name);
	}

	@Override
	public void run()
	{
		MessageDialog.openInformation(getShell(), Resources.getString("AHelpAbout.Title"), Resources.getString("AHelpAbout.Text")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
