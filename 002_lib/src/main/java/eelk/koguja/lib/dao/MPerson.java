/*
 * Reads and writes person records and their related data (congregation access, events, history,
 * addresses, attributes, relatives and memberships) through JDBC. Database work goes through
 * connections from Session.sconnection(), each opened in a try-with-resources block, so no
 * connection is held between calls. Reads query SQL views or set-returning functions. Writes call
 * stored functions and commit once the call succeeds, and most of them roll back before rethrowing
 * when it fails. Static helpers serve list queries, while the instance from instance() implements
 * IDao's create, get, modify, delete and search. A search runs prepare_person_search and then the
 * search query on one connection, binding the same 29 parameters to both.
 */
package eelk.koguja.lib.dao;

import eelk.koguja.lib.Session;
import eelk.koguja.lib.model.DomAddress;
import eelk.koguja.lib.model.DomAttribute;
import eelk.koguja.lib.model.DomCongregationPerson;
import eelk.koguja.lib.model.DomPerson;
import eelk.koguja.lib.model.DomPersonAddress;
import eelk.koguja.lib.model.DomPersonEventHistory;
import eelk.koguja.lib.model.DomPersonHistory;
import eelk.koguja.lib.model.DomPersonWithRelationType;
import eelk.koguja.lib.model.DomShortEvent;
import eelk.koguja.lib.model.ObjectNotFound;
import eelk.koguja.lib.search.PersonExpression;
import eelk.koguja.lib.search.PersonResult;
import eelk.koguja.lib.util.Util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

/** Person data-access-object class */
public class MPerson implements IDao<DomPerson, PersonExpression, PersonResult> {

	/**
	 * Created on the first call to instance() and returned by every later call.
	 */
	private static MPerson theInstance = null;

	private DataSource dataSource;

	/**
	 * Protected, so code outside the package and its subclasses gets an instance through
	 * instance().
	 */
	protected MPerson() {
	};

	public static MPerson instance() {
		if (theInstance == null)
			theInstance = new MPerson();
		return theInstance;
	}

	@Override
	public void setDataSource(DataSource ds) {
		this.dataSource = ds;
	}

