/*
 * Checks that each lookup list behind the program's combo boxes holds the seeded names.
 * containsAll is used, so rows added by other tests do no harm. Lists tied to one congregation or
 * deanery must also leave out the other side's seed row.
 */
package eelk.koguja.lib.dao;

import static org.junit.jupiter.api.Assertions.*;

import eelk.koguja.lib.model.DomCitizenship;
import eelk.koguja.lib.model.DomCongregation;
import eelk.koguja.lib.model.DomDeanery;
import eelk.koguja.lib.model.DomEventLocation;
import eelk.koguja.lib.model.DomGroupName;
import eelk.koguja.lib.model.DomLocation;
import eelk.koguja.lib.model.DomNationality;
import eelk.koguja.lib.model.DomReligion;
import eelk.koguja.lib.model.DomRole;

import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

class LookupDaoTest extends DaoTestBase {

	/**
	 * Maps rows to names in list order, keeping any duplicates.
	 */
	private static <T> List<String> names(List<T> rows, Function<T, String> name) {
		return rows.stream().map(name).toList();
	}

	/** The combos' lists hold the rows of db/19_core_seed.sql (tests may have added more). */
	@Test
	void comboListsHoldTheSeededRows() throws Exception {
		assertTrue(names(MDeanery.listDeaneries(), DomDeanery::getName)
				.containsAll(List.of("Tallinna praostkond", "Tartu praostkond")));
		assertTrue(names(MCongregation.listCongregations(), DomCongregation::getName)
				.containsAll(List.of("Tallinna Jaani", "Tartu Pauluse")));
		// The one-argument form must return Tartu Pauluse without Tallinna Jaani; when it fails,
		// the supplier prints the list.
		List<String> deanery2 = names(MCongregation.listCongregations(2), DomCongregation::getName);
		assertTrue(deanery2.contains("Tartu Pauluse") && !deanery2.contains("Tallinna Jaani"), deanery2::toString);
		// With null first and 2 second, the first returned row must have id 2.
		assertEquals(2, MCongregation.listCongregations(null, 2).get(0).getId());

		// DaoTestBase sets the session congregation to 1 before any test, so only that
		// congregation's church may appear.
		List<String> own = names(MLocation.listCurrentCongLocations(), DomLocation::getName);
		assertTrue(own.contains("Tallinna Jaani kirik") && !own.contains("Tartu Pauluse kirik"), own::toString);
		assertTrue(names(MEventLocation.listEventLocations(2), DomEventLocation::getName).contains("Tartu Pauluse kirik"));

		assertTrue(names(MReligion.listNamesOfReligions(), DomReligion::getName)
				.containsAll(List.of("luterlane", "õigeusklik", "katoliiklane", "muu")));
		assertTrue(names(MNationality.listNationalities(), DomNationality::getName)
				.containsAll(List.of("eestlane", "venelane", "soomlane", "muu")));
		assertTrue(names(MCitizenship.listCitizenships(), DomCitizenship::getName)
				.containsAll(List.of("Eesti", "Venemaa", "Soome", "muu")));
		// Each type is matched as base type followed by name, so both parts must agree, e.g. 1
		// together with abikaasa.
		assertTrue(MRelationshipType.listRelationshipTypes().stream().map(t -> t.getBaseType() + t.getName()).toList()
				.containsAll(List.of("0vanem", "1abikaasa", "2õde/vend")));
		assertTrue(names(MRole.listRoles(), DomRole::getName)
				.containsAll(List.of("liige", "juhataja", "ristivanem", "tunnistaja")));
		assertTrue(names(MGroupName.listGroupNames(), DomGroupName::getName)
				.containsAll(List.of("Koor", "Pühapäevakool", "Nõukogu")));
	}
}
