-- Schema and functions of the persistence tests (PersistenceTestSupport runs it; rerunnable).
CREATE TABLE IF NOT EXISTS customer (id bigint PRIMARY KEY, name varchar(64), secret varchar(128),
  active integer, birth varchar(128));
CREATE TABLE IF NOT EXISTS castor_customer (id bigint PRIMARY KEY, name varchar(64), secret varchar(128));

-- IN and OUT parameters, one OUT of each sp type
CREATE OR REPLACE FUNCTION sp_quote(qty integer, price double precision, item varchar,
    OUT total double precision, OUT label varchar, OUT big bigint, OUT small smallint,
    OUT ratio real, OUT doubled integer) AS $$
BEGIN
  total := qty * price;
  label := upper(item) || ' x' || qty;
  big := qty * 10000000000;
  small := qty;
  ratio := qty / 4.0;
  doubled := qty * 2;
END $$ LANGUAGE plpgsql;

-- result sets: customers by name prefix, and their count
CREATE OR REPLACE FUNCTION sp_customers(prefix varchar) RETURNS TABLE (id bigint, name varchar) AS $$
  SELECT c.id, c.name FROM customer c WHERE c.name LIKE prefix || '%' ORDER BY c.name
$$ LANGUAGE sql;
CREATE OR REPLACE FUNCTION sp_customer_count(prefix varchar) RETURNS bigint AS $$
  SELECT count(*) FROM customer c WHERE c.name LIKE prefix || '%'
$$ LANGUAGE sql;
