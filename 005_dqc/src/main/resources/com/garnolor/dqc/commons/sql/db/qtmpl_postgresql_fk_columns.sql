SELECT current_database() AS pktable_cat,
       pn.nspname AS pktable_schem,
       pc.relname AS pktable_name,
       pa.attname AS pkcolumn_name,
       current_database() AS fktable_cat,
       fn.nspname AS fktable_schem,
       fc.relname AS fktable_name,
       fa.attname AS fkcolumn_name,
       k.ord AS key_seq,
       CASE con.confupdtype WHEN 'c' THEN 0 WHEN 'r' THEN 1 WHEN 'n' THEN 2 WHEN 'd' THEN 4 ELSE 3 END AS update_rule,
       CASE con.confdeltype WHEN 'c' THEN 0 WHEN 'r' THEN 1 WHEN 'n' THEN 2 WHEN 'd' THEN 4 ELSE 3 END AS delete_rule,
       con.conname AS fk_name,
       pk.conname AS pk_name,
       CASE
           WHEN NOT con.condeferrable THEN 7
           WHEN con.condeferred THEN 5
           ELSE 6
       END AS deferrability
FROM pg_catalog.pg_constraint con
JOIN pg_catalog.pg_class fc ON fc.oid = con.conrelid
JOIN pg_catalog.pg_namespace fn ON fn.oid = fc.relnamespace
JOIN pg_catalog.pg_class pc ON pc.oid = con.confrelid
JOIN pg_catalog.pg_namespace pn ON pn.oid = pc.relnamespace
CROSS JOIN LATERAL unnest(con.conkey, con.confkey) WITH ORDINALITY AS k(fk_attnum, pk_attnum, ord)
JOIN pg_catalog.pg_attribute fa ON fa.attrelid = con.conrelid AND fa.attnum = k.fk_attnum
JOIN pg_catalog.pg_attribute pa ON pa.attrelid = con.confrelid AND pa.attnum = k.pk_attnum
LEFT JOIN pg_catalog.pg_constraint pk
       ON pk.conrelid = con.confrelid AND pk.conindid = con.conindid AND pk.contype IN ('p', 'u')
WHERE con.contype = 'f'
AND fn.nspname = ?
ORDER BY fc.relname, con.conname, k.ord
