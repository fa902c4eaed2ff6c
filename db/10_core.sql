-- Koguja core schema: persons, congregations, users, groups, lookups, access checks.
-- Program users are login roles in group koguja_users; rights are read for session_user.
do $$ begin
	if not exists (select 1 from pg_roles where rolname = 'koguja_users') then create role koguja_users nologin; end if;
end $$;

create table deaneries (id serial primary key, name text not null,
	modified_on timestamp not null default now(), modified_by text not null default session_user);
create table addresses (id serial primary key, county text, country text, city text, street text, house text,
	postcode text, phone text, comment text,
	modified_on timestamp not null default now(), modified_by text not null default session_user);
create table congregations (id serial primary key, name text not null, deanery_id int not null references deaneries,
	location text, email text, address_id int references addresses,
	modified_on timestamp not null default now(), modified_by text not null default session_user);
create table locations (id serial primary key, name text not null, congregation_id int references congregations,
	modified_on timestamp not null default now(), modified_by text not null default session_user);
create table religions (id serial primary key, name text not null,
	modified_on timestamp not null default now(), modified_by text not null default session_user);
create table nationalities (id serial primary key, name text not null,
	modified_on timestamp not null default now(), modified_by text not null default session_user);
create table citizenships (id serial primary key, name text not null,
	modified_on timestamp not null default now(), modified_by text not null default session_user);
create table roles (id serial primary key, name text not null,
	modified_on timestamp not null default now(), modified_by text not null default session_user);
create table group_names (id serial primary key, name text not null,
	modified_on timestamp not null default now(), modified_by text not null default session_user);
create table relationship_types (id serial primary key, base_type int not null, name text not null,
	modified_on timestamp not null default now(), modified_by text not null default session_user);
create table attributes (id serial primary key, name text not null, rank int not null default 1,
	modified_on timestamp not null default now(), modified_by text not null default session_user);
create table groups (id serial primary key, name text not null, name_id int references group_names,
	congregation_id int not null references congregations,
	modified_on timestamp not null default now(), modified_by text not null default session_user);

create table persons (id serial primary key, firstname text, lastname text, maiden_name text, code text, sex int,
	birthplace text, birthdate date, birthdate_fuzzy_end date, deathdate date, deathdate_fuzzy_end date,
	membercard text, marital_status int, profession text, "e-mail" text, link text, phone text,
	nationality_id int references nationalities, religion_id int references religions,
	comment text, book text, page text, congregation_id int references congregations, modified_comment text,
	modified_on timestamp not null default now(), modified_by text not null default session_user,
	deleted boolean not null default false);
-- old versions of persons rows: person_id, the person columns, the active address, own id
create table persons_history (like persons);
alter table persons_history rename id to person_id;
alter table persons_history add address_id int, add id serial primary key;
-- congregation membership history; the row with valid_to null is the current one
create table memberships (id serial primary key, person_id int not null references persons,
	congregation_id int references congregations, citizenship_id int references citizenships, marital_status int,
	valid_from date not null default current_date, valid_to date,
	modified_on timestamp not null default now(), modified_by text not null default session_user);
-- person x congregation access matrix: permission 0 read, 1 write, 2 admin
create table cong_person (congregation_id int references congregations on delete cascade,
	person_id int references persons, permission int not null, primary key (congregation_id, person_id));
create table person_addresses (id serial primary key, person_id int references persons,
	address_id int not null references addresses, valid_from date, valid_to date,
	modified_on timestamp not null default now(), modified_by text not null default session_user);
create table person_attributes (person_id int references persons, attribute_id int references attributes,
	primary key (person_id, attribute_id));
-- base_type 0 (parent): person1 is the parent of person2
create table relationships (id serial primary key, person1_id int not null references persons,
	person2_id int not null references persons, type_id int references relationship_types,
	start_date date default current_date, end_date date, comment text,
	modified_on timestamp not null default now(), modified_by text not null default session_user);
create table person_groups (id serial primary key, person_id int not null references persons,
	group_id int not null references groups on delete cascade, role_id int references roles,
	start_date date not null default current_date, end_date date,
	modified_on timestamp not null default now(), modified_by text not null default session_user);
-- years in which a person paid a membership donation (refreshed by update_fully_qualified)
create table full_members (person_id int not null, year int not null);
create table users (id serial primary key, username text not null unique, person_id int references persons,
	congregation_id int references congregations, is_superuser boolean not null default false,
	modified_on timestamp not null default now(), modified_by text not null default session_user);
-- user x congregation grants: permission 0 read, 1 write, 2 admin
create table user_congregations (username text references users (username) on delete cascade,
	congregation_id int references congregations on delete cascade, permission int not null,
	primary key (username, congregation_id));

-- access checks ------------------------------------------------------------------------------------
create function need(p_ok boolean) returns void language plpgsql as $$
begin
	if not coalesce(p_ok, false) then raise exception 'no access' using errcode = '42501'; end if;
end $$;

create function is_superuser() returns boolean language sql stable as $$
	select exists (select 1 from users where username = session_user and is_superuser)
		or exists (select 1 from pg_roles where rolname = session_user and rolsuper) $$;

-- permission 3 (delete) counts as write
create function has_cong_access(p_congregation_id int, p_permission int) returns boolean language sql stable as $$
	select is_superuser() or exists (select 1 from user_congregations uc where uc.username = session_user
		and uc.congregation_id = p_congregation_id and uc.permission >= case when p_permission = 3 then 1 else p_permission end) $$;

