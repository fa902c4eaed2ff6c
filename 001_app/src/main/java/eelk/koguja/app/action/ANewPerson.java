/*
 * Starts the sequence for entering a new person through the shared sequence runner.
 */
package eelk.koguja.app.action;

import eelk.koguja.app.dlg.DlgMain;
import eelk.koguja.app.seq.SeqNewPerson;
import eelk.koguja.app.seq.Sequence;

/**
 * Allows creating a new person object.
 */
public class ANewPerson extends AAbstractAction
{
	/**
	 * Created lazily on the first run and reused afterwards, so every later invocation runs the
	 * same sequence object.
	 */
	private SeqNewPerson seqNewPerson;

	public ANewPerson(final DlgMain dlgMain, final String name)
	{
		super(dlgMain, name);
	}

	@Override
	public void run()
	{
		if (seqNewPerson == null)
		{
			seqNewPerson = new SeqNewPerson(getShell());
		}
		Sequence.execSequence(seqNewPerson);
	}
}
