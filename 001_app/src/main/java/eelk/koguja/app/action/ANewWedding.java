/*
 * Runs the wedding-creation sequence from the main window. The sequence is built on the first run
 * and the same object is reused on every later run.
 */
package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.seq.SeqNewWedding;
import eelk.koguja.app.seq.Sequence;

/**
 * Allows creating a new wedding object.
 */
public class ANewWedding extends AAbstractAction
{
	private SeqNewWedding seqNewWedding;

	public ANewWedding(final DlgMain dlgMain, final String name)
	{
		super(dlgMain, name);
	}

	@Override
	public void run()
	{
		if (seqNewWedding == null)
		{
			seqNewWedding = new SeqNewWedding(getShell());
		}
		Sequence.execSequence(seqNewWedding);
	}
}
