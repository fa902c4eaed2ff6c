/*
 * Serves as the one exception handler of the SWT interface. Ex forwards the throwable, the logger,
 * the message and its arguments to the shared routine of iExceptionHandler, and passes this
 * instance along so that routine can call back into it.
 */
package eelk.koguja.app.util.util;

import eelk.koguja.lib.util.Resources;
import eelk.koguja.lib.util.iExceptionHandler;

import org.apache.logging.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

/**
 * Logs an exception and shows its message in an error dialog (on the UI thread).
 */
public class SwtExceptionHandler implements iExceptionHandler
{
	private static final SwtExceptionHandler theInstance = new SwtExceptionHandler();

	public static SwtExceptionHandler instance()
	{
		return theInstance;
	}

	@Override
	public void Ex(final Throwable t, final Logger l, final String mes, final Object... arg)
	{
		iExceptionHandler.handleException(t, l, this, mes, arg);
	}

	@Override
	public void showMessage(final String message)
	{
		final Display display = Display.getDefault();
		// syncExec runs the dialog on the UI thread and blocks the caller until it returns, so
		// other threads can call this too. The dialog's parent is whichever shell is active at
		// that moment.
		display.syncExec(() -> MessageDialog.openError(display.getActiveShell(), Resources.getString("ErrMsgTitle"), message)); //$NON-NLS-1$
	}
}