create function check_user_cong(p_permission int, p_congregation_id int, p_raise boolean) returns boolean
language plpgsql stable as $$
declare v boolean := has_cong_access(p_congregation_id, p_permission);
begin
	if p_raise then perform need(v); end if;
	return v;
end $$;

create function check_user_person(p_permission int, p_person_id int, p_raise boolean) returns boolean
language plpgsql stable as $$
declare v boolean := is_superuser() or exists (select 1 from cong_person cp where cp.person_id = p_person_id
	and cp.permission >= case when p_permission = 3 then 1 else p_permission end and has_cong_access(cp.congregation_id, p_permission));
begin
	if p_raise then perform need(v); end if;
	return v;
end $$;

-- congregations, deaneries, locations ---------------------------------------------------------------
create view v_deaneries as select id, name, modified_on, modified_by from deaneries;
create view v_congregations as select id, name, location, email, deanery_id, address_id, modified_on, modified_by
	from congregations;
create view v_my_congregations as select c.*, has_cong_access(c.id, 1) write_access, has_cong_access(c.id, 2) admin_access
	from v_congregations c where has_cong_access(c.id, 0);
create view v_locations as select id, name, congregation_id, modified_on, modified_by from locations;

create function create_deanery(p_name text) returns int language plpgsql as $$
declare v int;
begin
	perform need(is_superuser());
	insert into deaneries (name) values (p_name) returning id into v;
	return v;
end $$;
create function modify_deanery(p_id int, p_name text) returns int language plpgsql as $$
begin
	perform need(is_superuser());
	update deaneries set name = p_name, modified_on = now(), modified_by = session_user where id = p_id;
	return p_id;
end $$;
create function delete_deanery(p_id int) returns int language plpgsql as $$
begin
	perform need(is_superuser());
	delete from deaneries where id = p_id;
	return p_id;
end $$;

create function create_congregation(p_name text, p_deanery_id int, p_location text, p_email text, p_address_id int)
returns int language plpgsql as $$
declare v int;
begin
	perform need(is_superuser());
	insert into congregations (name, deanery_id, location, email, address_id)
		values (p_name, p_deanery_id, p_location, p_email, p_address_id) returning id into v;
	return v;
end $$;
create function modify_congregation(p_id int, p_name text, p_location text, p_email text, p_address_id int)
returns int language plpgsql as $$
begin
	perform need(has_cong_access(p_id, 2));
	update congregations set name = p_name, location = p_location, email = p_email, address_id = p_address_id,
		modified_on = now(), modified_by = session_user where id = p_id;
	return p_id;
end $$;
create function delete_congregation(p_id int) returns int language plpgsql as $$
begin
	perform need(is_superuser());
	delete from congregations where id = p_id;
	return p_id;
end $$;

create function create_location(p_session_congregation_id int, p_congregation_id int, p_name text) returns int
language plpgsql as $$
declare v int;
begin
	perform need(has_cong_access(p_congregation_id, 1));
	insert into locations (name, congregation_id) values (p_name, p_congregation_id) returning id into v;
	return v;
end $$;
create function modify_location(p_id int, p_name text, p_congregation_id int) returns int language plpgsql as $$
begin
	perform need(has_cong_access((select congregation_id from locations where id = p_id), 1)
		and has_cong_access(p_congregation_id, 1));
	update locations set name = p_name, congregation_id = p_congregation_id, modified_on = now(),
		modified_by = session_user where id = p_id;
	return p_id;
end $$;
create function delete_location(p_id int, p_session_congregation_id int) returns void language plpgsql as $$
begin
	perform need(has_cong_access((select congregation_id from locations where id = p_id), 1));
	delete from locations where id = p_id;
end $$;

-- lookups ---------------------------------------------------------------------------------------------
create view v_religions as select * from religions;
create view v_nationalities as select * from nationalities;
create view v_citizenships as select * from citizenships;
create view v_relationship_types as select * from relationship_types;
create view v_roles as select * from roles;
create view v_group_names as select * from group_names;

-- users -----------------------------------------------------------------------------------------------
create view v_my_users as select u.id, u.username, u.person_id, case when u.is_superuser then 1 else 0 end access_level,
	u.congregation_id, u.modified_on, u.modified_by,
	is_superuser() or (not u.is_superuser and has_cong_access(u.congregation_id, 2)) admin_access
	from users u where is_superuser() or u.username = session_user or has_cong_access(u.congregation_id, 0);
create view v_user_cong_admin_access as select c.id congregation_id, c.name congregation_name, u.id user_id,
	uc.permission is not null read_access, coalesce(uc.permission >= 1, false) write_access,
	coalesce(uc.permission >= 2, false) admin_access
	from users u cross join congregations c
	left join user_congregations uc on uc.username = u.username and uc.congregation_id = c.id
	where has_cong_access(c.id, 2);

-- creates (or, for a left-over koguja login, re-enables) the login role and the users row
create function create_user(p_congregation_id int, p_person_id int, p_username text, p_is_superuser boolean,
	p_password text) returns int language plpgsql security definer set search_path = public, pg_temp as $$
