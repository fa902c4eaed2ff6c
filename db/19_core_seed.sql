-- Minimal lookup rows, deaneries, congregations and locations (the first login is made by setup.sh).
insert into deaneries (id, name) values (1, 'Tallinna praostkond'), (2, 'Tartu praostkond');
insert into congregations (id, name, deanery_id, location) values
	(1, 'Tallinna Jaani', 1, 'Tallinn'), (2, 'Tartu Pauluse', 2, 'Tartu');
insert into locations (id, name, congregation_id) values (1, 'Tallinna Jaani kirik', 1), (2, 'Tartu Pauluse kirik', 2);
insert into religions (id, name) values (1, 'luterlane'), (2, 'õigeusklik'), (3, 'katoliiklane'), (4, 'muu');
insert into nationalities (id, name) values (1, 'eestlane'), (2, 'venelane'), (3, 'soomlane'), (4, 'muu');
insert into citizenships (id, name) values (1, 'Eesti'), (2, 'Venemaa'), (3, 'Soome'), (4, 'muu');
-- base_type 0 parent (person1 is the parent), 1 spouse, 2 custom
insert into relationship_types (id, base_type, name) values (1, 0, 'vanem'), (2, 1, 'abikaasa'), (3, 2, 'õde/vend');
insert into roles (id, name) values (1, 'liige'), (2, 'juhataja'), (3, 'ristivanem'), (4, 'tunnistaja');
insert into group_names (id, name) values (1, 'Koor'), (2, 'Pühapäevakool'), (3, 'Nõukogu');
insert into attributes (id, name) values (1, 'Vabatahtlik'), (2, 'Kodukülastus');

do $$ declare t text;
begin
	foreach t in array array['deaneries', 'congregations', 'locations', 'religions', 'nationalities', 'citizenships',
		'relationship_types', 'roles', 'group_names', 'attributes'] loop
		execute format('select setval(pg_get_serial_sequence(%L, ''id''), (select max(id) from %I))', t, t);
	end loop;
end $$;
