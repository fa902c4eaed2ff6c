package eelk.koguja.app;

import eelk.koguja.lib.util.Resources;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/** Finds the widgets of a window for the SWT tests. */
public final class Widgets
{
	private Widgets()
	{
	}

	@SuppressWarnings("unchecked")
	public static <T> T find(final Control c, final Class<T> type, final Predicate<T> p)
	{
		// The search is depth-first, checking the control before its children; the first match is
		// returned.
		if (type.isInstance(c) && p.test((T) c))
			return (T) c;
		if (c instanceof Composite comp)
			for (final Control child : comp.getChildren())
			{
				final T t = find(child, type, p);
				if (t != null)
					return t;
			}
		return null;
	}

	/** @return the first text field beside the label with the resource key */
	public static Text text(final Composite root, final String key)
	{
		final Label l = find(root, Label.class, x -> x.getText().equals(Resources.getString(key)));
		final List<Control> siblings = Arrays.asList(l.getParent().getChildren());
		// The text field must be the sibling right after its label, as DlgRecord.text places them.
		// With no such label, l is null and this throws.
		return (Text) siblings.get(siblings.indexOf(l) + 1);
	}
}
