SELECT DB_NAME() AS PKTABLE_CAT,
       ps.name AS PKTABLE_SCHEM,
       pt.name AS PKTABLE_NAME,
       pc.name AS PKCOLUMN_NAME,
       DB_NAME() AS FKTABLE_CAT,
       fs.name AS FKTABLE_SCHEM,
       ft.name AS FKTABLE_NAME,
       fc.name AS FKCOLUMN_NAME,
       fkc.constraint_column_id AS KEY_SEQ,
       CASE fk.update_referential_action WHEN 1 THEN 0 WHEN 2 THEN 2 WHEN 3 THEN 4 ELSE 3 END AS UPDATE_RULE,
       CASE fk.delete_referential_action WHEN 1 THEN 0 WHEN 2 THEN 2 WHEN 3 THEN 4 ELSE 3 END AS DELETE_RULE,
       fk.name AS FK_NAME,
       ki.name AS PK_NAME,
       7 AS DEFERRABILITY
FROM sys.foreign_keys fk
JOIN sys.foreign_key_columns fkc ON fkc.constraint_object_id = fk.object_id
JOIN sys.tables ft ON ft.object_id = fk.parent_object_id
JOIN sys.schemas fs ON fs.schema_id = ft.schema_id
JOIN sys.columns fc ON fc.object_id = fkc.parent_object_id AND fc.column_id = fkc.parent_column_id
JOIN sys.tables pt ON pt.object_id = fk.referenced_object_id
JOIN sys.schemas ps ON ps.schema_id = pt.schema_id
JOIN sys.columns pc ON pc.object_id = fkc.referenced_object_id AND pc.column_id = fkc.referenced_column_id
LEFT JOIN sys.indexes ki ON ki.object_id = fk.referenced_object_id AND ki.index_id = fk.key_index_id
WHERE fs.name = ?
ORDER BY ft.name, fk.name, fkc.constraint_column_id
