-- Minimal lookup rows for donations (participant roles are seeded in 19_core_seed.sql).
insert into donation_types (id, name, is_mbs_donation) values (1, 'Liikmeannetus', true), (2, 'Korjandus', false),
	(3, 'Sihtannetus', false);
insert into donation_intended_uses (id, name, congregation_id) values (1, 'Kiriku remont', 1), (2, 'Diakoonia', 1),
	(3, 'Kiriku remont', 2);
insert into banks (id, name, fullname, iban, swift) values (1, 'Swedbank', 'Swedbank AS', null, 'HABAEE2X');
insert into bank_accounts (id, congregation_id, bank_id, name, bank_account_no, comment) values
	(1, 1, 1, 'Põhikonto', 'EE382200221020145685', null);
do $$ begin
	perform setval(pg_get_serial_sequence('donation_types', 'id'), 3), setval(pg_get_serial_sequence('donation_intended_uses', 'id'), 3),
		setval(pg_get_serial_sequence('banks', 'id'), 1), setval(pg_get_serial_sequence('bank_accounts', 'id'), 1);
end $$;
