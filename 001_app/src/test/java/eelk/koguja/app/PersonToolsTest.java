/*
 * Database tests of person tools. Each test creates new persons whose last name is a per-run tag,
 * then drives ACreateFamily, AEstRelationship, SeqGroupMembers and the group DAO, and checks the
 * results through MPerson, MRelationship and MGroup. A run leaves its rows in the database, and
 * the tag keeps them apart from earlier runs.
 */
package eelk.koguja.app;

import static org.junit.jupiter.api.Assertions.*;

import eelk.koguja.app.action.ACreateFamily;
import eelk.koguja.app.action.AEstRelationship;
import eelk.koguja.app.seq.SeqGroupMembers;
import eelk.koguja.lib.dao.MGroup;
import eelk.koguja.lib.dao.MPerson;
import eelk.koguja.lib.dao.MRelationship;
import eelk.koguja.lib.model.DomGroup;
import eelk.koguja.lib.model.DomGroupMember;
import eelk.koguja.lib.model.DomPerson;
import eelk.koguja.lib.model.DomRelationship;
import eelk.koguja.lib.search.Result;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** Relatives, relationships and group memberships; needs the local database of db/setup.sh start. */
class PersonToolsTest extends LocalDbTest
{
	/**
	 * The millisecond clock makes this run's last names differ from those of earlier runs, so
	 * finding relatives only reaches persons made in this run.
	 */
	private static final String TAG = "P" + System.currentTimeMillis();

	private static int person(String firstName) throws Exception
	{
		DomPerson p = new DomPerson();
		p.setFirstName(firstName);
		p.setLastName(TAG);
		return MPerson.instance().create(p);
	}

	/**
	 * The relatives' ids are collected as a set, so the assertions do not depend on the order of
	 * the rows.
	 */
	private static Set<Integer> relatives(int personId, int level) throws Exception
	{
		return MPerson.instance().findRelatives(personId, level).stream().map(Result::getId).collect(Collectors.toSet());
	}

	@Test
	void familyRelatives() throws Exception
	{
		int g = person("Grandfather"), f = person("Father"), m = person("Mother"), a = person("Aunt");
		int c1 = person("Child1"), c2 = person("Child2");
		// g gets the children f and a with no second parent; f and m get c1 and c2, which makes a
		// the aunt of c1.
		ACreateFamily.save(g, null, List.of(f, a));
		ACreateFamily.save(f, m, List.of(c1, c2));
		// The relatives of c1 widen with the level: level 1 gives the parents, level 2 adds the
		// grandfather and the sibling, and level 3 adds the aunt.
		assertEquals(Set.of(f, m), relatives(c1, 1));
		assertEquals(Set.of(f, m, g, c2), relatives(c1, 2));
		assertEquals(Set.of(f, m, g, c2, a), relatives(c1, 3));
		assertEquals(f, MRelationship.instance().get(c1, f).getPerson1Id()); // the parent is person1
		assertEquals(m, MPerson.instance().getSpouse(f).getId());
	}

	private static DomRelationship rel(int person1Id, int person2Id)
	{
		DomRelationship r = new DomRelationship();
		r.setPerson1Id(person1Id);
		r.setPerson2Id(person2Id);
		r.setTypeId(1);
		return r;
	}

	@Test
	void relationshipSetTurnedAndEnded() throws Exception
	{
		int a = person("A"), b = person("B");
		// The relationship is saved as (a, b) and read back with the ids swapped, so get finds it
		// in either order and keeps a as person1.
		AEstRelationship.save(rel(a, b), null);
		DomRelationship old = MRelationship.instance().get(b, a);
		assertEquals(a, old.getPerson1Id());
		// Saving the turned pair over the old record makes b person1; end then removes the
		// relationship, so get gives null.
		AEstRelationship.save(rel(b, a), old);
		assertEquals(b, MRelationship.instance().get(a, b).getPerson1Id());
		AEstRelationship.end(a, b);
		assertNull(MRelationship.instance().get(a, b));
	}

	@Test
	void groupMembership() throws Exception
	{
		int p = person("Member");
		DomGroup g = new DomGroup();
		g.setName("Koor " + TAG);
		g.setNameId(1);
		g.setCongregationId(1);
		int gid = MGroup.instance().create(g);
		// Changes from no memberships to gid with role 2 give only additions; the test expects
		// role 2 to read back under the role name juhataja.
		MGroup.setMemberShip(SeqGroupMembers.changes(p, List.of(), Map.of(gid, 2)));
		List<DomGroupMember> list = MGroup.listGroupsRoles(p, 1);
		assertEquals(1, list.size());
		assertEquals("juhataja", list.get(0).getRoleName());
		// Changes against the same target are empty, while an empty target map removes the
		// membership.
		assertTrue(SeqGroupMembers.changes(p, list, Map.of(gid, 2)).isEmpty());
		MGroup.setMemberShip(SeqGroupMembers.changes(p, list, Map.of()));
		assertTrue(MGroup.listMembership(p, 1).isEmpty());
	}
}
