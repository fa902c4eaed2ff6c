package eelk.koguja.app.seq;

import eelk.koguja.app.util.util.SwtExceptionHandler;
import eelk.koguja.lib.util.Resources;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.widgets.Shell;

/**
 * One modal user task: dialogs, then DAO calls under Operation.
 */
public abstract class Sequence
{
	private static final Logger logger = LogManager.getLogger(Sequence.class);

	public enum SeqResult
	{
		SeqCompleted, SeqCancelled, SeqFailed
	}

	private final Shell shell;

	protected Sequence(final Shell shell)
	{
		this.shell = shell;
	}

	public Shell getShell()
	{
		return shell;
	}

	/** Runs the task on the UI thread: dialogs, then DAO calls under Operation. Re-runnable. */
	protected abstract SeqResult execute();

	/** Runs the sequence; an exception is reported and gives SeqFailed. */
	public static SeqResult execSequence(final Sequence seq)
	{
		try
		{
			return seq.execute();
		}
		catch (final Exception e)
		{
			SwtExceptionHandler.instance().Ex(e, logger, Resources.getErrString("Sequence")); //$NON-NLS-1$
			return SeqResult.SeqFailed;
		}
	}
}
