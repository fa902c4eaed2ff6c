/*
 * Builds display entries for the four event states, each pairing a state code from DomEvent with a
 * localized name looked up through Resources. Two nameOf overloads turn a code into text. The
 * typed overload lets the completed state carry wording specific to the event type.
 */
package eelk.koguja.lib.model;

import eelk.koguja.lib.util.Resources;

import java.util.ArrayList;
import java.util.List;

public class DomEventState extends BusinessObject
{
	private String name;

	/**
	 * Private, so entries come only from listAll; the name is resolved once, here.
	 */
	private DomEventState(int type, int id)
	{
		setId(id);
		name = nameOf(type, id);
	}
	public DomEventState()
	{
	}

	/**
	 * Returns a new list on each call, with one entry per state in code order 0 to 3 and names
	 * resolved for the given event type.
	 */
	public static List<DomEventState> listAll(int type)
	{
		List<DomEventState> allStates = new ArrayList<DomEventState>();
		allStates.add(new DomEventState(type, DomEvent.REGISTERED));
		allStates.add(new DomEventState(type, DomEvent.READY));
		allStates.add(new DomEventState(type, DomEvent.COMPLETED));
		allStates.add(new DomEventState(type, DomEvent.CANCELLED));
		return allStates;
	}

	/**
	 * @param type		One of the {@link DomEvent#BAPTISM} etc. constants.
	 * @param stateId The (valid) state id
	 * @return the localized state name, or "&lt;unknown&gt;"
	 */
	public static String nameOf(int type, Integer stateId)
	 {
		 if (stateId == null)
			 return "<unknown>";
		 String suffix = "";
		 // Only baptism, confirmation, funeral and wedding get a suffix. Donation, person or any
		 // other value keep it empty, so the completed key then has no suffix.
		 switch (type)
		 {
		 case DomEvent.BAPTISM:
			 suffix = ".Baptism";
			 break;
		 case DomEvent.CONFIRMATION:
			 suffix = ".Confirmation";
			 break;
		 case DomEvent.FUNERAL:
			 suffix = ".Funeral";
			 break;
		 case DomEvent.WEDDING:
			 suffix = ".Wedding";
			 break;
		 }
		
		 switch (stateId)
		 {
		 case DomEvent.REGISTERED:
			 return Resources.getString("Event.State.Registered");
		 case DomEvent.READY:
			 return Resources.getString("Event.State.Ready");
		 case DomEvent.COMPLETED:
			 // Example: type FUNERAL with state COMPLETED looks up the key
			 // Event.State.Completed.Funeral. The other states ignore the type.
			 return Resources.getString("Event.State.Completed" + suffix);
		 case DomEvent.CANCELLED:
			 return Resources.getString("Event.State.Cancelled");
		 }
		 // Reached for any code outside 0 to 3, for example 7.
		 return "<unknown>";
	 }

	/**
	 * @param stateId The (valid) state id
	 * @return the localized state name, or "&lt;unknown&gt;"
	 */
	public static String nameOf(Integer stateId)
	 {
		 if (stateId == null)
			 return "<unknown>";
		
		 switch (stateId)
		 {
		 case DomEvent.REGISTERED:
			 return Resources.getString("Event.State.Registered");
		 case DomEvent.READY:
			 return Resources.getString("Event.State.Ready");
		 case DomEvent.COMPLETED:
			 return Resources.getString("Event.State.Completed");
		 case DomEvent.CANCELLED:
			 return Resources.getString("Event.State.Cancelled");
		 }
		 return "<unknown>";
	 }
	
	public String toString()
	{
		return name;
	}

	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
}