	/**
	 * Searches persons by name, date and code. With all=false, each name is passed through Util.d
	 * and wrapped in % on both sides, and f_search_cong_access_persons gets the current session
	 * congregation id as a sixth argument. With all=true, the names go unchanged to the
	 * five-argument f_search_all_persons. Only the seven selected columns are read into each
	 * DomPerson.
	 */
	public static List<DomPerson> listPublicPersons(String firstName, String lastName, java.sql.Date date, String code,
			boolean all) throws SQLException {
		List<DomPerson> lst = null;
		if (!all) {
			firstName = "%" + Util.d(firstName) + "%";
			lastName = "%" + Util.d(lastName) + "%";
		}

		String sql = "SELECT id, firstname, lastname, birthdate, deathdate, code, sex" + " FROM "
				+ (all ? "f_search_all_persons(?, ?, ?, ?, ?)" : "f_search_cong_access_persons(?, ?, ?, ?, ?, ?)");

		try (Connection connection = Session.sconnection();
				PreparedStatement ps = Session.prepareStatement(connection, sql);) {
			int id = 0;
			ps.setString(++id, firstName);
			ps.setString(++id, lastName);
			ps.setDate(++id, date);
			ps.setString(++id, code);
			// The fifth argument of either function is always bound as SQL NULL.
			ps.setNull(++id, Types.INTEGER);
			if (!all)
				ps.setInt(++id, Session.congregation().getId());

			ResultSet rs = ps.executeQuery();
			// The column set names exactly the columns in the SELECT list above, so DomPerson
			// reads only those.
			lst = fromResultSet(rs, Util.createStringSet("id", "firstname", "lastname", "birthdate", "deathdate",
					"code", "sex"));
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return lst;
	}

	/**
	 * Passes '%' for both names and the code, no date and all=true, so these values reach
	 * f_search_all_persons without extra wrapping.
	 */
	public static List<DomPerson> listPublicPersons() throws SQLException {
		return listPublicPersons("%", "%", null, "%", true);
	}

	/**
	 * Return all persons registered for the given address.
	 * 
	 * @param address_id
	 *            the address' id
	 * @return List of DomPerson instances.
	 * @throws SQLException
	 */
	public static List<DomPerson> listPublicPersonsWithAddress(Integer address_id) throws SQLException {
		List<DomPerson> lst = null;
		// Only id and the two names are selected, and only these three columns are read into each
		// DomPerson.
		String sql = "SELECT id, firstname, lastname FROM f_get_address_persons(?);";

		try (Connection connection = Session.sconnection();
				PreparedStatement ps = Session.prepareStatement(connection, sql);) {
			int id = 0;
			ps.setInt(++id, address_id);

			ResultSet rs = ps.executeQuery();
			lst = fromResultSet(rs, Util.createStringSet("id", "firstname", "lastname"));
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return lst;
	}

	/**
	 * Lists one person's congregation access rows, keeping only rows whose read_access equals the
	 * authorized flag. Passing false therefore returns the congregations where the person has no
	 * read access.
	 */
	public static List<DomCongregationPerson> listCongregationPersons(int personId, boolean authorized)
			throws SQLException {
		List<DomCongregationPerson> lst = new ArrayList<DomCongregationPerson>();
		Set<String> cols = Util.createStringSet("congregation_id", "congregation_name", "person_id", "read_access",
				"write_access", "admin_access");
		// Util.setToStr turns the column set into the SELECT list, and the same set tells
		// DomCongregationPerson which columns to read.
		String sql = " SELECT " + Util.setToStr(cols) + " FROM v_cong_person_access "
				+ " WHERE person_id = ? " + " AND read_access = ?";

		ResultSet rs = null;

		try (Connection connection = Session.sconnection();
				PreparedStatement ps = Session.prepareStatement(connection, sql);) {
			int id = 0;
			// setObject with Types.INTEGER binds the int as an SQL integer.
			ps.setObject(++id, personId, Types.INTEGER);
			ps.setBoolean(++id, authorized);
			rs = ps.executeQuery();

			while (rs.next())
				lst.add(new DomCongregationPerson(rs, cols));

			if (rs != null)
				rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return lst;
	}

	/**
	 * Makes one set_cong_person call per list item, all on one connection, and commits them
	 * together after the loop. The level sent is the highest flag set: admin gives 2, write gives
	 * 1, read gives 0, and no flag gives SQL NULL. For example, read and write both true send 1.
	 * An empty list runs no call and only commits.
	 */
	public static void setCongPersonAccess(List<DomCongregationPerson> list) throws SQLException {
		String sql = "{?=call set_cong_person(?, ?, ?)}";
		Integer permission = null;

		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql);) {

				int id = 0;
				for (DomCongregationPerson object : list) {
					// Parameter numbering restarts for each item, and the out parameter is
					// registered again on every pass.
					id = 0;
					cs.registerOutParameter(++id, Types.INTEGER);
					cs.setObject(++id, object.getCongregationId(), Types.INTEGER);
					cs.setObject(++id, object.getPersonId(), Types.INTEGER);

					// Reset for each item so a level from the previous entry does not carry over
					// to one with no flags.
					permission = null;
					if (object.isReadAccess())
						permission = 0;
					if (object.isWriteAccess())
						permission = 1;
					if (object.isAdminAccess())
						permission = 2;
					cs.setObject(++id, permission, Types.INTEGER);
					cs.execute();
				}
			}
			connection.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Return list of persons events.
	 * 
	 * @param personId
	 * @return
	 * @throws SQLException
	 */
	public static List<DomShortEvent> listEvents(int personId) throws SQLException, ObjectNotFound {
		List<DomShortEvent> lst = new ArrayList<DomShortEvent>();
		// Each row of v_all_events for the person becomes a DomShortEvent built from the five
		// selected columns.
		String sql = "SELECT id, state, type, event_date, event_date_fuzzy_end FROM v_all_events WHERE person_id = ?";
		ResultSet rs = null;

		try (Connection connection = Session.sconnection();
				PreparedStatement ps = Session.prepareStatement(connection, sql);) {
			int id = 0;
			ps.setObject(++id, personId, Types.INTEGER);
			rs = ps.executeQuery();

			Set<String> cols = Util.createStringSet("id", "state", "type", "event_date", "event_date_fuzzy_end");
			while (rs.next()) {
				lst.add(new DomShortEvent(rs, cols));
			}

			if (rs != null)
				rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return lst;
	}

	/**
	 * Return person's event history.
	 * 
	 * @param personId
	 * @return
	 * @throws SQLException
	 */
	public static List<DomPersonEventHistory> listEventHistory(int personId) throws SQLException, ObjectNotFound {
		List<DomPersonEventHistory> lst = new ArrayList<DomPersonEventHistory>();
		// Rows of v_all_person_history for the person, each read through the four named columns.
		String sql = " SELECT event_type, time_type, event_date, target_name  FROM v_all_person_history"
				+ " WHERE person_id = ?";
		ResultSet rs = null;

		try (Connection connection = Session.sconnection();
				PreparedStatement ps = Session.prepareStatement(connection, sql);) {
			int id = 0;
			ps.setObject(++id, personId, Types.INTEGER);
			rs = ps.executeQuery();

			Set<String> cols = Util.createStringSet("event_type", "time_type", "event_date", "target_name");
			while (rs.next()) {
				lst.add(new DomPersonEventHistory(rs, cols));
			}

			if (rs != null)
				rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return lst;
	}

	public static List<DomPersonHistory> getPersonHistory(int personId) throws SQLException {
		List<DomPersonHistory> result = new ArrayList<DomPersonHistory>();
		// SELECT * returns every column of the view, but DomPersonHistory reads only the columns
		// named in cols below.
		String sql = " SELECT * FROM v_my_persons_history WHERE person_id = ? ";

		try (Connection connection = Session.sconnection();
				PreparedStatement ps = Session.prepareStatement(connection, sql);) {
			int id = 0;
			ps.setObject(++id, personId, Types.INTEGER);
			ResultSet rs = ps.executeQuery();

			Set<String> cols = Util.createStringSet("id", "person_id", "firstname", "lastname", "code", "sex",
					"birthplace", "birthdate", "birthdate_fuzzy_end", "deathdate", "deathdate_fuzzy_end", "membercard",
					"profession", "e-mail", "link", "phone", "nationality_id", "religion_id", "comment",
					"modified_comment", "modified_on", "modified_by", "deleted");

			while (rs.next())
				result.add(new DomPersonHistory(rs, cols));

			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}

		return result;
	}

	/**
	 * Instantiates DomPerson objects from the remaining rows of ResultSet, using
	 * only the specified fields
	 * 
	 * @throws SQLException
	 */
	public static List<DomPerson> fromResultSet(ResultSet rs, Set<String> fields) throws SQLException {
		// Starts from the cursor's current position and reads to the end. rs is left open: callers
		// close it, or closing the statement closes it.
		List<DomPerson> result = new ArrayList<DomPerson>();
		while (rs.next())
			result.add(new DomPerson(rs, fields));

		return result;
	}

	public static List<DomPersonAddress> getPersonAddresses(int personId) throws SQLException {
		List<DomPersonAddress> result = null;

		String sql = "SELECT * FROM v_persons_address WHERE person_id = ?";

		try (Connection connection = Session.sconnection();
				PreparedStatement ps = Session.prepareStatement(connection, sql);) {
			int id = 0;
			ps.setInt(++id, personId);
			// The list is created before the query, so an empty result gives an empty list rather
			// than null.
			result = new ArrayList<DomPersonAddress>();

			ResultSet rs = ps.executeQuery();
			while (rs.next())
				result.add(new DomPersonAddress(rs));

			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * Brings the stored address links of a person in line with the given list, matching entries by
	 * getAddress().equals. Each change is its own call through MPersonAddress. Example: stored A
	 * and B, with A given again under a changed validity period plus a new C, gives modify(A),
	 * create(C) and delete(B).
	 */
	public static void setPersonAddresses(int personId, List<DomPersonAddress> addresses) throws SQLException {
		List<DomPersonAddress> lst = getPersonAddresses(personId);
		boolean isNew;

		// process not yet existing addresses
		for (DomPersonAddress current : addresses) {
			isNew = true;
			for (DomPersonAddress prev : lst) {
				// An address that is already linked is kept, and only its validity period may be
				// rewritten.
				if (current.getAddress().equals(prev.getAddress())) {
					isNew = false;
					// update validity period, if changed
					if (!current.hasEqualValidityPeriod(prev))
						MPersonAddress.instance().modify(current);
					break;
				}
			}
			if (isNew) {
				// The person id is set here before creation, because the incoming entry is linked
				// to personId.
				current.setPersonId(personId);
				MPersonAddress.instance().create(current);
			}
		}

		// handle deleted addresses
		for (DomPersonAddress prev : lst) {
			// A stored link missing from the given list is deleted by its own link id.
			boolean removed = true;
			for (DomPersonAddress current : addresses) {
				if (prev.getAddress().equals(current.getAddress())) {
					removed = false;
					break;
				}
			}
			if (removed)
				MPersonAddress.instance().delete(prev.getId());
		}
	}

	/**
	 * Return a list of attributes for the given person.
	 * 
	 * @param personId
	 * @return List<DomAttribute>
	 */
	public static List<DomAttribute> getAttributes(int personId) throws SQLException {
		// Each row of v_person_attributes for the person becomes a DomAttribute built from the
		// full row.
		List<DomAttribute> result = new ArrayList<DomAttribute>();
		String sql = "SELECT * FROM v_person_attributes WHERE person_id = ?";

		try (Connection connection = Session.sconnection();
				PreparedStatement ps = Session.prepareStatement(connection, sql);) {
			int id = 0;
			ps.setInt(++id, personId);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
				result.add(new DomAttribute(rs));

			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * Calculates the age of the given person from their birth/death date(s).
	 * 
	 * @param person
	 *            the person
	 * @return Age, or an age range ("youngest-oldest") when the dates are fuzzy
	 */
	public static String getAge(DomPerson person) {
		java.util.Date birth = person.getBirthDate();
		// A missing fuzzy end falls back to the exact date, so a person with exact dates gets a
		// single number.
		java.util.Date birthFuzzyEnd = person.getBirthDateFuzzyEnd() != null ? person.getBirthDateFuzzyEnd() : birth;
		java.util.Date death = person.getDeathDate();
		java.util.Date deathFuzzyEnd = person.getDeathDateFuzzyEnd() != null ? person.getDeathDateFuzzyEnd() : death;

		// The youngest possible age pairs the latest birth with the earliest death, and the oldest
		// pairs the earliest birth with the latest death. Example: birth 1950, birth fuzzy end
		// 1952 and one death date; if Util.age gives 48 and 50 for the two pairs, the result is
		// "48-50", and equal values give just "48".
		int youngest = Util.age(birthFuzzyEnd, death);
		int oldest = Util.age(birth, deathFuzzyEnd);
		if (youngest == oldest)
			return "" + youngest;
		else
			return youngest + "-" + oldest;
	}

	/**
	 * Adds missing attributes, then removes dropped ones, for the person in the current session
	 * congregation. Both phases share one connection and are committed once at the end.
	 * List.contains decides membership, so DomAttribute.equals defines which attributes are the
	 * same. Example: stored {1,2} and given {2,3} add 3 and remove 1, leaving 2 untouched.
	 */
	public static void setAttributes(int personId, List<DomAttribute> attributes) throws SQLException {
		List<DomAttribute> old = getAttributes(personId);
		// add attributes which are missing in old list
		String sql = "{call add_person_attribute(?, ?, ?)}";

		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql);) {
				int id = 0;
				cs.setInt(++id, personId);
				cs.setInt(++id, Session.congregation().getId());

				for (DomAttribute attr : attributes) {
					if (!old.contains(attr)) {
						// Parameters 1 and 2 keep the person and congregation bound above, and
						// only parameter 3 is rebound before each execute.
						cs.setInt(id + 1, attr.getId());
						cs.execute();
					}
				}
			} catch (SQLException e) {
				// A failure in this phase rolls the connection back and rethrows, so the remove
				// phase and the commit are skipped. The outer catch prints the trace again and
				// rethrows.
				connection.rollback();
				e.printStackTrace();
				throw e;
			}

			// remove old items which are missing now
			sql = "{call remove_person_attribute(?, ?, ?)}";

			try (CallableStatement cs = Session.prepareCall(connection, sql);) {
				int id = 0;
				cs.setInt(++id, personId);
				cs.setInt(++id, Session.congregation().getId());
				for (DomAttribute attr : old) {
					if (!attributes.contains(attr)) {
						cs.setInt(id + 1, attr.getId());
						cs.execute();
					}
				}
			} catch (SQLException e) {
				connection.rollback();
				e.printStackTrace();
				throw e;
			}

			connection.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Check if the given person is modified elsewhere. Return true if it
	 * concerns to another user.
	 * 
	 * @param person
	 * @return
	 * @throws SQLException
	 */
	public static boolean isDirty(DomPerson person) throws SQLException {
		// Null input, and a person that get cannot find, both count as not dirty.
		if (person == null)
			return false;
		DomPerson p = null;
		try {
			p = MPerson.instance().get(person.getId());
		} catch (ObjectNotFound e) {
			return false;
		}
		// Dirty only when the stored modified_on is later than the given one and another user made
		// the change; a newer change by the same user returns false.
		return (person.getModified_on().before(p.getModified_on())
				&& !person.getModified_by().equals(p.getModified_by()));
	}

	/**
	 * Create a new person in the database
	 * 
	 * @param object
	 * @return
	 */
	@Override
	public int create(DomPerson object) throws SQLException {

		int result = 0;
		// The first placeholder is create_person's return value, and the 23 arguments follow in
		// the order bound below.
		String sql = "{?=call create_person(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}";
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql);) {

				int id = 0;
				cs.registerOutParameter(++id, Types.INTEGER);

				// A negative session congregation id is sent as SQL NULL.
				if (Session.current().getCongregation().getId() >= 0)
					cs.setInt(++id, Session.current().getCongregation().getId());
				else
					cs.setNull(++id, Types.INTEGER);

				cs.setString(++id, object.getFirstName());
				cs.setString(++id, object.getLastName());
				cs.setString(++id, object.getMaidenName());
				cs.setString(++id, object.getCode());
				// Nullable Integer fields are bound with setNull when empty, because setInt takes
				// a primitive int.
				if (object.getSex() != null)
					cs.setInt(++id, object.getSex());
				else
					cs.setNull(++id, Types.INTEGER);
				cs.setString(++id, object.getBirthPlace());
				cs.setDate(++id, object.getBirthDate());
				cs.setDate(++id, object.getBirthDateFuzzyEnd());
				cs.setDate(++id, object.getDeathDate());
				cs.setDate(++id, object.getDeathDateFuzzyEnd());
				cs.setString(++id, object.getMembercard());
				if (object.getMaritalStatus() != null)
					cs.setInt(++id, object.getMaritalStatus());
				else
					cs.setNull(++id, Types.INTEGER);

				cs.setString(++id, object.getProfession());
				cs.setString(++id, object.getEmail());
				cs.setString(++id, object.getLink());
				cs.setString(++id, object.getPhone());
				if (object.getNationalityId() != null)
					cs.setInt(++id, object.getNationalityId());
				else
					cs.setNull(++id, Types.INTEGER);

				if (object.getReligionId() != null)
					cs.setInt(++id, object.getReligionId());
				else
					cs.setNull(++id, Types.INTEGER);

				cs.setString(++id, object.getComment());
				cs.setString(++id, object.getBook());
				cs.setString(++id, object.getPage());
				cs.setString(++id, object.getModifiedComment());

				cs.execute();
				// JDBC getInt gives 0 for SQL NULL, so a NULL return yields 0 and leaves the id on
				// object unchanged.
				result = cs.getInt(1);
				if (cs.getObject(1) != null)
					object.setId(result);
			} catch (SQLException e) {
				connection.rollback();
				e.printStackTrace();
				throw e;
			}
			connection.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * Modify the person in the database
	 * 
	 * @param object
	 *            DomPerson
	 */
	@Override
	public void modify(DomPerson object) throws SQLException {

		// Takes the same fields as create, with the person id first and the active address id just
		// before the modified comment.
		String sql = "{?=call modify_person(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}";
		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql);) {
				int id = 0;
				cs.registerOutParameter(++id, Types.INTEGER);
				cs.setInt(++id, object.getId());
				// Unlike create, the congregation id is bound as given, even when it is negative.
				cs.setInt(++id, Session.current().getCongregation().getId());
				cs.setString(++id, object.getFirstName());
				cs.setString(++id, object.getLastName());
				cs.setString(++id, object.getMaidenName());
				cs.setString(++id, object.getCode());
				if (object.getSex() != null)
					cs.setInt(++id, object.getSex());
				else
					cs.setNull(++id, Types.INTEGER);
				cs.setString(++id, object.getBirthPlace());
				cs.setDate(++id, object.getBirthDate());
				cs.setDate(++id, object.getBirthDateFuzzyEnd());
				cs.setDate(++id, object.getDeathDate());
				cs.setDate(++id, object.getDeathDateFuzzyEnd());
				cs.setString(++id, object.getMembercard());
				if (object.getMaritalStatus() != null)
					cs.setInt(++id, object.getMaritalStatus());
				else
					cs.setNull(++id, Types.INTEGER);
				cs.setString(++id, object.getProfession());
				cs.setString(++id, object.getEmail());
				cs.setString(++id, object.getLink());
				cs.setString(++id, object.getPhone());
				if (object.getNationalityId() != null)
					cs.setInt(++id, object.getNationalityId());
				else
					cs.setNull(++id, Types.INTEGER);
				if (object.getReligionId() != null)
					cs.setInt(++id, object.getReligionId());
				else
					cs.setNull(++id, Types.INTEGER);
				cs.setString(++id, object.getComment());
				cs.setString(++id, object.getBook());
				cs.setString(++id, object.getPage());

				// person's currently active address, if any
				DomAddress mostRecentAddress = instance().getPersonsActiveAddress(object.getId());
				if (mostRecentAddress != null)
					cs.setInt(++id, mostRecentAddress.getId());
				else
					cs.setNull(++id, Types.INTEGER);
				cs.setString(++id, object.getModifiedComment());

				cs.execute();

			} catch (SQLException e) {
				connection.rollback();
				e.printStackTrace();
				throw e;
			}
			connection.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Return a person from our personal view. Contains all person data.
	 * 
	 * @param objectID
	 * @return DomPerson
	 * @throws SQLException
	 * @throws ObjectNotFound
	 */

	@Override
	public DomPerson get(int objectID) throws SQLException, ObjectNotFound {
		// Reads the full row from v_my_persons; an id with no row there raises ObjectNotFound.
		return get(objectID, "SELECT * FROM v_my_persons WHERE id = ?");
	}

	@Override
	public void delete(int objectID) throws SQLException, ObjectNotFound {

		// delete_person receives the person id and the current session congregation id.
		String sql = "{call delete_person(?, ?)}";

		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql);) {

				int id = 0;
				cs.setInt(++id, objectID);
				cs.setInt(++id, Session.congregation().getId());
				cs.execute();

			} catch (SQLException e) {
				connection.rollback();
				e.printStackTrace();
				throw e;
			}

			connection.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Get user's related persons by user's own uid
	 * 
	 * @param relatedUserId
	 * @return
	 * @throws SQLException
	 * @throws ObjectNotFound
	 */
	public DomPerson getUserRelatedPerson(int relatedUserId) throws SQLException, ObjectNotFound {
		// The user id fills the single parameter, so a miss raises ObjectNotFound carrying the
		// user id rather than a person id.
		String sql = " SELECT p.* " + " FROM v_my_persons p JOIN v_my_users u ON (p.id = u.person_id) " + " WHERE u.id = ?";
		return get(relatedUserId, sql);
	}

	/**
	 * Get user's related persons by username
	 * 
	 * @param userName
	 * @return
	 * @throws SQLException
	 * @throws ObjectNotFound
	 */
	public DomPerson getUserRelatedPerson(String userName) throws SQLException, ObjectNotFound {
		// Joins the same views, matched by username.
		String sql = " SELECT p.* " + " FROM v_my_persons p JOIN v_my_users u ON (p.id = u.person_id) "
				+ " WHERE u.username = ?";
		DomPerson result = null;
		try (Connection connection = Session.sconnection();
				PreparedStatement ps = Session.prepareStatement(connection, sql);) {
			int id = 0;
			ps.setString(++id, userName);

			ResultSet rs = ps.executeQuery();
			// Only the first matching row is used.
			if (rs.next())
				result = new DomPerson(rs);

			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		if (result == null)
			throw new ObjectNotFound(0);
		return result;
	}

	/**
	 * Return a person from Kogudus generic 'f_get_%' view. Only the most
	 * necessary data is returned.
	 * 
	 * @param personId
	 * @return DomPerson
	 * @throws SQLException
	 * @throws ObjectNotFound
	 */
	public DomPerson getFromAll(int personId) throws SQLException, ObjectNotFound {
		// Reads only the seven named columns, through the private get that takes a field list.
		return get(personId, "SELECT * FROM f_get_person(?)", "id", "firstname", "lastname", "birthdate", "code",
				"sex", "marital_status");
	}

	/**
	 * Shared single-row lookup for queries with one integer parameter. With no field names it uses
	 * the full-row DomPerson constructor; otherwise only the named columns are read. Only the
	 * first row is used, and an empty result raises ObjectNotFound with objid.
	 */
	private DomPerson get(int objid, String sql, String... fields) throws SQLException, ObjectNotFound {
		DomPerson result = null;
		try (Connection connection = Session.sconnection();
				PreparedStatement ps = Session.prepareStatement(connection, sql);) {
			int id = 0;
			ps.setInt(++id, objid);

			ResultSet rs = ps.executeQuery();
			if (rs.next())
				result = fields.length == 0 ? new DomPerson(rs)
						: new DomPerson(rs, Util.createStringSet(fields));

			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		if (result == null)
			throw new ObjectNotFound(objid);
		return result;
	}

	public boolean exists(int objectId) throws SQLException {
		boolean result = false;
		// check_person returns a boolean; its second argument is always false here.
		String sql = "{?=call check_person(?, ?)}";
		try (Connection connection = Session.sconnection();
				CallableStatement cs = Session.prepareCall(connection, sql);) {
			int id = 0;
			cs.registerOutParameter(++id, Types.BOOLEAN);
			cs.setInt(++id, objectId);
			cs.setBoolean(++id, false);
			cs.execute();

			result = cs.getBoolean(1);

		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * Return persons active address from address history
	 * 
	 * @param personId
	 * @return
	 * @throws SQLException
	 */
	public DomAddress getPersonsActiveAddress(int personId) throws SQLException {
		DomAddress result = null;
		// The same column set forms the SELECT list and tells DomAddress which columns to read.
		Set<String> cols = Util.createStringSet("id", "county", "country", "city", "street", "house",
				"postcode", "phone", "comment");
		String sql = " SELECT " + Util.setToStr(cols) + " FROM get_person_address(?)";

		try (Connection connection = Session.sconnection();
				PreparedStatement ps = Session.prepareStatement(connection, sql);) {
			int id = 0;
			ps.setObject(++id, personId, Types.INTEGER);
			ResultSet rs = ps.executeQuery();
			rs.next();
			result = new DomAddress(rs, cols);

			// no address in database returns cols with 0's and nulls
			// address id = 0 is a dummy id
			if (result.getId() == 0)
				result = null;

			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * Return person's current citizenship_id from his membership history
	 */
	public Integer getCitizenshipId(int person_id) throws ObjectNotFound, SQLException {
		// Returns null when get_person_citizenship returns SQL NULL.
		return getPersonMembership("{?=call get_person_citizenship(?)}", person_id);
	}

	/**
	 * Return the new citizenship from his membership history
	 */
	public Integer setCitizenship(int person_id, Integer citizenship_id) throws SQLException {
		// A null citizenship_id is sent as SQL NULL. The function's return value is passed back,
		// null if it returned NULL, and the call is committed.
		Integer result = 0;

		String sql = "{?=call set_person_citizenship(?, ?)}";

		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql);) {

				int id = 0;
				cs.registerOutParameter(++id, Types.INTEGER);
				cs.setInt(++id, person_id);
				if (citizenship_id != null)
					cs.setInt(++id, citizenship_id);
				else
					cs.setNull(++id, Types.INTEGER);

				cs.execute();

				// getObject is checked first because getInt reports SQL NULL as 0.
				result = cs.getObject(1) == null ? null : cs.getInt(1);

			} catch (SQLException e) {
				connection.rollback();
				e.printStackTrace();
				throw e;
			}

			connection.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * Return person's current congregation_id from his membership history
	 */
	public Integer getCongregation(int person_id) throws SQLException {
		return getPersonMembership("{?=call get_person_cong(?)}", person_id);
	}

	/**
	 * Set person's congregation relation. If 'cong_id' = null, then the person
	 * doesn't belong to any congregation.
	 * 
	 * @return id of added congregation membership
	 */
	public Integer setCongregation(int person_id, Integer cong_id) throws SQLException {
		// Like setCitizenship: a null cong_id goes as SQL NULL, and the function's return value is
		// passed back after the commit.
		Integer result = 0;

		String sql = "{?=call set_person_cong(?, ?)}";

		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql);) {

				int id = 0;
				cs.registerOutParameter(++id, Types.INTEGER);
				cs.setInt(++id, person_id);

				if (cong_id == null)
					cs.setNull(++id, Types.INTEGER);
				else
					cs.setInt(++id, cong_id);

				cs.execute();

				result = cs.getObject(1) == null ? null : cs.getInt(1);

			} catch (SQLException e) {
				connection.rollback();
				e.printStackTrace();
				throw e;
			}
			connection.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	public void alterPersonCongregations(int oldPersonId, int newPersonId) throws SQLException {

		// The old person id is bound first and the new one second, so swapping the arguments swaps
		// the roles.
		String sql = "{call person_cong_change_person(?, ?)}";

		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql);) {

				int id = 0;
				cs.setInt(++id, oldPersonId);
				cs.setInt(++id, newPersonId);
				cs.execute();

			} catch (SQLException e) {
				connection.rollback();
				e.printStackTrace();
				throw e;
			}
			connection.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Set person's marital status id, updating their current membership record.
	 * 
	 * @param person_id
	 * @param marital_status
	 *            : if is null, we set membership's marital_status to null
	 */
	public Integer setMaritalStatus(int person_id, Integer marital_status) throws SQLException {
		// A null marital_status goes as SQL NULL. The function's return value is passed back, null
		// for SQL NULL, after the commit.
		Integer result = 0;

		String sql = "{?=call set_person_marital_status(?, ?)}";

		try (Connection connection = Session.sconnection()) {
			try (CallableStatement cs = Session.prepareCall(connection, sql);) {

				int id = 0;
				cs.registerOutParameter(++id, Types.INTEGER);
				cs.setInt(++id, person_id);

				if (marital_status == null)
					cs.setNull(++id, Types.INTEGER);
				else
					cs.setInt(++id, marital_status);

				cs.execute();

				result = cs.getObject(1) == null ? null : cs.getInt(1);

			} catch (SQLException e) {
				connection.rollback();
				e.printStackTrace();
				throw e;
			}
			connection.commit();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * Search for persons according data in the given PersonExpression
	 * 
	 * @param PersonExpression
	 * @return List<PersonResult> Results
	 */
	@Override
	public List<PersonResult> search(PersonExpression e) throws SQLException {
		List<PersonResult> list;
		try (Connection connection = Session.sconnection()) {
			// prepare_person_search runs first on the same connection that the query below then
			// uses, and both receive identical parameters.
			preparePersonSearch(connection, e);
			// DISTINCT drops repeated rows of the fields that PersonResult.getFields() names.
			String sql = " SELECT distinct " + PersonResult.getFields() + "   FROM f_search_person_test"
					+ "(?, ?, ?, ?, ?, ?, ?, ?, ? ,? ,?, ?, ?, ?, "
					+ "        ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

			try (PreparedStatement ps = Session.prepareStatement(connection, sql);) {
				setPersonSearchParameters(ps, e);

				ResultSet rs = ps.executeQuery();
				// Closing the statement at the end of this block also closes the result set.
				list = PersonResult.fromResultSet(rs);
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		}
		return list;
	}

	public List<PersonResult> findRelatives(int person_id, int level) throws SQLException {
		// person_id and level go to f_search_person_relatives as given, and DISTINCT removes
		// repeated rows.
		String sql = " SELECT DISTINCT " + PersonResult.getFields()
				+ " FROM f_search_person_relatives(?, ?)";

		List<PersonResult> list;
		try (Connection connection = Session.sconnection();
				PreparedStatement ps = Session.prepareStatement(connection, sql);) {
			int id = 0;
			ps.setObject(++id, person_id, Types.INTEGER);
			ps.setObject(++id, level, Types.INTEGER);

			ResultSet rs = ps.executeQuery();
			list = PersonResult.fromResultSet(rs);
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}

		return list;
	}

	// Get person's membership using the given function
	private Integer getPersonMembership(String sql, int person_id) throws SQLException {
		// Shared by getCitizenshipId and getCongregation. The SQL must be a call with one integer
		// return value and one integer argument. The initial 0 is always replaced, with null for
		// SQL NULL.
		Integer result = 0;
		try (Connection connection = Session.sconnection();
				CallableStatement cs = Session.prepareCall(connection, sql);) {
			int id = 0;
			cs.registerOutParameter(++id, Types.INTEGER);
			cs.setInt(++id, person_id);
			cs.execute();
			result = cs.getObject(1) == null ? null : cs.getInt(1);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}

		return result;
	}

	/**
	 * Return person's father using database's function 'get_father_id'
	 * 
	 * @param personId
	 * @return DomPerson
	 * @throws SQLException
	 * @throws ObjectNotFound
	 */
	public DomPerson getFather(int personId) throws SQLException, ObjectNotFound {
		// Works in two steps: get_father_id gives an id, then getFromAll loads that person on a
		// new connection. No id gives null, and an id that f_get_person does not return raises
		// ObjectNotFound.
		Integer result = 0;

		String sql = "{?=call get_father_id(?)}";
		try (Connection connection = Session.sconnection();
				CallableStatement cs = Session.prepareCall(connection, sql);) {
			int id = 0;
			cs.registerOutParameter(++id, Types.INTEGER);
			cs.setInt(++id, personId);
			cs.execute();

			result = cs.getObject(1) == null ? null : cs.getInt(1);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		if (result == null)
			return null;

		return getFromAll(result);
	}

	/**
	 * Return person's mother using database's function 'get_mother_id'
	 * 
	 * @param personId
	 * @return DomPerson
	 * @throws SQLException
	 * @throws ObjectNotFound
	 */
	public DomPerson getMother(int personId) throws SQLException, ObjectNotFound {
		// Same two steps as getFather, using get_mother_id.
		Integer result = 0;

		String sql = "{?=call get_mother_id(?)}";
		try (Connection connection = Session.sconnection();
				CallableStatement cs = Session.prepareCall(connection, sql);) {
			int id = 0;
			cs.registerOutParameter(++id, Types.INTEGER);
			cs.setInt(++id, personId);
			cs.execute();

			result = cs.getObject(1) == null ? null : cs.getInt(1);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		if (result == null)
			return null;

		return getFromAll(result);
	}

	/**
	 * Return person's spouse using 'get_partner_id'
	 * 
	 * @param personId
	 * @return DomPerson
	 * @throws SQLException
	 * @throws ObjectNotFound
	 */
	public DomPerson getSpouse(int personId) throws SQLException, ObjectNotFound {
		// Same two steps as getFather, using get_partner_id.
		Integer result = 0;

		String sql = "{?=call get_partner_id(?)}";
		try (Connection connection = Session.sconnection();
				CallableStatement cs = Session.prepareCall(connection, sql);) {
			int id = 0;
			cs.registerOutParameter(++id, Types.INTEGER);
			cs.setInt(++id, personId);
			cs.execute();

			result = cs.getObject(1) == null ? null : cs.getInt(1);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		if (result == null)
			return null;

		return getFromAll(result);
	}

	/**
	 * Return list of persons' children using 'get_children_persons'.
	 * 
	 * @param personId
	 * @return List<DomPerson>
	 * @throws SQLException
	 * @throws ObjectNotFound
	 */
	public List<DomPerson> getChildren(int personId) throws SQLException, ObjectNotFound {
		List<DomPerson> result = null;

		String sql = "SELECT * FROM get_children_persons(?)";
		try (Connection connection = Session.sconnection();
				PreparedStatement ps = Session.prepareStatement(connection, sql);) {
			int id = 0;
			ps.setObject(++id, personId, Types.INTEGER);
			ResultSet rs = ps.executeQuery();
			// Only id and the two names are read for each child; the result set closes with its
			// statement.
			result = fromResultSet(rs, Util.createStringSet("id", "firstname", "lastname"));
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * Return other relatives of the person
	 * 
	 * @param personId
	 * @return List<DomPersonWithRelationType>
	 * @throws SQLException
	 */
	public List<DomPersonWithRelationType> getOtherRelatives(int personId) throws SQLException {
		// Each row of v_other_relatives whose main_person_id matches becomes a
		// DomPersonWithRelationType built from the full row.
		List<DomPersonWithRelationType> result = new ArrayList<DomPersonWithRelationType>();
		String sql = "SELECT * FROM v_other_relatives WHERE main_person_id = ?";

		try (Connection connection = Session.sconnection();
				PreparedStatement ps = Session.prepareStatement(connection, sql);) {
			int id = 0;
			ps.setInt(++id, personId);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
				result.add(new DomPersonWithRelationType(rs));

			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * Returns the first column of every row as text, in the order the function yields them.
	 */
	public List<String> getDuplicatePersonsCongregations(String firstName, String lastName, Date birthDate, int personId)
			throws SQLException {
		List<String> lst = new ArrayList<String>();

		String sql = "select * FROM find_duplicate_persons_congregations(?, ?, ?, ?)";

		try (Connection connection = Session.sconnection();
				PreparedStatement ps = Session.prepareStatement(connection, sql);) {
			int id = 0;
			ps.setString(++id, firstName);
			ps.setString(++id, lastName);
			ps.setDate(++id, birthDate);
			// -1 is sent as SQL NULL, and any other value is bound as given.
			if (personId != -1)
				ps.setInt(++id, personId);
			else
				ps.setNull(++id, Types.INTEGER);

			ResultSet rs = ps.executeQuery();
			while (rs.next())
				lst.add(rs.getString(1));
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return lst;
	}

	/**
	 * Check the person code using 'check_not_person_code'. This is more
	 * relaxed than person's unique identification functions (see
	 * getDuplicatePersonsCongregations()).
	 * 
	 * @param code
	 * @return
	 * @throws SQLException
	 */
	public boolean personCodeExists(String code) throws SQLException {
		boolean result = false;
		// The second argument is a NULL literal and the third is false, both fixed in the SQL
		// text.
		String sql = "select * from check_not_person_code(?, null, false)";

		try (Connection connection = Session.sconnection();
				PreparedStatement ps = Session.prepareStatement(connection, sql);) {
			int id = 0;
			ps.setString(++id, code);

			ResultSet rs = ps.executeQuery();
			rs.next();
			// Reads the boolean in the first column of the first row.
			result = rs.getBoolean(1);
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		}
		return result;
	}

	/**
	 * Set parameters for PersonExpression search function
	 * 
	 * @param prepared
	 *            statement
	 * @param PersonExpression
	 * @throws SQLException
	 */
	private void setPersonSearchParameters(PreparedStatement ps, PersonExpression e) throws SQLException {
		// Binds the same 29 values, in one fixed order, for both prepare_person_search and
		// f_search_person_test, so adding a filter means changing both SQL strings and this method
		// together. Name filters pass through Util.metaToDb, and the other values are bound as
		// given with their SQL type.
		int id = 0;
		ps.setString(++id, Util.metaToDb(e.lastName.getValue()));
		ps.setString(++id, Util.metaToDb(e.firstName.getValue()));
		ps.setString(++id, e.code.getValue());
		ps.setObject(++id, e.congregation.getValue(), Types.INTEGER);
		// A false flag is sent as NULL and a true one as TRUE, so these two filters never receive
		// false.
		if (!e.fullMemberLastYear.getValue())
			ps.setObject(++id, null, Types.BOOLEAN);
		else
			ps.setObject(++id, e.fullMemberLastYear.getValue(), Types.BOOLEAN);

		if (!e.fullMemberThisYear.getValue())
			ps.setObject(++id, null, Types.BOOLEAN);
		else
			ps.setObject(++id, e.fullMemberThisYear.getValue(), Types.BOOLEAN);

		ps.setObject(++id, e.ageFrom.getValue(), Types.INTEGER);
		ps.setObject(++id, e.ageTo.getValue(), Types.INTEGER);
		ps.setObject(++id, e.dayOfBirthFrom.getValue(), Types.INTEGER);
		ps.setObject(++id, e.monthOfBirthFrom.getValue(), Types.INTEGER);
		ps.setObject(++id, e.dayOfBirthTo.getValue(), Types.INTEGER);
		ps.setObject(++id, e.monthOfBirthTo.getValue(), Types.INTEGER);
		ps.setString(++id, e.city.getValue());
		ps.setString(++id, e.postcode.getValue());
		ps.setString(++id, e.comment.getValue());
		ps.setObject(++id, e.sex.getValue(), Types.INTEGER);
		ps.setString(++id, e.positiveAttributes.getValue());
		ps.setString(++id, e.negativeAttributes.getValue());
		ps.setObject(++id, e.group.getValue(), Types.INTEGER);
		ps.setObject(++id, e.donationFrom.getValue(), Types.REAL);
		ps.setObject(++id, e.donationTo.getValue(), Types.REAL);
		ps.setDate(++id, e.donationDateFrom.getValue());
		ps.setDate(++id, e.donationDateTo.getValue());
		// Bound without an SQL type, so the driver picks the type from the value.
		ps.setObject(++id, e.donationType.getValue());
		ps.setDate(++id, e.deathDateFrom.getValue());
		ps.setDate(++id, e.deathDateTo.getValue());
		ps.setObject(++id, e.eventType.getValue(), Types.INTEGER);
		ps.setDate(++id, e.eventDateFrom.getValue());
		ps.setDate(++id, e.eventDateTo.getValue());
	}

	/**
	 * Prepares the database side for a person search.
	 * 
	 * @param Connection
	 * @param PersonExpression
	 * @throws SQLException
	 */
	private void preparePersonSearch(Connection connection, PersonExpression e) throws SQLException {
		String sql = "SELECT prepare_person_search(?, ?, ?, ?, ?, ?, ?, ?, ? ,? ,?, ?, ?, ?,"
				+ "        ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		// Runs with the identical parameter list; search then queries on the same connection.
		try (PreparedStatement ps = Session.prepareStatement(connection, sql);) {
			setPersonSearchParameters(ps, e);
			ps.execute();
		} catch (SQLException ex) {
			ex.printStackTrace();
			throw ex;
		}
	}
}
