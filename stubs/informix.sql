-- STAND-IN: what the product's Informix database has and PostgreSQL lacks, so that the given SQL
-- of the DAOs runs unchanged on PostgreSQL. Load it (as a superuser) after db/schema.sql.

-- Informix reads dates written as dd/mm/yyyy or dd.mm.yyyy (DBDATE=DMY4)
do $$ begin execute format('alter database %I set datestyle = ''ISO, DMY''', current_database()); end $$;

-- NVL(a, b): b when a is null
create function nvl(anycompatible, anycompatible) returns anycompatible
    language sql immutable as 'select coalesce($1, $2)';
create function nvl(text, text) returns text
    language sql immutable as 'select coalesce($1, $2)';
-- a number with a text default: the number, '' stands for no value
create function nvl(numeric, text) returns numeric
    language sql immutable as 'select coalesce($1, nullif($2, '''')::numeric)';
-- a text with a numeric default
create function nvl(text, numeric) returns text
    language sql immutable as 'select coalesce($1, $2::text)';
-- a date with a text default
create function nvl(date, text) returns text
    language sql immutable as 'select coalesce($1::text, $2)';

-- lpad and SUBSTRING(x FROM a FOR b) on numbers work on their digits
create function lpad(numeric, integer, text) returns text
    language sql immutable as 'select lpad($1::text, $2, $3)';
create function lpad(numeric, integer, integer) returns text
    language sql immutable as 'select lpad($1::text, $2, $3::text)';
create function pg_catalog.substring(numeric, integer, integer) returns text
    language sql immutable as 'select substring($1::text, $2, $3)';

-- numbers, or a number and a text of digits, joined with || give the number their digits spell
create function informix_concat(numeric, numeric) returns numeric
    language sql immutable as 'select ($1::text || $2::text)::numeric';
create operator || (leftarg = numeric, rightarg = numeric, function = informix_concat);
create function informix_concat(numeric, text) returns numeric
    language sql immutable as 'select ($1::text || $2)::numeric';
create operator || (leftarg = numeric, rightarg = text, function = informix_concat);

-- a text compared with a number is compared as a number
create function informix_eq(text, numeric) returns boolean
    language sql immutable as 'select $1::numeric = $2';
create function informix_eq(numeric, text) returns boolean
    language sql immutable as 'select $1 = $2::numeric';
create function informix_eq(text, double precision) returns boolean
    language sql immutable as 'select $1::double precision = $2';
create operator = (leftarg = text, rightarg = numeric, function = informix_eq);
create operator = (leftarg = numeric, rightarg = text, function = informix_eq);
create operator = (leftarg = text, rightarg = double precision, function = informix_eq);

-- the system catalog: tables by tabid, and their columns with the declared length of a varchar
create view systables (tabid, tabname) as
    select oid, relname from pg_class where pg_table_is_visible(oid);
create view syscolumns (tabid, colname, collength) as
    select attrelid, attname, case when atttypmod > 4 then atttypmod - 4 else attlen end
    from pg_attribute where attnum > 0 and not attisdropped;
grant select on systables, syscolumns to public;
