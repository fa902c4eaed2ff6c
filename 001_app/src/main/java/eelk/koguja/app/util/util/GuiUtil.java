package eelk.koguja.app.util.util;

import eelk.koguja.lib.util.Resources;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class GuiUtil
{
	/**
	 * Shows an information dialog.
	 * @param key full resource key of the message (with its Msg. or Err. prefix)
	 */
	public static void informationDialog(final Shell shell, final String key)
	{
		MessageDialog.openInformation(shell, Resources.getInfoMsgTitle(), Resources.getString(key));
	}
}
