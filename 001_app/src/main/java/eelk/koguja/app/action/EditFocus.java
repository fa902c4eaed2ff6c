package eelk.koguja.app.action;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

/**
 * Target of the clipboard actions: the focused text field or combo, or the last one that had the focus
 * (toolbar buttons take the focus when clicked).
 */
final class EditFocus
{
	private static Control last;
	private static boolean tracking;

	private EditFocus()
	{
	}

	static void track()
	{
		if (!tracking)
		{
			tracking = true;
			Display.getCurrent().addFilter(SWT.FocusIn, e -> {
				if (e.widget instanceof Text || e.widget instanceof Combo)
				{
					last = (Control) e.widget;
				}
			});
		}
	}

	static Control get()
	{
		final Control c = Display.getCurrent().getFocusControl();
		if (c instanceof Text || c instanceof Combo)
		{
			return c;
		}
		return last == null || last.isDisposed() ? null : last;
	}
}
