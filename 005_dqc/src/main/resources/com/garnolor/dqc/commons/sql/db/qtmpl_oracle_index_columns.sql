SELECT NULL AS table_cat,
       i.table_owner AS table_schem,
       i.table_name AS table_name,
       CASE i.uniqueness WHEN 'UNIQUE' THEN 0 ELSE 1 END AS non_unique,
       i.owner AS index_qualifier,
       i.index_name AS index_name,
       3 AS type,
       ic.column_position AS ordinal_position,
       ic.column_name AS column_name,
       CASE ic.descend WHEN 'DESC' THEN 'D' ELSE 'A' END AS asc_or_desc,
       i.distinct_keys AS cardinality,
       i.leaf_blocks AS pages,
       NULL AS filter_condition
FROM all_indexes i
JOIN all_ind_columns ic
       ON ic.index_owner = i.owner AND ic.index_name = i.index_name
WHERE i.table_owner = ?
ORDER BY i.table_name, i.index_name, ic.column_position
