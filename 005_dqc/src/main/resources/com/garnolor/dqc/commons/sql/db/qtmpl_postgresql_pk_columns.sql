SELECT current_database() AS table_cat,
       n.nspname AS table_schem,
       c.relname AS table_name,
       a.attname AS column_name,
       k.ord AS key_seq,
       con.conname AS pk_name
FROM pg_catalog.pg_constraint con
JOIN pg_catalog.pg_class c ON c.oid = con.conrelid
JOIN pg_catalog.pg_namespace n ON n.oid = c.relnamespace
CROSS JOIN LATERAL unnest(con.conkey) WITH ORDINALITY AS k(attnum, ord)
JOIN pg_catalog.pg_attribute a ON a.attrelid = c.oid AND a.attnum = k.attnum
WHERE con.contype = 'p'
AND n.nspname = ?
ORDER BY c.relname, k.ord
