/*
 * Pastes the clipboard into a text or combo field. EditFocus picks the field: the focused one, or
 * else the last one focused, which track records from then on.
 */
package eelk.koguja.app.action;

import eelk.koguja.app.util.util.ImageFactory;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Clipboard: paste in the focused (or last focused) text field or combo.
 */
public class AEditPaste extends Action
{
	public AEditPaste(final String name)
	{
		super(name);

		setImageDescriptor(ImageFactory.getImageDescriptor(ImageFactory.ImageCollection.PASTE));
		EditFocus.track();
	}

	@Override
	public void run()
	{
		final Control c = EditFocus.get();

		// Any other control, or none at all, makes the action do nothing.
		if (c instanceof Text)
		{
			((Text) c).paste();
		}
		else if (c instanceof Combo)
		{
			((Combo) c).paste();
		}
	}
}
