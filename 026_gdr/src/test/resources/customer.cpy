000100* CUSTOMER MASTER RECORD
000200 01  CUSTOMER-REC.                                                CUSTREC1
000300     05  CUST-ID              PIC 9(5).
000400     05  CUST-NAME            PIC X(20).
000500     05  BALANCE              PIC S9(7)V99 COMP-3.
000600     05  CUST-STATUS          PIC X.
000700         88  ACTIVE           VALUE 'A'.
000800     05  PHONES               OCCURS 2 TIMES.
000900         10  PHONE            PIC X(10).
001000     05  ADDR-LINE            PIC X(30).
001100     05  ADDR-PARTS REDEFINES ADDR-LINE.
001200         10  STREET           PIC X(20).
001300         10  CITY             PIC X(10).
001400     05  ITEM-CNT             PIC 9(2) COMP.
001500     05  ITEMS                OCCURS 0 TO 5 TIMES
001600                              DEPENDING ON ITEM-CNT PIC X(4).

