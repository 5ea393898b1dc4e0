SELECT NULL AS pktable_cat,
       p.owner AS pktable_schem,
       p.table_name AS pktable_name,
       pc.column_name AS pkcolumn_name,
       NULL AS fktable_cat,
       f.owner AS fktable_schem,
       f.table_name AS fktable_name,
       fc.column_name AS fkcolumn_name,
       fc.position AS key_seq,
       3 AS update_rule,
       CASE f.delete_rule WHEN 'CASCADE' THEN 0 WHEN 'SET NULL' THEN 2 ELSE 3 END AS delete_rule,
       f.constraint_name AS fk_name,
       p.constraint_name AS pk_name,
       CASE
           WHEN f.deferrable <> 'DEFERRABLE' THEN 7
           WHEN f.deferred = 'DEFERRED' THEN 5
           ELSE 6
       END AS deferrability
FROM all_constraints f
JOIN all_cons_columns fc
       ON fc.owner = f.owner AND fc.constraint_name = f.constraint_name AND fc.table_name = f.table_name
JOIN all_constraints p
       ON p.owner = f.r_owner AND p.constraint_name = f.r_constraint_name
JOIN all_cons_columns pc
       ON pc.owner = p.owner AND pc.constraint_name = p.constraint_name AND pc.position = fc.position
WHERE f.constraint_type = 'R'
AND f.owner = ?
ORDER BY f.table_name, f.constraint_name, fc.position