declare v_cong int := case when p_congregation_id > 0 then p_congregation_id end; v int;
begin
	perform need(is_superuser() or (not p_is_superuser and has_cong_access(v_cong, 2)));
	if exists (select 1 from pg_roles where rolname = p_username
			and (rolsuper or not pg_has_role(rolname, 'koguja_users', 'member'))) then
		raise exception 'role % exists', p_username;
	elsif exists (select 1 from pg_roles where rolname = p_username) then
		execute format('alter role %I login password %L', p_username, p_password);
	else
		execute format('create role %I login password %L in role koguja_users', p_username, p_password);
	end if;
	insert into users (username, person_id, congregation_id, is_superuser)
		values (p_username, p_person_id, v_cong, coalesce(p_is_superuser, false)) returning id into v;
	return v;
end $$;

create function modify_user(p_id int, p_password text, p_congregation_id int, p_person_id int, p_is_superuser boolean)
returns int language plpgsql security definer set search_path = public, pg_temp as $$
declare u users; v_cong int := case when p_congregation_id > 0 then p_congregation_id end;
begin
	select * into u from users where id = p_id;
	perform need(is_superuser() or (not u.is_superuser and not p_is_superuser
		and has_cong_access(u.congregation_id, 2) and has_cong_access(v_cong, 2)));
	if p_password is not null then execute format('alter role %I password %L', u.username, p_password); end if;
	update users set congregation_id = v_cong, person_id = p_person_id, is_superuser = coalesce(p_is_superuser, false),
		modified_on = now(), modified_by = session_user where id = p_id;
	return p_id;
end $$;

create function delete_user(p_id int) returns void language plpgsql security definer
set search_path = public, pg_temp as $$
declare u users;
begin
	select * into u from users where id = p_id;
	perform need(is_superuser() or (not u.is_superuser and has_cong_access(u.congregation_id, 2)));
	delete from users where id = p_id;
	execute format('drop role if exists %I', u.username);
end $$;

-- p_permission null removes the grant
create function set_user_cong(p_user_id int, p_congregation_id int, p_permission int) returns void language plpgsql
security definer set search_path = public, pg_temp as $$
begin
	perform need(has_cong_access(p_congregation_id, 2));
	delete from user_congregations where congregation_id = p_congregation_id
		and username = (select username from users where id = p_user_id);
	insert into user_congregations select username, p_congregation_id, p_permission from users
		where id = p_user_id and p_permission is not null;
end $$;

-- roles (of event participants and group members), groups ------------------------------------------
create function create_role(p_name text) returns int language plpgsql as $$
declare v int;
begin
	perform need(is_superuser());
	insert into roles (name) values (p_name) returning id into v;
	return v;
end $$;
create function modify_role(p_id int, p_name text) returns int language plpgsql as $$
begin
	perform need(is_superuser());
	update roles set name = p_name, modified_on = now(), modified_by = session_user where id = p_id;
	return p_id;
end $$;
create function delete_role(p_id int) returns int language plpgsql as $$
begin
	perform need(is_superuser());
	delete from roles where id = p_id;
	return p_id;
end $$;

create function create_group_name(p_name text) returns int language plpgsql as $$
declare v int;
begin
	perform need(is_superuser());
	insert into group_names (name) values (p_name) returning id into v;
	return v;
end $$;
create function modify_group_name(p_id int, p_name text) returns int language plpgsql as $$
begin
	perform need(is_superuser());
	update group_names set name = p_name, modified_on = now(), modified_by = session_user where id = p_id;
	return p_id;
end $$;
create function delete_group_name(p_id int) returns int language plpgsql as $$
begin
	perform need(is_superuser());
	delete from group_names where id = p_id;
	return p_id;
end $$;
-- group names the congregation has no group of yet
create function get_cong_usable_group_names(p_congregation_id int) returns table (id int, name text)
language sql stable as $$
	select n.id, n.name from group_names n where not exists (select 1 from groups g
		where g.name_id = n.id and g.congregation_id = p_congregation_id) order by n.name $$;

create view v_groups as select * from groups;
create view v_active_groups_roles as select g.id group_id, g.name group_name, pg.person_id, true is_member, pg.role_id,
	r.name role_name, g.congregation_id group_cong_id
	from person_groups pg join groups g on g.id = pg.group_id left join roles r on r.id = pg.role_id
	where pg.end_date is null;
create view v_person_active_groups as select group_id, group_name, person_id, is_member, role_id, group_cong_id
	from v_active_groups_roles;

create function create_group(p_name text, p_name_id int, p_congregation_id int) returns int language plpgsql as $$
declare v int;
begin
	perform need(has_cong_access(p_congregation_id, 1));
	insert into groups (name, name_id, congregation_id) values (p_name, p_name_id, p_congregation_id) returning id into v;
	return v;
end $$;
create function modify_group(p_id int, p_name text, p_name_id int, p_congregation_id int) returns int
language plpgsql as $$
begin
	perform need(has_cong_access((select congregation_id from groups where id = p_id), 1)
		and has_cong_access(p_congregation_id, 1));
	update groups set name = p_name, name_id = p_name_id, congregation_id = p_congregation_id, modified_on = now(),
		modified_by = session_user where id = p_id;
	return p_id;
end $$;
create function delete_group(p_id int) returns int language plpgsql as $$
begin
	perform need(has_cong_access((select congregation_id from groups where id = p_id), 1));
	delete from groups where id = p_id;
	return p_id;
end $$;

