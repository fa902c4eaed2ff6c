package eelk.koguja.app.seq;

import org.eclipse.swt.widgets.Shell;

/** A new funeral: SeqModifyFuneral without an object id. */
public class SeqNewFuneral extends SeqModifyFuneral
{
	public SeqNewFuneral(final Shell shell)
	{
		super(shell);
	}
}
