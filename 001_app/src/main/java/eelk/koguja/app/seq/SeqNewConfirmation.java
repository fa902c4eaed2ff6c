package eelk.koguja.app.seq;

import org.eclipse.swt.widgets.Shell;

/** A new confirmation: SeqModifyConfirmation without an object id. */
public class SeqNewConfirmation extends SeqModifyConfirmation
{
	public SeqNewConfirmation(final Shell shell)
	{
		super(shell);
	}
}
