package eelk.koguja.app.viewer;

import eelk.koguja.lib.model.BusinessObject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

/** A read-only combo of objects or labels with an empty first entry (= no value); the value is the id of the chosen entry. */
public class IdCombo
{
	private final Combo combo;
	private final List<Integer> ids = new ArrayList<>();

	public IdCombo(Composite parent)
	{
		combo = new Combo(parent, SWT.READ_ONLY | SWT.DROP_DOWN);
		clear();
	}

	public Combo getCombo()
	{
		return combo;
	}

	/** Entries: the objects (text toString(), value getId()); keeps the chosen id when it is still there. */
	public void setSource(List<? extends BusinessObject> objects)
	{
		Integer id = getId();
		clear();
		if (objects != null)
			for (BusinessObject o : objects)
				add(String.valueOf(o), o.getId());
		setId(id);
	}

	/** Entries: the labels, with the values 0, 1, 2, ... */
	public void setLabels(String... labels)
	{
		clear();
		for (int i = 0; i < labels.length; i++)
			add(labels[i], i);
	}

	/** @return the id of the chosen entry, null for the empty one */
	public Integer getId()
	{
		int i = combo.getSelectionIndex();
		return i < 0 ? null : ids.get(i);
	}

	/** Chooses the entry of the id; the empty one when id is null or not there. */
	public void setId(Integer id)
	{
		combo.select(Math.max(0, ids.indexOf(id)));
	}

	private void clear()
	{
		combo.removeAll();
		ids.clear();
		add("", null);
	}

	private void add(String text, Integer id)
	{
		combo.add(text);
		ids.add(id);
	}
}
