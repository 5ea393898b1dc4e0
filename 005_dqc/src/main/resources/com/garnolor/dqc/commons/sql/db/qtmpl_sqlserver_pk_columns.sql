SELECT DB_NAME() AS TABLE_CAT,
       s.name AS TABLE_SCHEM,
       t.name AS TABLE_NAME,
       c.name AS COLUMN_NAME,
       ic.key_ordinal AS KEY_SEQ,
       i.name AS PK_NAME
FROM sys.indexes i
JOIN sys.tables t ON t.object_id = i.object_id
JOIN sys.schemas s ON s.schema_id = t.schema_id
JOIN sys.index_columns ic ON ic.object_id = i.object_id AND ic.index_id = i.index_id
JOIN sys.columns c ON c.object_id = ic.object_id AND c.column_id = ic.column_id
WHERE i.is_primary_key = 1
AND s.name = ?
ORDER BY t.name, ic.key_ordinal
