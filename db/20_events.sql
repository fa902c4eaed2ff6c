-- Baptisms, confirmations, weddings, funerals: tables, history, participants, searches, access checks.
-- The four event tables inherit event_common, so event ids come from one sequence and are unique over all types.
-- reg_congregation_id is the session congregation that registered the row; the row belongs to
-- coalesce(congregation_id, reg_congregation_id) (congregation_id is NULL for events outside the registry).

create table event_common (
	id serial, reg_congregation_id int, congregation_id int, congregation_name text, doc_nr text,
	application_date date, state int, event_date date, event_date_fuzzy_end date, event_start time, event_end time,
	scriptural_passage text, legitimation text, officiant_id int, location_id int, comment text, book text, page text,
	donation_id int, modified_comment text, modified_on timestamp not null default localtimestamp,
	modified_by text not null default session_user, deleted boolean not null default false);
create table baptisms (primary key (id), person_id int references persons, person_firstname text, person_lastname text,
	person_birthdate date, person_code text, is_godfather boolean) inherits (event_common);
create table confirmations (primary key (id), person_id int references persons, person_firstname text, person_lastname text,
	person_birthdate date, person_code text, mark text) inherits (event_common);
create table funerals (primary key (id), person_id int references persons, person_firstname text, person_lastname text,
	person_birthdate date, person_code text, death_time date, death_place text, death_cert_no text, death_reason text,
	burial_permission boolean, cremation_time date, burial_time date, grave_location text, is_reburial boolean) inherits (event_common);
create table weddings (primary key (id), bride_id int references persons, bride_firstname text, bride_lastname text,
	bride_birthdate date, bride_code text, bride_marital_status int, groom_id int references persons, groom_firstname text,
	groom_lastname text, groom_birthdate date, groom_code text, groom_marital_status int, new_congregation_id int,
	marriage_registered boolean, marriage_reg_date date, marriage_reg_place text, marriage_cert_no text,
	marriage_convention_verified boolean) inherits (event_common);

-- history tables: the live row's columns (its id renamed to <event>_id) plus an own id
create table baptisms_history (like baptisms);
alter table baptisms_history rename id to baptism_id;
alter table baptisms_history add id serial primary key;
create table confirmations_history (like confirmations);
alter table confirmations_history rename id to confirmation_id;
alter table confirmations_history add id serial primary key;
create table funerals_history (like funerals);
alter table funerals_history rename id to funeral_id;
alter table funerals_history add id serial primary key;
create table weddings_history (like weddings);
alter table weddings_history rename id to wedding_id;
alter table weddings_history add id serial primary key;

create table event_participants (id serial primary key, event_id int not null, person_id int not null references persons,
	role_id int, modified_on timestamp not null default localtimestamp, modified_by text not null default session_user);
create table baptism_godparents (baptism_id int references baptisms, person_id int references persons,
	primary key (baptism_id, person_id));

-- owning congregation of an event (any type)
create function event_cong(p_id int) returns int language sql stable as
$$ select coalesce(congregation_id, reg_congregation_id) from event_common where id = p_id $$;

create function check_write(p_congregation_id int) returns void language plpgsql stable as $$
begin
	if not has_cong_access(p_congregation_id, 1) then
		raise exception 'No write access to congregation %', p_congregation_id;
	end if;
end $$;

-- live rows of events and donations: access check, modified_on/by, congregation name and
-- the names of the persons (trigger arguments = column prefixes, e.g. person, bride, groom) copied in
create function fill_row() returns trigger language plpgsql as $$
declare
	j jsonb := jsonb_build_object('modified_on', localtimestamp, 'modified_by', session_user);
	p text;
	r record;
begin
	if tg_op = 'UPDATE' then
		perform check_write(coalesce(old.congregation_id, (to_jsonb(old)->>'reg_congregation_id')::int));
	end if;
	perform check_write(coalesce(new.congregation_id, (to_jsonb(new)->>'reg_congregation_id')::int));
	if new.congregation_id is not null and to_jsonb(new) ? 'congregation_name' then
		j := j || jsonb_build_object('congregation_name', (select name from congregations where id = new.congregation_id));
	end if;
	foreach p in array tg_argv loop
		select firstname, lastname, birthdate, code into r from persons where id = (to_jsonb(new)->>(p || '_id'))::int;
		if found then
			j := j || jsonb_build_object(p || '_firstname', r.firstname, p || '_lastname', r.lastname,
				p || '_birthdate', r.birthdate, p || '_code', r.code);
		end if;
	end loop;
	new := jsonb_populate_record(new, j);
	return new;
end $$;
create trigger fill_row before insert or update on baptisms for each row execute function fill_row('person');
create trigger fill_row before insert or update on confirmations for each row execute function fill_row('person');
create trigger fill_row before insert or update on funerals for each row execute function fill_row('person');
create trigger fill_row before insert or update on weddings for each row execute function fill_row('bride', 'groom');