-- starts or ends the membership; a member's role is updated in place
create function set_person_group(p_is_member boolean, p_person_id int, p_group_id int, p_role_id int) returns void
language plpgsql as $$
begin
	perform need(has_cong_access((select congregation_id from groups where id = p_group_id), 1));
	update person_groups set end_date = case when p_is_member then null else current_date end,
		role_id = case when p_is_member then p_role_id else role_id end, modified_on = now(), modified_by = session_user
		where person_id = p_person_id and group_id = p_group_id and end_date is null;
	if p_is_member and not found then
		insert into person_groups (person_id, group_id, role_id) values (p_person_id, p_group_id, p_role_id);
	end if;
end $$;

-- persons -----------------------------------------------------------------------------------------------
create view v_my_persons as select p.* from persons p where not p.deleted and check_user_person(0, p.id, false);
create view v_my_persons_history as select h.* from persons_history h where check_user_person(0, h.person_id, false)
	order by h.id;
create view v_cong_person_access as select c.id congregation_id, c.name congregation_name, p.id person_id,
	cp.permission is not null read_access, coalesce(cp.permission >= 1, false) write_access,
	coalesce(cp.permission >= 2, false) admin_access
	from persons p cross join congregations c
	left join cong_person cp on cp.person_id = p.id and cp.congregation_id = c.id;
create view v_cong_users_persons as select p.id, p.firstname, p.lastname, p.birthdate, cp.congregation_id
	from persons p join cong_person cp on cp.person_id = p.id
	where not p.deleted and has_cong_access(cp.congregation_id, 0);

create function create_person(p_congregation_id int, p_firstname text, p_lastname text, p_maiden_name text,
	p_code text, p_sex int, p_birthplace text, p_birthdate date, p_birthdate_fuzzy_end date, p_deathdate date,
	p_deathdate_fuzzy_end date, p_membercard text, p_marital_status int, p_profession text, p_email text, p_link text,
	p_phone text, p_nationality_id int, p_religion_id int, p_comment text, p_book text, p_page text,
	p_modified_comment text) returns int language plpgsql as $$
declare v int;
begin
	perform need(has_cong_access(p_congregation_id, 1));
	insert into persons (firstname, lastname, maiden_name, code, sex, birthplace, birthdate, birthdate_fuzzy_end,
		deathdate, deathdate_fuzzy_end, membercard, marital_status, profession, "e-mail", link, phone, nationality_id,
		religion_id, comment, book, page, congregation_id, modified_comment)
	values (p_firstname, p_lastname, p_maiden_name, p_code, p_sex, p_birthplace, p_birthdate, p_birthdate_fuzzy_end,
		p_deathdate, p_deathdate_fuzzy_end, p_membercard, p_marital_status, p_profession, p_email, p_link, p_phone,
		p_nationality_id, p_religion_id, p_comment, p_book, p_page, p_congregation_id, p_modified_comment)
	returning id into v;
	insert into cong_person select p_congregation_id, v, 2 where p_congregation_id is not null;
	insert into memberships (person_id, congregation_id, marital_status) values (v, p_congregation_id, p_marital_status);
	return v;
end $$;

create function modify_person(p_id int, p_congregation_id int, p_firstname text, p_lastname text, p_maiden_name text,
	p_code text, p_sex int, p_birthplace text, p_birthdate date, p_birthdate_fuzzy_end date, p_deathdate date,
	p_deathdate_fuzzy_end date, p_membercard text, p_marital_status int, p_profession text, p_email text, p_link text,
	p_phone text, p_nationality_id int, p_religion_id int, p_comment text, p_book text, p_page text,
	p_address_id int, p_modified_comment text) returns int language plpgsql as $$
begin
	perform check_user_person(1, p_id, true);
	insert into persons_history select (jsonb_populate_record(o, jsonb_build_object('modified_comment', p_modified_comment,
		'modified_on', localtimestamp, 'modified_by', session_user))).*, p_address_id from persons o where o.id = p_id;
	update persons set firstname = p_firstname, lastname = p_lastname, maiden_name = p_maiden_name, code = p_code,
		sex = p_sex, birthplace = p_birthplace, birthdate = p_birthdate, birthdate_fuzzy_end = p_birthdate_fuzzy_end,
		deathdate = p_deathdate, deathdate_fuzzy_end = p_deathdate_fuzzy_end, membercard = p_membercard,
		marital_status = p_marital_status, profession = p_profession, "e-mail" = p_email, link = p_link,
		phone = p_phone, nationality_id = p_nationality_id, religion_id = p_religion_id, comment = p_comment,
		book = p_book, page = p_page, modified_comment = p_modified_comment, modified_on = now(),
		modified_by = session_user where id = p_id;
	return p_id;
end $$;

create function delete_person(p_id int, p_congregation_id int) returns void language plpgsql as $$
begin
	perform check_user_person(3, p_id, true);
	insert into persons_history select o.* from persons o where o.id = p_id;
	update persons set deleted = true, modified_on = now(), modified_by = session_user where id = p_id;
end $$;

create function check_person(p_person_id int, p_raise boolean) returns boolean language plpgsql stable as $$
declare v boolean := exists (select 1 from v_my_persons where id = p_person_id);
begin
	if p_raise then perform need(v); end if;
	return v;
end $$;

-- true when another live person already has this code
create function check_not_person_code(p_code text, p_person_id int, p_raise boolean) returns boolean
language plpgsql stable as $$
declare v boolean := exists (select 1 from persons where code = p_code and not deleted and id is distinct from p_person_id);
begin
	if v and p_raise then raise exception 'person code % exists', p_code; end if;
	return v;
