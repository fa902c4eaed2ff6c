package eelk.koguja.app.seq;

import org.eclipse.swt.widgets.Shell;

/** A new wedding: SeqModifyWedding without an object id. */
public class SeqNewWedding extends SeqModifyWedding
{
	public SeqNewWedding(final Shell shell)
	{
		super(shell);
	}
}
