-- Donations, donation types, intended uses, banks and bank accounts, INF 4 rows, access check.

create table donation_types (id serial primary key, name text not null, is_mbs_donation boolean not null default false,
	modified_on timestamp not null default localtimestamp, modified_by text not null default session_user);
create table donation_intended_uses (id serial primary key, name text not null, congregation_id int references congregations,
	modified_on timestamp not null default localtimestamp, modified_by text not null default session_user);
create table banks (id serial primary key, name text not null, fullname text, iban text, swift text);
create table bank_accounts (id serial primary key, congregation_id int references congregations, bank_id int references banks,
	name text, bank_account_no text, comment text, deleted boolean not null default false,
	modified_on timestamp not null default localtimestamp, modified_by text not null default session_user);

-- donation_from: 0 person, 1 group, 2 anonymous; payment_method: 0 bank, 1 cash
create table donations (id serial primary key, congregation_id int references congregations, doc_nr text,
	type_id int references donation_types, intended_use_id int references donation_intended_uses, donation_from int,
	person_id int references persons, person_firstname text, person_lastname text, person_birthdate date, person_code text,
	group_id int, group_name text, donation_date date not null default current_date, donation_object text,
	amount double precision, is_approx_amount boolean, is_tax_returned boolean, payment_method int,
	comment text, book text, page text, modified_comment text, modified_on timestamp not null default localtimestamp,
	modified_by text not null default session_user, deleted boolean not null default false);
create table donations_history (like donations);
alter table donations_history rename id to donation_id;
alter table donations_history add id serial primary key;
create trigger fill_row before insert or update on donations for each row execute function fill_row('person');

create function get_next_donation_doc_nr(p_congregation_id int) returns varchar language sql stable as $$
	select next_doc_nr(array(select doc_nr from donations where congregation_id is not distinct from p_congregation_id),
		to_char(current_date, 'YYYY-')) $$;

create function create_donation(p_congregation_id int, p_doc_nr text, p_type_id int, p_intended_use_id int, p_donation_from int,
	p_person_id int, p_group_id int, p_group_name text, p_donation_date date, p_donation_object text, p_amount double precision,
	p_is_approx_amount boolean, p_is_tax_returned boolean, p_payment_method int, p_comment text, p_book text, p_page text)
	returns int language sql as $$
	insert into donations (congregation_id, doc_nr, type_id, intended_use_id, donation_from, person_id, group_id, group_name,
		donation_date, donation_object, amount, is_approx_amount, is_tax_returned, payment_method, comment, book, page)
	values (p_congregation_id, p_doc_nr, p_type_id, p_intended_use_id, p_donation_from, p_person_id, p_group_id, p_group_name,
		coalesce(p_donation_date, current_date), p_donation_object, p_amount, p_is_approx_amount, p_is_tax_returned,
		p_payment_method, p_comment, p_book, p_page)
	returning id $$;

create function modify_donation(p_id int, p_congregation_id int, p_type_id int, p_intended_use_id int, p_donation_from int,
	p_person_id int, p_group_id int, p_group_name text, p_donation_date date, p_donation_object text, p_amount double precision,
	p_is_approx_amount boolean, p_is_tax_returned boolean, p_payment_method int, p_comment text, p_book text, p_page text,
	p_modified_comment text) returns int language plpgsql as $$
begin
	perform save_history('donations', p_id, p_modified_comment, false);
	update donations set congregation_id = p_congregation_id, type_id = p_type_id, intended_use_id = p_intended_use_id,
		donation_from = p_donation_from, person_id = p_person_id, group_id = p_group_id, group_name = p_group_name,
		donation_date = coalesce(p_donation_date, donation_date), donation_object = p_donation_object, amount = p_amount,
		is_approx_amount = p_is_approx_amount, is_tax_returned = p_is_tax_returned, payment_method = p_payment_method,
		comment = p_comment, book = p_book, page = p_page, modified_comment = p_modified_comment
	where id = p_id and not deleted;
	return p_id;
end $$;

create function delete_donation(p_id int) returns void language sql as $$ select delete_event('donations', p_id) $$;

