-- Report views (seq.SeqReport*): SELECT <fields> FROM v_report_<name> WHERE id = ?; id is the selected row's id
-- (persons, events, donations). Column names are the report's field names (labels: report.field.<column>).

-- persons
create view v_report_personlist as select id, lastname, firstname, birthdate, code, address, phone, "e-mail" email
	from v_person_results;
create view v_report_personcontactslist as select * from v_report_personlist;
create view v_report_personnameslist as select id, lastname, firstname, maiden_name, birthdate from v_my_persons;
create view v_report_personcontactslistwide as select p.id, p.lastname, p.firstname, p.birthdate,
	nullif(concat_ws(' ', a.street, a.house), '') street, a.postcode, a.city, a.country, coalesce(p.phone, a.phone) phone,
	p."e-mail" email, concat_ws(' ', p.firstname, p.lastname) "name", concat_ws(' ', a.postcode, a.city) place
	from v_my_persons p cross join lateral get_person_address(p.id) a;
create view v_report_addresslabels as select * from v_report_personcontactslistwide;
create view v_report_persondetails as select p.id, p.lastname, p.firstname, p.maiden_name, p.code, p.birthdate, p.birthplace,
	p.deathdate, p.profession, n.name nationality, r.name religion, c.name congregation, a.address, p.phone, p."e-mail" email,
	p.membercard, p.comment
	from v_my_persons p join v_person_results a on a.id = p.id left join nationalities n on n.id = p.nationality_id
	left join religions r on r.id = p.religion_id left join congregations c on c.id = get_person_cong(p.id);
-- the person's events and donations (event: v_all_events.type, labelled report.event.<type>)
create view v_report_personstatement as select p.id, p.lastname, p.firstname, e.type event, e.event_date,
	coalesce(ec.doc_nr, d.doc_nr) doc_nr, d.amount
	from v_my_persons p join v_all_events e on e.person_id = p.id
	left join event_common ec on ec.id = e.id and e.type < 4 left join donations d on d.id = e.id and e.type = 4;

-- events: the columns shared by the four kinds
create view v_report_events as select e.id, e.congregation_name, e.doc_nr, e.application_date, e.event_date, e.event_start,
	l.name "location", nullif(concat_ws(' ', o.firstname, o.lastname), '') officiant, e.scriptural_passage,
	e.legitimation, e.book, e.page, e.comment
	from event_common e left join locations l on l.id = e.location_id left join persons o on o.id = e.officiant_id;
create view v_report_baptismdetails as select e.*, b.person_lastname lastname, b.person_firstname firstname,
	b.person_birthdate birthdate, b.person_code code,
	(select string_agg(concat_ws(' ', g.firstname, g.lastname), ', ') from v_baptisms_godparents g where g.baptism_id = b.id) godparents
	from v_my_baptisms b join v_report_events e on e.id = b.id;
create view v_report_baptismlist as select * from v_report_baptismdetails;
create view v_report_confirmationdetails as select e.*, c.person_lastname lastname, c.person_firstname firstname,
	c.person_birthdate birthdate, c.person_code code, c.mark
	from v_my_confirmations c join v_report_events e on e.id = c.id;
create view v_report_confirmationlist as select * from v_report_confirmationdetails;
create view v_report_weddingdetails as select e.*, w.bride_lastname, w.bride_firstname, w.bride_birthdate, w.bride_code,
	w.groom_lastname, w.groom_firstname, w.groom_birthdate, w.groom_code, w.marriage_reg_date, w.marriage_reg_place,
	w.marriage_cert_no
	from v_my_weddings w join v_report_events e on e.id = w.id;
create view v_report_funeraldetails as select e.*, f.person_lastname lastname, f.person_firstname firstname,
	f.person_birthdate birthdate, f.person_code code, f.death_time, f.death_place, f.death_reason, f.death_cert_no,
	f.burial_time, f.cremation_time, f.grave_location
	from v_my_funerals f join v_report_events e on e.id = f.id;
create view v_report_funerallist as select * from v_report_funeraldetails;

-- donations
create view v_report_donationdetails as select d.id, d.doc_nr, d.donation_date, d.person_lastname lastname,
	d.person_firstname firstname, d.person_code code, d.group_name, t.name type_name, u.name intended_use, d.amount,
	d.donation_object, d.book, d.page, d.comment
	from v_my_donations d left join donation_types t on t.id = d.type_id
	left join donation_intended_uses u on u.id = d.intended_use_id;