end $$;

-- names of congregations that already have a person of that name and birth date
create function find_duplicate_persons_congregations(p_firstname text, p_lastname text, p_birthdate date,
	p_person_id int) returns setof text language sql stable as $$
	select distinct c.name from persons p join cong_person cp on cp.person_id = p.id
		join congregations c on c.id = cp.congregation_id
	where not p.deleted and lower(p.firstname) = lower(p_firstname) and lower(p.lastname) = lower(p_lastname)
		and p.birthdate is not distinct from p_birthdate and p.id is distinct from p_person_id $$;

-- all persons, unscoped, minimal columns; names and code are ILIKE patterns, p_limit null = all
create function f_search_all_persons(p_firstname text, p_lastname text, p_birthdate date, p_code text, p_limit int)
returns table (id int, firstname text, lastname text, birthdate date, deathdate date, code text, sex int)
language sql stable as $$
	select p.id, p.firstname, p.lastname, p.birthdate, p.deathdate, p.code, p.sex from persons p
	where not p.deleted and coalesce(p.firstname, '') ilike coalesce(p_firstname, '%')
		and coalesce(p.lastname, '') ilike coalesce(p_lastname, '%') and coalesce(p.code, '') ilike coalesce(p_code, '%')
		and (p_birthdate is null or p.birthdate = p_birthdate)
	order by p.lastname, p.firstname limit p_limit $$;
create function f_search_cong_access_persons(p_firstname text, p_lastname text, p_birthdate date, p_code text,
	p_limit int, p_congregation_id int)
returns table (id int, firstname text, lastname text, birthdate date, deathdate date, code text, sex int)
language sql stable as $$
	select s.* from f_search_all_persons(p_firstname, p_lastname, p_birthdate, p_code, null) s
	where has_cong_access(p_congregation_id, 0)
		and exists (select 1 from cong_person cp where cp.person_id = s.id and cp.congregation_id = p_congregation_id)
	limit p_limit $$;

create function f_get_person(p_person_id int)
returns table (id int, firstname text, lastname text, birthdate date, code text, sex int, marital_status int)
language sql stable as $$
	select id, firstname, lastname, birthdate, code, sex, marital_status from persons where id = p_person_id $$;

create function set_cong_person(p_congregation_id int, p_person_id int, p_permission int) returns int
language plpgsql as $$
begin
	perform check_user_person(2, p_person_id, true);
	if p_permission is null then
		delete from cong_person where congregation_id = p_congregation_id and person_id = p_person_id;
	else
		insert into cong_person values (p_congregation_id, p_person_id, p_permission)
			on conflict (congregation_id, person_id) do update set permission = excluded.permission;
	end if;
	return p_person_id;
end $$;

-- attributes
create view v_person_attributes as select a.id, a.modified_on, a.modified_by, a.rank, a.name, pa.person_id
	from person_attributes pa join attributes a on a.id = pa.attribute_id;
create function add_person_attribute(p_person_id int, p_congregation_id int, p_attribute_id int) returns void
language plpgsql as $$
begin
	perform check_user_person(1, p_person_id, true);
	insert into person_attributes values (p_person_id, p_attribute_id) on conflict do nothing;
end $$;
create function remove_person_attribute(p_person_id int, p_congregation_id int, p_attribute_id int) returns void
language plpgsql as $$
begin
	perform check_user_person(1, p_person_id, true);
	delete from person_attributes where person_id = p_person_id and attribute_id = p_attribute_id;
end $$;

-- addresses
create view v_persons_address as select pa.id, pa.modified_on, pa.modified_by, a.county, a.country, a.city, a.street,
	a.house, a.postcode, a.phone, a.comment, pa.address_id, pa.person_id, pa.valid_from, pa.valid_to
	from person_addresses pa join addresses a on a.id = pa.address_id;

-- the address valid today (latest start first); always one row, id 0 when there is none
create function get_person_address(p_person_id int) returns table (id int, county text, country text, city text,
	street text, house text, postcode text, phone text, comment text) language sql stable as $$
	select coalesce(a.id, 0), a.county, a.country, a.city, a.street, a.house, a.postcode, a.phone, a.comment
	from (values (1)) d left join lateral (select a.* from person_addresses pa join addresses a on a.id = pa.address_id
		where pa.person_id = p_person_id and coalesce(pa.valid_from, current_date) <= current_date
			and coalesce(pa.valid_to, current_date) >= current_date
		order by pa.valid_from desc nulls last, pa.id desc limit 1) a on true $$;

create function f_get_address_persons(p_address_id int) returns table (id int, firstname text, lastname text)
language sql stable as $$
	select distinct p.id, p.firstname, p.lastname from persons p join person_addresses pa on pa.person_id = p.id
	where pa.address_id = p_address_id and not p.deleted $$;

create function create_person_address(p_person_id int, p_address_id int, p_valid_from date, p_valid_to date,
	p_congregation_id int) returns int language plpgsql as $$
declare v int;
begin
	perform check_user_person(1, p_person_id, true);
	insert into person_addresses (person_id, address_id, valid_from, valid_to)
		values (p_person_id, p_address_id, p_valid_from, p_valid_to) returning id into v;
	return v;
end $$;
create function modify_person_address(p_id int, p_valid_from date, p_valid_to date, p_person_id int,
	p_congregation_id int) returns void language plpgsql as $$
