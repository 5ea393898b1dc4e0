SELECT CAST(NULL AS VARCHAR(128)) AS PKTABLE_CAT,
       TRIM(r.ParentDB) AS PKTABLE_SCHEM,
       TRIM(r.ParentTable) AS PKTABLE_NAME,
       TRIM(r.ParentKeyColumn) AS PKCOLUMN_NAME,
       CAST(NULL AS VARCHAR(128)) AS FKTABLE_CAT,
       TRIM(r.ChildDB) AS FKTABLE_SCHEM,
       TRIM(r.ChildTable) AS FKTABLE_NAME,
       TRIM(r.ChildKeyColumn) AS FKCOLUMN_NAME,
       ROW_NUMBER() OVER (PARTITION BY r.IndexID ORDER BY c.ColumnId) AS KEY_SEQ,
       3 AS UPDATE_RULE,
       3 AS DELETE_RULE,
       TRIM(r.IndexName) AS FK_NAME,
       CAST(NULL AS VARCHAR(128)) AS PK_NAME,
       7 AS DEFERRABILITY
FROM DBC.All_RI_ChildrenV r
JOIN DBC.ColumnsV c
       ON c.DatabaseName = r.ChildDB AND c.TableName = r.ChildTable AND c.ColumnName = r.ChildKeyColumn
WHERE r.ChildDB = ':PARAM_SCHEMA_NAME'
AND r.ChildTable = ':PARAM_TABLE_NAME'
ORDER BY r.IndexID, c.ColumnId
