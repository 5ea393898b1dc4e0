SELECT CAST(NULL AS VARCHAR(128)) AS TABLE_CAT,
       TRIM(c.DatabaseName) AS TABLE_SCHEM,
       TRIM(c.TableName) AS TABLE_NAME,
       TRIM(c.ColumnName) AS COLUMN_NAME,
       CASE TRIM(c.ColumnType)
           WHEN 'CF' THEN 1
           WHEN 'CV' THEN 12
           WHEN 'CO' THEN 2005
           WHEN 'I1' THEN -6
           WHEN 'I2' THEN 5
           WHEN 'I' THEN 4
           WHEN 'I8' THEN -5
           WHEN 'F' THEN 8
           WHEN 'D' THEN 3
           WHEN 'N' THEN 2
           WHEN 'DA' THEN 91
           WHEN 'AT' THEN 92
           WHEN 'TS' THEN 93
           WHEN 'TZ' THEN 2013
           WHEN 'SZ' THEN 2014
           WHEN 'BF' THEN -2
           WHEN 'BV' THEN -3
           WHEN 'BO' THEN 2004
           WHEN 'XM' THEN 2009
           ELSE 1111
       END AS DATA_TYPE,
       CASE TRIM(c.ColumnType)
           WHEN 'CF' THEN 'CHAR'
           WHEN 'CV' THEN 'VARCHAR'
           WHEN 'CO' THEN 'CLOB'
           WHEN 'I1' THEN 'BYTEINT'
           WHEN 'I2' THEN 'SMALLINT'
           WHEN 'I' THEN 'INTEGER'
           WHEN 'I8' THEN 'BIGINT'
           WHEN 'F' THEN 'FLOAT'
           WHEN 'D' THEN 'DECIMAL'
           WHEN 'N' THEN 'NUMBER'
           WHEN 'DA' THEN 'DATE'
           WHEN 'AT' THEN 'TIME'
           WHEN 'TS' THEN 'TIMESTAMP'
           WHEN 'TZ' THEN 'TIME WITH TIME ZONE'
           WHEN 'SZ' THEN 'TIMESTAMP WITH TIME ZONE'
           WHEN 'BF' THEN 'BYTE'
           WHEN 'BV' THEN 'VARBYTE'
           WHEN 'BO' THEN 'BLOB'
           WHEN 'XM' THEN 'XML'
           ELSE TRIM(COALESCE(c.ColumnUDTName, c.ColumnType))
       END AS TYPE_NAME,
       CASE
           WHEN TRIM(c.ColumnType) IN ('D', 'N') THEN c.DecimalTotalDigits
           WHEN TRIM(c.ColumnType) IN ('CF', 'CV', 'CO') AND c.CharType = 2 THEN c.ColumnLength / 2
           ELSE c.ColumnLength
       END AS COLUMN_SIZE,
       0 AS BUFFER_LENGTH,
       c.DecimalFractionalDigits AS DECIMAL_DIGITS,
       10 AS NUM_PREC_RADIX,
       CASE c.Nullable WHEN 'N' THEN 0 ELSE 1 END AS NULLABLE,
       c.CommentString AS REMARKS,
       c.DefaultValue AS COLUMN_DEF,
       0 AS SQL_DATA_TYPE,
       0 AS SQL_DATETIME_SUB,
       c.ColumnLength AS CHAR_OCTET_LENGTH,
       ROW_NUMBER() OVER (ORDER BY c.ColumnId) AS ORDINAL_POSITION,
       CASE c.Nullable WHEN 'N' THEN 'NO' ELSE 'YES' END AS IS_NULLABLE
FROM DBC.ColumnsV c
WHERE c.DatabaseName = ':PARAM_SCHEMA_NAME'
AND c.TableName = ':PARAM_TABLE_NAME'
ORDER BY c.ColumnId