begin
	perform check_user_person(1, p_person_id, true);
	update person_addresses set valid_from = p_valid_from, valid_to = p_valid_to, modified_on = now(),
		modified_by = session_user where id = p_id and person_id = p_person_id;
end $$;
create function delete_person_address(p_id int, p_congregation_id int) returns void language plpgsql as $$
begin
	perform check_user_person(1, (select person_id from person_addresses where id = p_id), true);
	delete from person_addresses where id = p_id;
end $$;
create function modify_persons_addresses(p_address_id int, p_valid_from date, p_valid_to date, p_congregation_id int)
returns void language plpgsql as $$
begin
	perform need(has_cong_access(p_congregation_id, 1));
	update person_addresses set valid_from = p_valid_from, valid_to = p_valid_to, modified_on = now(),
		modified_by = session_user where address_id = p_address_id;
end $$;
create function modify_address_person(p_old_person_id int, p_new_person_id int) returns void language plpgsql as $$
begin
	perform check_user_person(1, p_old_person_id, true), check_user_person(1, p_new_person_id, true);
	update person_addresses set person_id = p_new_person_id where person_id = p_old_person_id;
end $$;

-- membership, citizenship, marital status
create function get_person_cong(p_person_id int) returns int language sql stable as $$
	select congregation_id from memberships where person_id = p_person_id and valid_to is null order by id desc limit 1 $$;
create function get_person_citizenship(p_person_id int) returns int language sql stable as $$
	select citizenship_id from memberships where person_id = p_person_id and valid_to is null order by id desc limit 1 $$;

-- closes the current membership and opens one in p_congregation_id (null = none); returns its id
create function set_person_cong(p_person_id int, p_congregation_id int) returns int language plpgsql as $$
declare m memberships;
begin
	perform check_user_person(1, p_person_id, true);
	select * into m from memberships where person_id = p_person_id and valid_to is null order by id desc limit 1;
	if found and m.congregation_id is not distinct from p_congregation_id then return m.id; end if;
	update memberships set valid_to = current_date, modified_on = now(), modified_by = session_user
		where person_id = p_person_id and valid_to is null;
	insert into memberships (person_id, congregation_id, citizenship_id, marital_status)
		values (p_person_id, p_congregation_id, m.citizenship_id, m.marital_status) returning id into m.id;
	update persons set congregation_id = p_congregation_id where id = p_person_id;
	insert into cong_person select p_congregation_id, p_person_id, 1 where p_congregation_id is not null
		on conflict do nothing;
	return m.id;
end $$;

create function set_person_citizenship(p_person_id int, p_citizenship_id int) returns int language plpgsql as $$
begin
	perform check_user_person(1, p_person_id, true);
	update memberships set citizenship_id = p_citizenship_id, modified_on = now(), modified_by = session_user
		where person_id = p_person_id and valid_to is null;
	if not found then
		insert into memberships (person_id, congregation_id, citizenship_id)
			select id, congregation_id, p_citizenship_id from persons where id = p_person_id;
	end if;
	return p_citizenship_id;
end $$;

create function set_person_marital_status(p_person_id int, p_marital_status int) returns int language plpgsql as $$
declare v int;
begin
	perform check_user_person(1, p_person_id, true);
	update persons set marital_status = p_marital_status where id = p_person_id;
	update memberships set marital_status = p_marital_status, modified_on = now(), modified_by = session_user
		where person_id = p_person_id and valid_to is null returning id into v;
	if v is null then
		insert into memberships (person_id, congregation_id, marital_status)
			select id, congregation_id, p_marital_status from persons where id = p_person_id returning id into v;
	end if;
	return v;
end $$;

create function person_cong_change_person(p_old_person_id int, p_new_person_id int) returns void
language plpgsql as $$
begin
	perform check_user_person(1, p_old_person_id, true), check_user_person(1, p_new_person_id, true);
	update memberships set person_id = p_new_person_id where person_id = p_old_person_id;
end $$;

-- relationships
create view v_relationships as select * from relationships;
create function f_get_relationship(p_person1_id int, p_person2_id int) returns setof relationships
language sql stable as $$
	select * from relationships where end_date is null and ((person1_id = p_person1_id and person2_id = p_person2_id)
		or (person1_id = p_person2_id and person2_id = p_person1_id)) order by id desc $$;

-- sets type and comment of the active relationship of the two, or starts one today
create function set_relationship(p_congregation_id int, p_person1_id int, p_person2_id int, p_type_id int,
	p_comment text) returns void language plpgsql as $$
begin
	perform check_user_person(1, p_person1_id, true), check_user_person(1, p_person2_id, true);
	update relationships set type_id = p_type_id, comment = p_comment, modified_on = now(), modified_by = session_user
		where id in (select id from f_get_relationship(p_person1_id, p_person2_id));
	if not found then
		insert into relationships (person1_id, person2_id, type_id, comment)
			values (p_person1_id, p_person2_id, p_type_id, p_comment);
	end if;
end $$;
create function end_relationship(p_congregation_id int, p_person1_id int, p_person2_id int) returns void
language plpgsql as $$
begin
	perform check_user_person(1, p_person1_id, true), check_user_person(1, p_person2_id, true);
	update relationships set end_date = current_date, modified_on = now(), modified_by = session_user
		where id in (select id from f_get_relationship(p_person1_id, p_person2_id));
end $$;