-- copies the current row of p_table into p_table_history with the change's comment, time and user
create function save_history(p_table text, p_id int, p_comment text, p_deleted boolean) returns void language plpgsql as $$
begin
	execute format('insert into %I select (jsonb_populate_record(t, jsonb_build_object(''modified_comment'', $2, '
		'''modified_on'', localtimestamp, ''modified_by'', session_user, ''deleted'', $3))).* from %I t where id = $1',
		p_table || '_history', p_table) using p_id, p_comment, p_deleted;
end $$;

create function delete_event(p_table text, p_id int) returns void language plpgsql as $$
begin
	perform save_history(p_table, p_id, null, true);
	execute format('update %I set deleted = true where id = $1', p_table) using p_id;
end $$;

-- document numbers: <prefix><n>, n = 1 + the highest number after the prefix among p_nrs, at least 4 digits
create function next_doc_nr(p_nrs text[], p_prefix text) returns varchar language sql immutable as $$
	select p_prefix || lpad((coalesce(max(substr(n, length(p_prefix) + 1)::int), 0) + 1)::text, 4, '0')
	from unnest(p_nrs) n where left(n, length(p_prefix)) = p_prefix and substr(n, length(p_prefix) + 1) ~ '^[0-9]{1,9}$' $$;
create function next_event_doc_nr(p_table regclass, p_congregation_id int) returns varchar language sql stable as $$
	select next_doc_nr(array(select doc_nr from event_common where tableoid = p_table
		and congregation_id is not distinct from p_congregation_id), to_char(current_date, 'YYYY-')) $$;
create function get_next_baptism_doc_nr(p_congregation_id int) returns varchar language sql stable as
$$ select next_event_doc_nr('baptisms', p_congregation_id) $$;
create function get_next_confirmation_doc_nr(p_congregation_id int) returns varchar language sql stable as
$$ select next_event_doc_nr('confirmations', p_congregation_id) $$;
create function get_next_wedding_doc_nr(p_congregation_id int) returns varchar language sql stable as
$$ select next_event_doc_nr('weddings', p_congregation_id) $$;
create function get_next_funeral_doc_nr(p_congregation_id int) returns varchar language sql stable as
$$ select next_event_doc_nr('funerals', p_congregation_id) $$;
-- generic: over the document numbers of all events and donations (plpgsql: donations come later)
create function get_next_doc_nr(p_prefix text) returns varchar language plpgsql stable as $$
begin
	return next_doc_nr(array(select doc_nr from event_common union all select doc_nr from donations), p_prefix);
end $$;

-- baptisms
create function create_baptism(p_congregation_id int, p_doc_nr text, p_baptism_congregation_id int, p_congregation_name text,
	p_application_date date, p_state int, p_event_date date, p_event_date_fuzzy_end date, p_event_start time, p_event_end time,
	p_scriptural_passage text, p_legitimation text, p_officiant_id int, p_location_id int, p_comment text,
	p_person_id int, p_is_godfather boolean, p_book text, p_page text) returns int language sql as $$
	insert into baptisms (reg_congregation_id, doc_nr, congregation_id, congregation_name, application_date, state, event_date,
		event_date_fuzzy_end, event_start, event_end, scriptural_passage, legitimation, officiant_id, location_id, comment,
		person_id, is_godfather, book, page)
	values (p_congregation_id, p_doc_nr, p_baptism_congregation_id, p_congregation_name, p_application_date, p_state, p_event_date,
		p_event_date_fuzzy_end, p_event_start, p_event_end, p_scriptural_passage, p_legitimation, p_officiant_id, p_location_id,
		p_comment, p_person_id, p_is_godfather, p_book, p_page)
	returning id $$;

create function modify_baptism(p_id int, p_congregation_id int, p_baptism_congregation_id int, p_congregation_name text,
	p_application_date date, p_state int, p_event_date date, p_event_date_fuzzy_end date, p_event_start time, p_event_end time,
	p_scriptural_passage text, p_legitimation text, p_officiant_id int, p_location_id int, p_comment text,
	p_person_id int, p_is_godfather boolean, p_book text, p_page text, p_modified_comment text) returns int language plpgsql as $$
begin
	perform save_history('baptisms', p_id, p_modified_comment, false);
	update baptisms set congregation_id = p_baptism_congregation_id, congregation_name = p_congregation_name,
		application_date = p_application_date, state = p_state, event_date = p_event_date, event_date_fuzzy_end = p_event_date_fuzzy_end,
		event_start = p_event_start, event_end = p_event_end, scriptural_passage = p_scriptural_passage, legitimation = p_legitimation,
		officiant_id = p_officiant_id, location_id = p_location_id, comment = p_comment, person_id = p_person_id,
		is_godfather = p_is_godfather, book = p_book, page = p_page, modified_comment = p_modified_comment
	where id = p_id and not deleted;
	return p_id;
end $$;

-- confirmations
create function create_confirmation(p_congregation_id int, p_doc_nr text, p_confirmation_congregation_id int, p_congregation_name text,
	p_application_date date, p_state int, p_event_date date, p_event_date_fuzzy_end date, p_event_start time, p_event_end time,
	p_scriptural_passage text, p_legitimation text, p_officiant_id int, p_location_id int, p_comment text,
	p_person_id int, p_mark text, p_book text, p_page text) returns int language sql as $$
	insert into confirmations (reg_congregation_id, doc_nr, congregation_id, congregation_name, application_date, state, event_date,
		event_date_fuzzy_end, event_start, event_end, scriptural_passage, legitimation, officiant_id, location_id, comment,
		person_id, mark, book, page)
	values (p_congregation_id, p_doc_nr, p_confirmation_congregation_id, p_congregation_name, p_application_date, p_state, p_event_date,
		p_event_date_fuzzy_end, p_event_start, p_event_end, p_scriptural_passage, p_legitimation, p_officiant_id, p_location_id,
		p_comment, p_person_id, p_mark, p_book, p_page)
	returning id $$;

create function modify_confirmation(p_id int, p_congregation_id int, p_confirmation_congregation_id int, p_congregation_name text,
	p_application_date date, p_state int, p_event_date date, p_event_date_fuzzy_end date, p_event_start time, p_event_end time,
	p_scriptural_passage text, p_legitimation text, p_officiant_id int, p_location_id int, p_comment text,
	p_person_id int, p_mark text, p_book text, p_page text, p_modified_comment text) returns int language plpgsql as $$
begin
	perform save_history('confirmations', p_id, p_modified_comment, false);
	update confirmations set congregation_id = p_confirmation_congregation_id, congregation_name = p_congregation_name,
		application_date = p_application_date, state = p_state, event_date = p_event_date, event_date_fuzzy_end = p_event_date_fuzzy_end,
		event_start = p_event_start, event_end = p_event_end, scriptural_passage = p_scriptural_passage, legitimation = p_legitimation,
		officiant_id = p_officiant_id, location_id = p_location_id, comment = p_comment, person_id = p_person_id,
		mark = p_mark, book = p_book, page = p_page, modified_comment = p_modified_comment
	where id = p_id and not deleted;
	return p_id;
end $$;

-- funerals
create function create_funeral(p_congregation_id int, p_doc_nr text, p_funeral_congregation_id int, p_congregation_name text,
	p_application_date date, p_state int, p_event_date date, p_event_date_fuzzy_end date, p_event_start time, p_event_end time,
	p_scriptural_passage text, p_legitimation text, p_officiant_id int, p_location_id int, p_comment text,
	p_person_id int, p_death_time date, p_death_place text, p_death_cert_no text, p_death_reason text, p_burial_permission boolean,
	p_cremation_time date, p_burial_time date, p_grave_location text, p_is_reburial boolean, p_book text, p_page text)
	returns int language sql as $$
	insert into funerals (reg_congregation_id, doc_nr, congregation_id, congregation_name, application_date, state, event_date,
		event_date_fuzzy_end, event_start, event_end, scriptural_passage, legitimation, officiant_id, location_id, comment,
		person_id, death_time, death_place, death_cert_no, death_reason, burial_permission, cremation_time, burial_time,
		grave_location, is_reburial, book, page)
	values (p_congregation_id, p_doc_nr, p_funeral_congregation_id, p_congregation_name, p_application_date, p_state, p_event_date,
		p_event_date_fuzzy_end, p_event_start, p_event_end, p_scriptural_passage, p_legitimation, p_officiant_id, p_location_id,
		p_comment, p_person_id, p_death_time, p_death_place, p_death_cert_no, p_death_reason, p_burial_permission, p_cremation_time,
		p_burial_time, p_grave_location, p_is_reburial, p_book, p_page)
	returning id $$;

create function modify_funeral(p_id int, p_congregation_id int, p_funeral_congregation_id int, p_congregation_name text,
	p_application_date date, p_state int, p_event_date date, p_event_date_fuzzy_end date, p_event_start time, p_event_end time,
	p_scriptural_passage text, p_legitimation text, p_officiant_id int, p_location_id int, p_comment text,
	p_person_id int, p_death_time date, p_death_place text, p_death_cert_no text, p_death_reason text, p_burial_permission boolean,
	p_cremation_time date, p_burial_time date, p_grave_location text, p_is_reburial boolean, p_book text, p_page text,
	p_modified_comment text) returns int language plpgsql as $$
begin
	perform save_history('funerals', p_id, p_modified_comment, false);
	update funerals set congregation_id = p_funeral_congregation_id, congregation_name = p_congregation_name,
		application_date = p_application_date, state = p_state, event_date = p_event_date, event_date_fuzzy_end = p_event_date_fuzzy_end,
		event_start = p_event_start, event_end = p_event_end, scriptural_passage = p_scriptural_passage, legitimation = p_legitimation,
		officiant_id = p_officiant_id, location_id = p_location_id, comment = p_comment, person_id = p_person_id,
		death_time = p_death_time, death_place = p_death_place, death_cert_no = p_death_cert_no, death_reason = p_death_reason,
		burial_permission = p_burial_permission, cremation_time = p_cremation_time, burial_time = p_burial_time,
		grave_location = p_grave_location, is_reburial = p_is_reburial, book = p_book, page = p_page,
		modified_comment = p_modified_comment
	where id = p_id and not deleted;
	return p_id;
end $$;

-- weddings
create function create_wedding(p_congregation_id int, p_doc_nr text, p_wedding_congregation_id int, p_congregation_name text,
	p_application_date date, p_state int, p_event_date date, p_event_date_fuzzy_end date, p_event_start time, p_event_end time,
	p_scriptural_passage text, p_legitimation text, p_officiant_id int, p_location_id int, p_comment text,
	p_bride_id int, p_bride_marital_status int, p_groom_id int, p_groom_marital_status int, p_new_congregation_id int,
	p_marriage_is_registered boolean, p_marriage_reg_date date, p_marriage_reg_place text, p_marriage_cert_no text,
	p_marriage_convetion_verified boolean, p_book text, p_page text) returns int language sql as $$
	insert into weddings (reg_congregation_id, doc_nr, congregation_id, congregation_name, application_date, state, event_date,
		event_date_fuzzy_end, event_start, event_end, scriptural_passage, legitimation, officiant_id, location_id, comment,
		bride_id, bride_marital_status, groom_id, groom_marital_status, new_congregation_id, marriage_registered,
		marriage_reg_date, marriage_reg_place, marriage_cert_no, marriage_convention_verified, book, page)
	values (p_congregation_id, p_doc_nr, p_wedding_congregation_id, p_congregation_name, p_application_date, p_state, p_event_date,
		p_event_date_fuzzy_end, p_event_start, p_event_end, p_scriptural_passage, p_legitimation, p_officiant_id, p_location_id,
		p_comment, p_bride_id, p_bride_marital_status, p_groom_id, p_groom_marital_status, p_new_congregation_id,
		p_marriage_is_registered, p_marriage_reg_date, p_marriage_reg_place, p_marriage_cert_no, p_marriage_convetion_verified,
		p_book, p_page)
	returning id $$;

create function modify_wedding(p_id int, p_congregation_id int, p_wedding_congregation_id int, p_congregation_name text,
	p_application_date date, p_state int, p_event_date date, p_event_date_fuzzy_end date, p_event_start time, p_event_end time,
	p_scriptural_passage text, p_legitimation text, p_officiant_id int, p_location_id int, p_comment text,
	p_bride_id int, p_bride_marital_status int, p_groom_id int, p_groom_marital_status int, p_new_congregation_id int,
	p_marriage_is_registered boolean, p_marriage_reg_date date, p_marriage_reg_place text, p_marriage_cert_no text,
	p_marriage_convetion_verified boolean, p_book text, p_page text, p_modified_comment text) returns int language plpgsql as $$
begin
	perform save_history('weddings', p_id, p_modified_comment, false);
	update weddings set congregation_id = p_wedding_congregation_id, congregation_name = p_congregation_name,
		application_date = p_application_date, state = p_state, event_date = p_event_date, event_date_fuzzy_end = p_event_date_fuzzy_end,
		event_start = p_event_start, event_end = p_event_end, scriptural_passage = p_scriptural_passage, legitimation = p_legitimation,
		officiant_id = p_officiant_id, location_id = p_location_id, comment = p_comment, bride_id = p_bride_id,
		bride_marital_status = p_bride_marital_status, groom_id = p_groom_id, groom_marital_status = p_groom_marital_status,
		new_congregation_id = p_new_congregation_id, marriage_registered = p_marriage_is_registered,
		marriage_reg_date = p_marriage_reg_date, marriage_reg_place = p_marriage_reg_place, marriage_cert_no = p_marriage_cert_no,
		marriage_convention_verified = p_marriage_convetion_verified, book = p_book, page = p_page,
		modified_comment = p_modified_comment
	where id = p_id and not deleted;
	return p_id;
end $$;

-- a person's marriage recorded from the person editor (names kept for partners not in the register)
create function create_person_wedding(p_congregation_id int, p_wedding_congregation_id int, p_congregation_name text,
	p_state int, p_event_date date, p_bride_id int, p_bride_firstname text, p_bride_lastname text, p_bride_birthdate date,
	p_bride_code text, p_groom_id int, p_groom_firstname text, p_groom_lastname text, p_groom_birthdate date, p_groom_code text,
	p_marriage_is_registered boolean, p_marriage_convetion_verified boolean) returns int language sql as $$
	insert into weddings (reg_congregation_id, doc_nr, congregation_id, congregation_name, state, event_date,
		bride_id, bride_firstname, bride_lastname, bride_birthdate, bride_code, groom_id, groom_firstname, groom_lastname,
		groom_birthdate, groom_code, marriage_registered, marriage_convention_verified)
	values (p_congregation_id, get_next_wedding_doc_nr(p_wedding_congregation_id), p_wedding_congregation_id, p_congregation_name,
		p_state, p_event_date, p_bride_id, p_bride_firstname, p_bride_lastname, p_bride_birthdate, p_bride_code, p_groom_id,
		p_groom_firstname, p_groom_lastname, p_groom_birthdate, p_groom_code, p_marriage_is_registered, p_marriage_convetion_verified)
	returning id $$;

create function modify_person_wedding(p_id int, p_wedding_congregation_id int, p_congregation_name text,
	p_state int, p_event_date date, p_bride_id int, p_bride_firstname text, p_bride_lastname text, p_bride_birthdate date,
	p_bride_code text, p_groom_id int, p_groom_firstname text, p_groom_lastname text, p_groom_birthdate date, p_groom_code text,
	p_marriage_is_registered boolean, p_marriage_convetion_verified boolean) returns void language plpgsql as $$
begin
	perform save_history('weddings', p_id, null, false);
	update weddings set congregation_id = p_wedding_congregation_id, congregation_name = p_congregation_name, state = p_state,
		event_date = p_event_date, bride_id = p_bride_id, bride_firstname = p_bride_firstname, bride_lastname = p_bride_lastname,
		bride_birthdate = p_bride_birthdate, bride_code = p_bride_code, groom_id = p_groom_id, groom_firstname = p_groom_firstname,
		groom_lastname = p_groom_lastname, groom_birthdate = p_groom_birthdate, groom_code = p_groom_code,
		marriage_registered = p_marriage_is_registered, marriage_convention_verified = p_marriage_convetion_verified,
		modified_comment = null
	where id = p_id and not deleted;
end $$;

create function delete_baptism(p_id int, p_congregation_id int) returns void language sql as $$ select delete_event('baptisms', p_id) $$;
create function delete_confirmation(p_id int, p_congregation_id int) returns void language sql as $$ select delete_event('confirmations', p_id) $$;
create function delete_wedding(p_id int, p_congregation_id int) returns void language sql as $$ select delete_event('weddings', p_id) $$;
create function delete_funeral(p_id int, p_congregation_id int) returns void language sql as $$ select delete_event('funerals', p_id) $$;

-- rows of the congregations the connected role may read
create view v_my_baptisms as select * from baptisms where not deleted and has_cong_access(coalesce(congregation_id, reg_congregation_id), 0);
create view v_my_confirmations as select * from confirmations where not deleted and has_cong_access(coalesce(congregation_id, reg_congregation_id), 0);
create view v_my_weddings as select * from weddings where not deleted and has_cong_access(coalesce(congregation_id, reg_congregation_id), 0);
create view v_my_funerals as select * from funerals where not deleted and has_cong_access(coalesce(congregation_id, reg_congregation_id), 0);
create view v_my_baptisms_history as select * from baptisms_history where has_cong_access(coalesce(congregation_id, reg_congregation_id), 0);
create view v_my_confirmations_history as select * from confirmations_history where has_cong_access(coalesce(congregation_id, reg_congregation_id), 0);
create view v_my_weddings_history as select * from weddings_history where has_cong_access(coalesce(congregation_id, reg_congregation_id), 0);
create view v_my_funerals_history as select * from funerals_history where has_cong_access(coalesce(congregation_id, reg_congregation_id), 0);

-- participants (one table for all event types; event ids are unique over the types)
create function set_participant(p_id int, p_event_id int, p_person_id int, p_role_id int, p_delete boolean)
	returns int language plpgsql as $$
begin
	perform check_write(event_cong(p_event_id));
	if p_delete then
		delete from event_participants where id = p_id and event_id = p_event_id;
	elsif p_id is null then
		insert into event_participants (event_id, person_id, role_id) values (p_event_id, p_person_id, p_role_id) returning id into p_id;
	else
		update event_participants set person_id = p_person_id, role_id = p_role_id, modified_on = localtimestamp,
			modified_by = session_user where id = p_id and event_id = p_event_id;
	end if;
	return p_id;
end $$;
create function create_baptism_participant(p_baptism_id int, p_person_id int, p_role_id int, p_congregation_id int) returns int
	language sql as $$ select set_participant(null, p_baptism_id, p_person_id, p_role_id, false) $$;
create function modify_baptism_participant(p_id int, p_baptism_id int, p_person_id int, p_role_id int, p_congregation_id int) returns void
	language sql as $$ select set_participant(p_id, p_baptism_id, p_person_id, p_role_id, false) $$;
create function delete_baptism_participant(p_id int, p_baptism_id int) returns void
	language sql as $$ select set_participant(p_id, p_baptism_id, null, null, true) $$;
create function create_confirmation_participant(p_confirmation_id int, p_person_id int, p_role_id int, p_congregation_id int) returns int
	language sql as $$ select set_participant(null, p_confirmation_id, p_person_id, p_role_id, false) $$;
create function modify_confirmation_participant(p_id int, p_confirmation_id int, p_person_id int, p_role_id int, p_congregation_id int) returns void
	language sql as $$ select set_participant(p_id, p_confirmation_id, p_person_id, p_role_id, false) $$;
create function delete_confirmation_participant(p_id int, p_confirmation_id int) returns void
	language sql as $$ select set_participant(p_id, p_confirmation_id, null, null, true) $$;
create function create_wedding_participant(p_wedding_id int, p_person_id int, p_role_id int, p_congregation_id int) returns int
	language sql as $$ select set_participant(null, p_wedding_id, p_person_id, p_role_id, false) $$;
create function modify_wedding_participant(p_id int, p_wedding_id int, p_person_id int, p_role_id int, p_congregation_id int) returns void
	language sql as $$ select set_participant(p_id, p_wedding_id, p_person_id, p_role_id, false) $$;
create function delete_wedding_participant(p_id int, p_wedding_id int) returns void
	language sql as $$ select set_participant(p_id, p_wedding_id, null, null, true) $$;
create function create_funeral_participant(p_funeral_id int, p_person_id int, p_role_id int, p_congregation_id int) returns int
	language sql as $$ select set_participant(null, p_funeral_id, p_person_id, p_role_id, false) $$;
create function modify_funeral_participant(p_id int, p_funeral_id int, p_person_id int, p_role_id int, p_congregation_id int) returns void
	language sql as $$ select set_participant(p_id, p_funeral_id, p_person_id, p_role_id, false) $$;
create function delete_funeral_participant(p_id int, p_funeral_id int) returns void
	language sql as $$ select set_participant(p_id, p_funeral_id, null, null, true) $$;

create view v_event_participants as
	select ep.id, ep.event_id, ep.person_id, ep.role_id, p.firstname as person_firstname, p.lastname as person_lastname,
		p.deathdate as person_deathdate
	from event_participants ep join persons p on p.id = ep.person_id;
create view v_baptisms_participants as select id, event_id as baptism_id, person_id, role_id, person_firstname, person_lastname,
	person_deathdate from v_event_participants where event_id in (select id from v_my_baptisms);
create view v_confirmations_participants as select id, event_id as confirmation_id, person_id, role_id, person_firstname,
	person_lastname, person_deathdate from v_event_participants where event_id in (select id from v_my_confirmations);
create view v_weddings_participants as select id, event_id as wedding_id, person_id, role_id, person_firstname, person_lastname,
	person_deathdate from v_event_participants where event_id in (select id from v_my_weddings);
create view v_funerals_participants as select id, event_id as funeral_id, person_id, role_id, person_firstname, person_lastname,
	person_deathdate from v_event_participants where event_id in (select id from v_my_funerals);

-- godparents
create function add_baptism_godparent(p_congregation_id int, p_baptism_id int, p_person_id int) returns void language plpgsql as $$
begin
	perform check_write(event_cong(p_baptism_id));
	insert into baptism_godparents values (p_baptism_id, p_person_id) on conflict do nothing;
end $$;
create function remove_baptism_godparent(p_congregation_id int, p_baptism_id int, p_person_id int) returns void language plpgsql as $$
begin
	perform check_write(event_cong(p_baptism_id));
	delete from baptism_godparents where baptism_id = p_baptism_id and person_id = p_person_id;
end $$;
create view v_baptisms_godparents as
	select p.id, p.firstname, p.lastname, g.baptism_id from baptism_godparents g join persons p on p.id = g.person_id
	where g.baptism_id in (select id from v_my_baptisms);

-- searches: ids of the events that match the common criteria (NULL = no filter)
create function f_event_ids(p_doc_nr_from text, p_doc_nr_to text, p_congregation_id int, p_state int, p_state_except int,
	p_event_date_start date, p_event_date_end date, p_app_date_start date, p_app_date_end date, p_event_time_start time,
	p_event_time_end time, p_location_id int, p_participant_firstname text, p_participant_lastname text)
	returns setof int language sql stable as $$
	select e.id from event_common e where not e.deleted
		and (p_doc_nr_from is null or e.doc_nr >= p_doc_nr_from) and (p_doc_nr_to is null or e.doc_nr <= p_doc_nr_to)
		and (p_congregation_id is null or coalesce(e.congregation_id, e.reg_congregation_id) = p_congregation_id)
		and (p_state is null or e.state = p_state) and (p_state_except is null or e.state is distinct from p_state_except)
		and (p_event_date_start is null or e.event_date >= p_event_date_start) and (p_event_date_end is null or e.event_date <= p_event_date_end)
		and (p_app_date_start is null or e.application_date >= p_app_date_start) and (p_app_date_end is null or e.application_date <= p_app_date_end)
		and (p_event_time_start is null or e.event_start >= p_event_time_start)
		and (p_event_time_end is null or coalesce(e.event_end, e.event_start) <= p_event_time_end)
		and (p_location_id is null or e.location_id = p_location_id)
		and (p_participant_firstname is null and p_participant_lastname is null or exists (select 1 from v_event_participants ep
			where ep.event_id = e.id and coalesce(ep.person_firstname, '') ilike coalesce(p_participant_firstname, '%')
			and coalesce(ep.person_lastname, '') ilike coalesce(p_participant_lastname, '%'))) $$;

-- the person of a baptism, confirmation or funeral matches the person criteria (age at the event)
create function person_match(p_person_id int, p_lastname text, p_firstname text, p_birthdate date, p_event_date date,
	p_search_lastname text, p_search_firstname text, p_search_birthdate date, p_age_from int, p_age_to int, p_sex int)
	returns boolean language sql stable as $$
	select (p_search_lastname is null or coalesce(p_lastname, '') ilike p_search_lastname)
		and (p_search_firstname is null or coalesce(p_firstname, '') ilike p_search_firstname)
		and (p_search_birthdate is null or p_birthdate = p_search_birthdate)
		and (p_age_from is null or date_part('year', age(p_event_date, p_birthdate)) >= p_age_from)
		and (p_age_to is null or date_part('year', age(p_event_date, p_birthdate)) <= p_age_to)
		and (p_sex is null or exists (select 1 from persons where id = p_person_id and sex = p_sex)) $$;

create function f_search_baptism(p_doc_nr_from text, p_doc_nr_to text, p_congregation_id int, p_state int, p_state_except int,
	p_event_date_start date, p_event_date_end date, p_app_date_start date, p_app_date_end date, p_event_time_start time,
	p_event_time_end time, p_location_id int, p_lastname text, p_firstname text, p_birthdate date, p_age_from int, p_age_to int,
	p_sex int, p_participant_firstname text, p_participant_lastname text)
	returns table (id int, doc_nr text, state int, event_date date, event_start time, event_end time, person_lastname text,
		person_firstname text, person_birthdate date) language sql stable as $$
	select e.id, e.doc_nr, e.state, e.event_date, e.event_start, e.event_end, e.person_lastname, e.person_firstname, e.person_birthdate
	from v_my_baptisms e
	where e.id in (select f_event_ids(p_doc_nr_from, p_doc_nr_to, p_congregation_id, p_state, p_state_except, p_event_date_start,
			p_event_date_end, p_app_date_start, p_app_date_end, p_event_time_start, p_event_time_end, p_location_id,
			p_participant_firstname, p_participant_lastname))
		and person_match(e.person_id, e.person_lastname, e.person_firstname, e.person_birthdate, e.event_date,
			p_lastname, p_firstname, p_birthdate, p_age_from, p_age_to, p_sex)
	order by e.event_date desc, e.doc_nr $$;

create function f_search_confirmation(p_doc_nr_from text, p_doc_nr_to text, p_congregation_id int, p_state int, p_state_except int,
	p_event_date_start date, p_event_date_end date, p_app_date_start date, p_app_date_end date, p_event_time_start time,
	p_event_time_end time, p_location_id int, p_lastname text, p_firstname text, p_birthdate date, p_age_from int, p_age_to int,
	p_sex int, p_participant_firstname text, p_participant_lastname text)
	returns table (id int, doc_nr text, state int, event_date date, event_start time, event_end time, person_lastname text,
		person_firstname text, person_birthdate date) language sql stable as $$
	select e.id, e.doc_nr, e.state, e.event_date, e.event_start, e.event_end, e.person_lastname, e.person_firstname, e.person_birthdate
	from v_my_confirmations e
	where e.id in (select f_event_ids(p_doc_nr_from, p_doc_nr_to, p_congregation_id, p_state, p_state_except, p_event_date_start,
			p_event_date_end, p_app_date_start, p_app_date_end, p_event_time_start, p_event_time_end, p_location_id,
			p_participant_firstname, p_participant_lastname))
		and person_match(e.person_id, e.person_lastname, e.person_firstname, e.person_birthdate, e.event_date,
			p_lastname, p_firstname, p_birthdate, p_age_from, p_age_to, p_sex)
	order by e.event_date desc, e.doc_nr $$;

create function f_search_funeral(p_doc_nr_from text, p_doc_nr_to text, p_congregation_id int, p_state int, p_state_except int,
	p_event_date_start date, p_event_date_end date, p_app_date_start date, p_app_date_end date, p_event_time_start time,
	p_event_time_end time, p_location_id int, p_lastname text, p_firstname text, p_birthdate date, p_age_from int, p_age_to int,
	p_sex int, p_participant_firstname text, p_participant_lastname text)
	returns table (id int, doc_nr text, state int, event_date date, event_start time, event_end time, person_lastname text,
		person_firstname text, person_birthdate date) language sql stable as $$
	select e.id, e.doc_nr, e.state, e.event_date, e.event_start, e.event_end, e.person_lastname, e.person_firstname, e.person_birthdate
	from v_my_funerals e
	where e.id in (select f_event_ids(p_doc_nr_from, p_doc_nr_to, p_congregation_id, p_state, p_state_except, p_event_date_start,
			p_event_date_end, p_app_date_start, p_app_date_end, p_event_time_start, p_event_time_end, p_location_id,
			p_participant_firstname, p_participant_lastname))
		and person_match(e.person_id, e.person_lastname, e.person_firstname, e.person_birthdate, e.event_date,
			p_lastname, p_firstname, p_birthdate, p_age_from, p_age_to, p_sex)
	order by e.event_date desc, e.doc_nr $$;

create function f_search_wedding(p_doc_nr_from text, p_doc_nr_to text, p_congregation_id int, p_state int, p_state_except int,
	p_event_date_start date, p_event_date_end date, p_app_date_start date, p_app_date_end date, p_event_time_start time,
	p_event_time_end time, p_location_id int, p_bride_lastname text, p_bride_firstname text, p_bride_birthdate date,
	p_groom_lastname text, p_groom_firstname text, p_groom_birthdate date, p_participant_firstname text, p_participant_lastname text)
	returns table (id int, doc_nr text, state int, event_date date, event_start time, event_end time, bride_lastname text,
		bride_firstname text, groom_lastname text, groom_firstname text) language sql stable as $$
	select e.id, e.doc_nr, e.state, e.event_date, e.event_start, e.event_end, e.bride_lastname, e.bride_firstname,
		e.groom_lastname, e.groom_firstname
	from v_my_weddings e
	where e.id in (select f_event_ids(p_doc_nr_from, p_doc_nr_to, p_congregation_id, p_state, p_state_except, p_event_date_start,
			p_event_date_end, p_app_date_start, p_app_date_end, p_event_time_start, p_event_time_end, p_location_id,
			p_participant_firstname, p_participant_lastname))
		and (p_bride_lastname is null or coalesce(e.bride_lastname, '') ilike p_bride_lastname)
		and (p_bride_firstname is null or coalesce(e.bride_firstname, '') ilike p_bride_firstname)
		and (p_bride_birthdate is null or e.bride_birthdate = p_bride_birthdate)
		and (p_groom_lastname is null or coalesce(e.groom_lastname, '') ilike p_groom_lastname)
		and (p_groom_firstname is null or coalesce(e.groom_firstname, '') ilike p_groom_firstname)
		and (p_groom_birthdate is null or e.groom_birthdate = p_groom_birthdate)
	order by e.event_date desc, e.doc_nr $$;

-- access checks (permission codes: 0 read, 1 write, 2 admin, 3 delete): check_user_cong of the event's congregation
create function check_user_baptism(p_permission int, p_baptism_id int, p_raise boolean) returns boolean language sql stable as
$$ select check_user_cong(p_permission, event_cong(p_baptism_id), p_raise) $$;
create function check_user_confirmation(p_permission int, p_confirmation_id int, p_raise boolean) returns boolean language sql stable as
$$ select check_user_cong(p_permission, event_cong(p_confirmation_id), p_raise) $$;
create function check_user_wedding(p_permission int, p_wedding_id int, p_raise boolean) returns boolean language sql stable as
$$ select check_user_cong(p_permission, event_cong(p_wedding_id), p_raise) $$;
create function check_user_funeral(p_permission int, p_funeral_id int, p_raise boolean) returns boolean language sql stable as
$$ select check_user_cong(p_permission, event_cong(p_funeral_id), p_raise) $$;

-- wedding list report: the wedding (id) with data of the bride and the groom
create function wedding_person_info(p_person_id int, p_date date) returns table (fathersname text, religion text,
	residence text, profession text, placeofbirth text, confirmationdate date, confirmation_congregation text,
	previous_congregation text) language sql stable as $$
	select (select firstname from persons where id = get_father_id(p.id)), r.name,
		nullif(concat_ws(', ', nullif(concat_ws(' ', a.street, a.house), ''), a.city, a.postcode), ''), p.profession, p.birthplace,
		c.event_date, c.congregation_name,
		(select g.name from memberships m join congregations g on g.id = m.congregation_id where m.person_id = p.id
			and m.valid_from <= coalesce(p_date, current_date) order by m.valid_from desc, m.id desc limit 1)
	from persons p left join religions r on r.id = p.religion_id cross join lateral get_person_address(p.id) a
	left join lateral (select event_date, congregation_name from confirmations where person_id = p.id and not deleted
		order by event_date desc limit 1) c on true
	where p.id = p_person_id $$;

create view v_report_weddinglist as
	select w.id, w.bride_firstname, w.doc_nr, w.bride_lastname, w.groom_firstname, w.groom_lastname,
		b.fathersname as bride_fathersname, g.fathersname as groom_fathersname, b.religion as bride_religion,
		g.religion as groom_religion, b.residence as bride_residence, g.residence as groom_residence,
		b.profession as bride_profession, g.profession as groom_profession, w.bride_birthdate as bride_dateofbirth,
		w.groom_birthdate as groom_dateofbirth, b.placeofbirth as bride_placeofbirth, g.placeofbirth as groom_placeofbirth,
		b.confirmationdate as bride_confirmationdate, g.confirmationdate as groom_confirmationdate,
		b.confirmation_congregation as bride_confirmation_congregation,
		g.confirmation_congregation as groom_confirmation_congregation,
		b.previous_congregation as bride_previous_congregation, g.previous_congregation as groom_previous_congregation,
		n.name as congregation_after_wed,
		(array['single', 'married', 'divorced', 'widowed', 'common-law'])[w.bride_marital_status + 1] as bride_prewed_maritalstatus,
		(array['single', 'married', 'divorced', 'widowed', 'common-law'])[w.groom_marital_status + 1] as groom_prewed_maritalstatus,
		w.marriage_reg_date, w.marriage_reg_place, w.marriage_cert_no, w.event_date as marriage_date,
		coalesce(l.name, w.congregation_name) as marriage_place, o.firstname as officiant_firstname,
		o.lastname as officiant_lastname, w.comment
	from v_my_weddings w
	left join lateral wedding_person_info(w.bride_id, w.event_date) b on true
	left join lateral wedding_person_info(w.groom_id, w.event_date) g on true
	left join congregations n on n.id = w.new_congregation_id
	left join locations l on l.id = w.location_id
	left join persons o on o.id = w.officiant_id;
