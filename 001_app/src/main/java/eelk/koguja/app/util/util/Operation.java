package eelk.koguja.app.util.util;

import eelk.koguja.lib.util.Resources;

import java.lang.reflect.InvocationTargetException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs a (database) operation with a progress dialog on the UI thread and blocks until it is done.
 */
public class Operation
{
	private static final Logger logger = LogManager.getLogger(Operation.class);

	/**
	 * @return true when the operation finished without an exception and was not cancelled
	 */
	public static boolean run(final Shell shell, final boolean cancelable, final IRunnableWithProgress op)
	{
		try
		{
			new ProgressMonitorDialog(shell).run(false, cancelable, op);
			return true;
		}
		catch (final InvocationTargetException e)
		{
			SwtExceptionHandler.instance().Ex(e.getCause() == null ? e : e.getCause(), logger, Resources.getErrString("Operation")); //$NON-NLS-1$
		}
		catch (final InterruptedException e)
		{
			// cancelled by the user
		}
		return false;
	}
}