create function get_parent_id(p_person_id int, p_sex int) returns int language sql stable as $$
	select r.person1_id from relationships r join relationship_types t on t.id = r.type_id
		join persons f on f.id = r.person1_id
	where r.person2_id = p_person_id and t.base_type = 0 and r.end_date is null and f.sex = p_sex and not f.deleted
	order by r.id desc limit 1 $$;
create function get_father_id(p_person_id int) returns int language sql stable as $$
	select get_parent_id(p_person_id, 0) $$;
create function get_mother_id(p_person_id int) returns int language sql stable as $$
	select get_parent_id(p_person_id, 1) $$;
create function get_partner_id(p_person_id int) returns int language sql stable as $$
	select case when r.person1_id = p_person_id then r.person2_id else r.person1_id end
	from relationships r join relationship_types t on t.id = r.type_id
	where p_person_id in (r.person1_id, r.person2_id) and t.base_type = 1 and r.end_date is null
	order by r.id desc limit 1 $$;
create function get_children_persons(p_person_id int) returns table (id int, firstname text, lastname text)
language sql stable as $$
	select c.id, c.firstname, c.lastname from relationships r join relationship_types t on t.id = r.type_id
		join persons c on c.id = r.person2_id
	where r.person1_id = p_person_id and t.base_type = 0 and r.end_date is null and not c.deleted
	order by c.birthdate $$;

-- active custom (base_type 2) relationships, seen from each side
create view v_other_relatives as select p.*, t.name relationship_name, x.me main_person_id
	from relationships r join relationship_types t on t.id = r.type_id and t.base_type = 2
	cross join lateral (values (r.person1_id, r.person2_id), (r.person2_id, r.person1_id)) x (me, other)
	join v_my_persons p on p.id = x.other
	where r.end_date is null;

-- event_type 1 group, 2 congregation, 3 relationship; time_type 1 start, 2 end
create view v_all_person_history as select h.person_id, h.event_type, t.time_type, t.event_date, h.target_name
	from (select pg.person_id, 1 event_type, pg.start_date s, pg.end_date e, g.name target_name
			from person_groups pg join groups g on g.id = pg.group_id
		union all select m.person_id, 2, m.valid_from, m.valid_to, c.name
			from memberships m join congregations c on c.id = m.congregation_id
		union all select x.me, 3, r.start_date, r.end_date, concat_ws(' ', o.firstname, o.lastname)
			from relationships r
			cross join lateral (values (r.person1_id, r.person2_id), (r.person2_id, r.person1_id)) x (me, other)
			join persons o on o.id = x.other) h
	cross join lateral (values (1, h.s), (2, h.e)) t (time_type, event_date)
	where t.event_date is not null;

-- person search ------------------------------------------------------------------------------------
-- a visible person with the one-line active address (PersonResult columns plus city and postcode)
create view v_person_results as select p.id, p.lastname, p.firstname, p.birthdate, p.code,
	nullif(concat_ws(', ', nullif(concat_ws(' ', a.street, a.house), ''), a.city, a.postcode), '') address,
	p."e-mail", p.phone, a.city, a.postcode
	from v_my_persons p cross join lateral get_person_address(p.id) a;

-- membership donations (donation type is_mbs_donation) per person and year; needs 25_donations.sql
create function update_fully_qualified() returns void language plpgsql as $$
begin
	lock table full_members in exclusive mode;
	delete from full_members;
	insert into full_members select distinct d.person_id, extract(year from d.donation_date)::int
		from donations d join donation_types t on t.id = d.type_id
		where t.is_mbs_donation and not d.deleted and d.person_id is not null and d.donation_date is not null;
end $$;

-- donations of the person in the date range and type whose sum is within the amount range
create function person_has_donations(p_person_id int, p_amount_from double precision, p_amount_to double precision,
	p_date_from date, p_date_to date, p_type_id int) returns boolean language plpgsql stable as $$
begin
	return exists (select 1 from donations d where d.person_id = p_person_id and not d.deleted
		and (p_date_from is null or d.donation_date >= p_date_from) and (p_date_to is null or d.donation_date <= p_date_to)
		and (p_type_id is null or d.type_id = p_type_id)
		having sum(d.amount) between coalesce(p_amount_from, '-infinity') and coalesce(p_amount_to, 'infinity'));
end $$;

create function person_has_events(p_person_id int, p_type int, p_date_from date, p_date_to date) returns boolean
language plpgsql stable as $$
begin
	return exists (select 1 from v_all_events e where e.person_id = p_person_id and (p_type is null or e.type = p_type)
		and (p_date_from is null or e.event_date >= p_date_from) and (p_date_to is null or e.event_date <= p_date_to));
end $$;

-- refreshes full_members when a full-member filter is set (same arguments as f_search_person_test)
create function prepare_person_search(p_lastname text, p_firstname text, p_code text, p_congregation_id int,
	p_full_member_last_year boolean, p_full_member_this_year boolean, p_age_from int, p_age_to int,
	p_birth_day_from int, p_birth_month_from int, p_birth_day_to int, p_birth_month_to int, p_city text,
	p_postcode text, p_comment text, p_sex int, p_positive_attributes text, p_negative_attributes text,
	p_group_id int, p_donation_from double precision, p_donation_to double precision, p_donation_date_from date,
	p_donation_date_to date, p_donation_type int, p_death_date_from date, p_death_date_to date, p_event_type int,
	p_event_date_from date, p_event_date_to date) returns void language plpgsql as $$
