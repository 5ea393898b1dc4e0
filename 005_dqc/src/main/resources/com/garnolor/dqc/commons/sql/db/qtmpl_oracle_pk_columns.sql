SELECT NULL AS table_cat,
       c.owner AS table_schem,
       c.table_name AS table_name,
       cc.column_name AS column_name,
       cc.position AS key_seq,
       c.constraint_name AS pk_name
FROM all_constraints c
JOIN all_cons_columns cc
       ON cc.owner = c.owner AND cc.constraint_name = c.constraint_name AND cc.table_name = c.table_name
WHERE c.constraint_type = 'P'
AND c.owner = ?
ORDER BY c.table_name, cc.position