create view v_my_donations as select * from donations where not deleted and has_cong_access(congregation_id, 0);
create view v_my_donations_history as
	select h.*, t.is_mbs_donation from donations_history h left join donation_types t on t.id = h.type_id
	where has_cong_access(h.congregation_id, 0);
create view v_donations_and_types as
	select d.*, t.name as type_name from v_my_donations d left join donation_types t on t.id = d.type_id;

-- the person's events and donations (type codes: 0 baptism, 1 confirmation, 2 funeral, 3 wedding, 4 donation)
create view v_all_events as
	select id, state, 0 as type, event_date, event_date_fuzzy_end, person_id from v_my_baptisms
	union all select id, state, 1, event_date, event_date_fuzzy_end, person_id from v_my_confirmations
	union all select id, state, 2, event_date, event_date_fuzzy_end, person_id from v_my_funerals
	union all select id, state, 3, event_date, event_date_fuzzy_end, bride_id from v_my_weddings
	union all select id, state, 3, event_date, event_date_fuzzy_end, groom_id from v_my_weddings
	union all select id, null, 4, donation_date, null, person_id from v_my_donations;

-- INF 4 (tax board): last calendar year's person donations, summed per donor
create view v_inf4_donations as
	select person_id, person_firstname, person_lastname, person_code, sum(amount) as amount, congregation_id, donation_from,
		is_tax_returned
	from v_my_donations
	where donation_from = 0 and date_part('year', donation_date) = date_part('year', current_date) - 1
	group by person_id, person_firstname, person_lastname, person_code, congregation_id, donation_from, is_tax_returned;

create function f_search_donation(p_donation_from int, p_lastname text, p_firstname text, p_group_id int, p_date_from date,
	p_date_to date, p_congregation_id int, p_amount_from double precision, p_amount_to double precision)
	returns table (id int, donation_date date, lastname text, firstname text, group_name text, amount double precision,
		type_name text, modified_on timestamp, modified_by text) language sql stable as $$
	select d.id, d.donation_date, d.person_lastname, d.person_firstname, d.group_name, d.amount, d.type_name, d.modified_on, d.modified_by
	from v_donations_and_types d
	where (p_donation_from is null or d.donation_from = p_donation_from)
		and (p_lastname is null or coalesce(d.person_lastname, '') ilike p_lastname)
		and (p_firstname is null or coalesce(d.person_firstname, '') ilike p_firstname)
		and (p_group_id is null or d.group_id = p_group_id)
		and (p_date_from is null or d.donation_date >= p_date_from) and (p_date_to is null or d.donation_date <= p_date_to)
		and (p_congregation_id is null or d.congregation_id = p_congregation_id)
		and (p_amount_from is null or d.amount >= p_amount_from) and (p_amount_to is null or d.amount <= p_amount_to)
	order by d.donation_date desc, d.id desc $$;