begin
	if p_full_member_last_year or p_full_member_this_year then perform update_fully_qualified(); end if;
end $$;

-- null = no filter; names are ILIKE patterns; code, city, postcode match by prefix, comment by part;
-- attributes are comma-separated attribute ids (all positive ones, none of the negative ones)
create function f_search_person_test(p_lastname text, p_firstname text, p_code text, p_congregation_id int,
	p_full_member_last_year boolean, p_full_member_this_year boolean, p_age_from int, p_age_to int,
	p_birth_day_from int, p_birth_month_from int, p_birth_day_to int, p_birth_month_to int, p_city text,
	p_postcode text, p_comment text, p_sex int, p_positive_attributes text, p_negative_attributes text,
	p_group_id int, p_donation_from double precision, p_donation_to double precision, p_donation_date_from date,
	p_donation_date_to date, p_donation_type int, p_death_date_from date, p_death_date_to date, p_event_type int,
	p_event_date_from date, p_event_date_to date)
returns table (id int, lastname text, firstname text, birthdate date, code text, address text, "e-mail" text,
	phone text) language sql stable as $$
	select r.id, r.lastname, r.firstname, r.birthdate, r.code, r.address, r."e-mail", r.phone
	from v_person_results r join persons p on p.id = r.id
		cross join lateral (select extract(month from p.birthdate) * 100 + extract(day from p.birthdate) md,
			coalesce(p_birth_month_from, 1) * 100 + coalesce(p_birth_day_from, 1) mf,
			coalesce(p_birth_month_to, 12) * 100 + coalesce(p_birth_day_to, 31) mt,
			extract(year from age(coalesce(p.deathdate, current_date), p.birthdate)) age,
			extract(year from current_date)::int yr) b
	where (p_lastname is null or coalesce(p.lastname, '') ilike p_lastname)
		and (p_firstname is null or coalesce(p.firstname, '') ilike p_firstname)
		and (p_code is null or p.code ilike p_code || '%')
		and (p_congregation_id is null or exists (select 1 from cong_person cp
			where cp.person_id = p.id and cp.congregation_id = p_congregation_id))
		and (p_full_member_last_year is not true or exists (select 1 from full_members f
			where f.person_id = p.id and f.year = b.yr - 1))
		and (p_full_member_this_year is not true or exists (select 1 from full_members f
			where f.person_id = p.id and f.year = b.yr))
		and (p_age_from is null or b.age >= p_age_from) and (p_age_to is null or b.age <= p_age_to)
		and (coalesce(p_birth_day_from, p_birth_month_from, p_birth_day_to, p_birth_month_to) is null
			or (b.mf <= b.mt and b.md between b.mf and b.mt) or (b.mf > b.mt and (b.md >= b.mf or b.md <= b.mt)))
		and (p_city is null or r.city ilike p_city || '%') and (p_postcode is null or r.postcode ilike p_postcode || '%')
		and (p_comment is null or p.comment ilike '%' || p_comment || '%')
		and (p_sex is null or p.sex = p_sex)
		and (p_positive_attributes is null or not exists (select 1
			from unnest(string_to_array(p_positive_attributes, ',')::int[]) x (aid) where not exists (select 1
				from person_attributes pa where pa.person_id = p.id and pa.attribute_id = x.aid)))
		and (p_negative_attributes is null or not exists (select 1 from person_attributes pa where pa.person_id = p.id
			and pa.attribute_id = any (string_to_array(p_negative_attributes, ',')::int[])))
		and (p_group_id is null or exists (select 1 from person_groups g
			where g.person_id = p.id and g.group_id = p_group_id and g.end_date is null))
		and (p_death_date_from is null or p.deathdate >= p_death_date_from)
		and (p_death_date_to is null or p.deathdate <= p_death_date_to)
		and (coalesce(p_donation_from, p_donation_to) is null and p_donation_type is null
			and coalesce(p_donation_date_from, p_donation_date_to) is null
			or person_has_donations(p.id, p_donation_from, p_donation_to, p_donation_date_from, p_donation_date_to,
				p_donation_type))
		and (p_event_type is null and coalesce(p_event_date_from, p_event_date_to) is null
			or person_has_events(p.id, p_event_type, p_event_date_from, p_event_date_to)) $$;

-- persons within p_level steps of active relationships (the person left out)
create function f_search_person_relatives(p_person_id int, p_level int)
returns table (id int, lastname text, firstname text, birthdate date, code text, address text, "e-mail" text,
	phone text) language sql stable as $$
	with recursive r (pid, lvl) as (select p_person_id, 0
		union select case when l.person1_id = r.pid then l.person2_id else l.person1_id end, r.lvl + 1
		from r join relationships l on r.pid in (l.person1_id, l.person2_id) and l.end_date is null
		where r.lvl < p_level)
	select v.id, v.lastname, v.firstname, v.birthdate, v.code, v.address, v."e-mail", v.phone
	from v_person_results v where v.id in (select pid from r) and v.id <> p_person_id $$;

-- privileges of program users (also for tables of the later files) --------------------------------
grant select, insert, update, delete on all tables in schema public to koguja_users;
revoke insert, update, delete on users, user_congregations from koguja_users;
grant usage on all sequences in schema public to koguja_users;
alter default privileges in schema public grant select, insert, update, delete on tables to koguja_users;
alter default privileges in schema public grant usage on sequences to koguja_users;
