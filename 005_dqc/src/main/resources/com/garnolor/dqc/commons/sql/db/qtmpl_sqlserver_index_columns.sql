SELECT DB_NAME() AS TABLE_CAT,
       s.name AS TABLE_SCHEM,
       o.name AS TABLE_NAME,
       CASE i.is_unique WHEN 1 THEN 0 ELSE 1 END AS NON_UNIQUE,
       o.name AS INDEX_QUALIFIER,
       i.name AS INDEX_NAME,
       CASE i.type WHEN 1 THEN 1 ELSE 3 END AS TYPE,
       ic.key_ordinal AS ORDINAL_POSITION,
       c.name AS COLUMN_NAME,
       CASE ic.is_descending_key WHEN 1 THEN 'D' ELSE 'A' END AS ASC_OR_DESC,
       NULL AS CARDINALITY,
       NULL AS PAGES,
       i.filter_definition AS FILTER_CONDITION
FROM sys.indexes i
JOIN sys.objects o ON o.object_id = i.object_id
JOIN sys.schemas s ON s.schema_id = o.schema_id
JOIN sys.index_columns ic ON ic.object_id = i.object_id AND ic.index_id = i.index_id
JOIN sys.columns c ON c.object_id = ic.object_id AND c.column_id = ic.column_id
WHERE o.type IN ('U', 'V')
AND i.type > 0
AND ic.key_ordinal > 0
AND s.name = ?
ORDER BY o.name, i.name, ic.key_ordinal
