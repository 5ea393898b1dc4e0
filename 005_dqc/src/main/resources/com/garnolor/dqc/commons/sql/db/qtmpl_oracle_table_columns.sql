SELECT NULL AS table_cat,
       t.owner AS table_schem,
       t.table_name AS table_name,
       t.column_name AS column_name,
       CASE
           WHEN t.data_type = 'CHAR' THEN 1
           WHEN t.data_type = 'NCHAR' THEN -15
           WHEN t.data_type = 'VARCHAR2' THEN 12
           WHEN t.data_type = 'VARCHAR' THEN 12
           WHEN t.data_type = 'NVARCHAR2' THEN -9
           WHEN t.data_type = 'NUMBER' THEN 3
           WHEN t.data_type = 'FLOAT' THEN 6
           WHEN t.data_type = 'BINARY_FLOAT' THEN 7
           WHEN t.data_type = 'BINARY_DOUBLE' THEN 8
           WHEN t.data_type = 'DATE' THEN 93
           WHEN t.data_type LIKE 'TIMESTAMP%WITH%TIME ZONE' THEN 2014
           WHEN t.data_type LIKE 'TIMESTAMP%' THEN 93
           WHEN t.data_type = 'CLOB' THEN 2005
           WHEN t.data_type = 'NCLOB' THEN 2011
           WHEN t.data_type = 'BLOB' THEN 2004
           WHEN t.data_type = 'RAW' THEN -3
           WHEN t.data_type = 'LONG RAW' THEN -4
           WHEN t.data_type = 'LONG' THEN -1
           WHEN t.data_type = 'ROWID' THEN -8
           WHEN t.data_type = 'XMLTYPE' THEN 2009
           ELSE 1111
       END AS data_type,
       t.data_type AS type_name,
       CASE
           WHEN t.data_type IN ('NUMBER', 'FLOAT') THEN t.data_precision
           WHEN t.char_used = 'C' THEN t.char_length
           ELSE t.data_length
       END AS column_size,
       0 AS buffer_length,
       t.data_scale AS decimal_digits,
       10 AS num_prec_radix,
       CASE t.nullable WHEN 'N' THEN 0 ELSE 1 END AS nullable,
       c.comments AS remarks,
       NULL AS column_def,
       0 AS sql_data_type,
       0 AS sql_datetime_sub,
       t.data_length AS char_octet_length,
       t.column_id AS ordinal_position,
       CASE t.nullable WHEN 'N' THEN 'NO' ELSE 'YES' END AS is_nullable
FROM all_tab_columns t
LEFT JOIN all_col_comments c
       ON c.owner = t.owner AND c.table_name = t.table_name AND c.column_name = t.column_name
WHERE t.owner = ?
AND t.table_name = ?
ORDER BY t.table_name, t.column_id