-- changes (history rows, id = the donation's id) made between p_history_from and p_history_to
create function f_search_donation_history(p_donation_from int, p_lastname text, p_firstname text, p_group_id int, p_date_from date,
	p_date_to date, p_congregation_id int, p_amount_from double precision, p_amount_to double precision, p_history_from date,
	p_history_to date) returns table (id int, donation_date date, lastname text, firstname text, group_name text,
		amount double precision, type_name text, modified_on timestamp, modified_by text) language sql stable as $$
	select h.donation_id, h.donation_date, h.person_lastname, h.person_firstname, h.group_name, h.amount, t.name, h.modified_on, h.modified_by
	from v_my_donations_history h left join donation_types t on t.id = h.type_id
	where (p_donation_from is null or h.donation_from = p_donation_from)
		and (p_lastname is null or coalesce(h.person_lastname, '') ilike p_lastname)
		and (p_firstname is null or coalesce(h.person_firstname, '') ilike p_firstname)
		and (p_group_id is null or h.group_id = p_group_id)
		and (p_date_from is null or h.donation_date >= p_date_from) and (p_date_to is null or h.donation_date <= p_date_to)
		and (p_congregation_id is null or h.congregation_id = p_congregation_id)
		and (p_amount_from is null or h.amount >= p_amount_from) and (p_amount_to is null or h.amount <= p_amount_to)
		and (p_history_from is null or h.modified_on >= p_history_from)
		and (p_history_to is null or h.modified_on < p_history_to + 1)
	order by h.modified_on desc $$;

create function check_user_donation(p_permission int, p_donation_id int, p_raise boolean) returns boolean language sql stable as
$$ select check_user_cong(p_permission, (select congregation_id from donations where id = p_donation_id), p_raise) $$;

-- lookups: types are shared by all congregations (superuser), intended uses and bank accounts belong to a congregation
create function check_superuser() returns void language plpgsql stable as $$
begin
	if not is_superuser() then raise exception 'Restricted operation'; end if;
end $$;

create view v_donation_types as select id, name, is_mbs_donation from donation_types;
create function create_donation_type(p_name text, p_is_mbs_donation boolean) returns int language plpgsql as $$
declare v int;
begin
	perform check_superuser();
	insert into donation_types (name, is_mbs_donation) values (p_name, coalesce(p_is_mbs_donation, false)) returning id into v;
	return v;
end $$;
create function modify_donation_type(p_id int, p_name text, p_is_mbs_donation boolean) returns int language plpgsql as $$
begin
	perform check_superuser();
	update donation_types set name = p_name, is_mbs_donation = coalesce(p_is_mbs_donation, false), modified_on = localtimestamp,
		modified_by = session_user where id = p_id;
	return p_id;
end $$;
create function delete_donation_type(p_id int) returns int language plpgsql as $$
begin
	perform check_superuser();
	delete from donation_types where id = p_id;
	return p_id;
end $$;

create view v_donation_intended_uses as select id, name, congregation_id from donation_intended_uses;
create function create_donation_intended_use(p_name text, p_congregation_id int) returns int language plpgsql as $$
declare v int;
begin
	perform check_write(p_congregation_id);
	insert into donation_intended_uses (name, congregation_id) values (p_name, p_congregation_id) returning id into v;
	return v;
end $$;
create function modify_donation_intended_use(p_id int, p_name text) returns int language plpgsql as $$
begin
	perform check_write((select congregation_id from donation_intended_uses where id = p_id));
	update donation_intended_uses set name = p_name, modified_on = localtimestamp, modified_by = session_user where id = p_id;
	return p_id;
end $$;
create function delete_donation_intended_use(p_id int) returns int language plpgsql as $$
begin
	perform check_write((select congregation_id from donation_intended_uses where id = p_id));
	delete from donation_intended_uses where id = p_id;
	return p_id;
end $$;

-- bank accounts (the donation methods); congregation NULL = an account of all congregations (superuser)
create function check_account_write(p_congregation_id int) returns void language plpgsql stable as $$
begin
	if p_congregation_id is null then perform check_superuser(); else perform check_write(p_congregation_id); end if;
end $$;
create function create_bank_account(p_congregation_id int, p_bank_id int, p_name text, p_bank_account_no text, p_comment text,
	p_session_congregation_id int) returns int language plpgsql as $$
declare v int;
begin
	perform check_account_write(p_congregation_id);
	insert into bank_accounts (congregation_id, bank_id, name, bank_account_no, comment)
	values (p_congregation_id, p_bank_id, p_name, p_bank_account_no, p_comment) returning id into v;
	return v;
end $$;
create function modify_bank_account(p_id int, p_congregation_id int, p_bank_id int, p_name text, p_bank_account_no text,
	p_comment text, p_session_congregation_id int) returns int language plpgsql as $$
begin
	perform check_account_write((select congregation_id from bank_accounts where id = p_id));
	perform check_account_write(p_congregation_id);
	update bank_accounts set congregation_id = p_congregation_id, bank_id = p_bank_id, name = p_name,
		bank_account_no = p_bank_account_no, comment = p_comment, modified_on = localtimestamp, modified_by = session_user
	where id = p_id;
	return p_id;
end $$;
create function remove_bank_account(p_id int, p_session_congregation_id int) returns void language plpgsql as $$
begin
	perform check_account_write((select congregation_id from bank_accounts where id = p_id));
	update bank_accounts set deleted = true, modified_on = localtimestamp, modified_by = session_user where id = p_id;
end $$;
