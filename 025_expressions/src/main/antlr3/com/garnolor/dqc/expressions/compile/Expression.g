/*
 * Grammar of the expression language.
 *
 * The tree built here is walked by ExpressionSemanticProvider and the function creators, which
 * switch on the token type numbers. ANTLR numbers the token names in alphabetical order starting
 * with 4, so the names below are chosen to give each node kind the number its walker expects:
 * AND=4, ARGS=5, ASSIGN=6, BRACKET_NAME=8, BRACKET_QUALIFIED_NAME=9, DEF_FUNCTION=12, DIV=14,
 * EMPTY=15, EQ=16, FALSE=18, FLOAT=19, FUNCTION=20, IDIV=22, IN=23, INTEGER=24, IS=25, IS_IN=26,
 * IS_NOT=27, IS_NOT_IN=28, LAMBDA=29, LONG=32, MINUS=33, MOD=34, MUL=35, NAME=36, NEQ=38, NOT=39,
 * NOT_IN=40, NULL=41, OR=42, PLUS=45, QUALIFIED_NAME=46, RAW_STRING=47, REL=48, SEQUENCE=49,
 * STRING=51, TRUE=52, UNKNOWN=54, VARIABLE=55, XOR=57.
 * Adding or renaming a token changes these numbers.
 *
 * The lexer reads a CaseInsensitiveLetterCharStream: it sees letters in lower case and every
 * letter outside a-z as \u0001, while the token texts keep the input as written.
 */
grammar Expression;

options {
    output = AST;
    ASTLabelType = CommonTree;
}

tokens {
    AND = 'and';
    ARGS;
    ASSIGN;
    ASSIGN_OP = ':=';
    BRACKET_QUALIFIED_NAME;
    COMMA = ',';
    DEF_FUNCTION = 'function';
    DIV = '/';
    EMPTY;
    FALSE = 'false';
    FUNCTION;
    IDIV = 'div';
    IN = 'in';
    IS = 'is';
    IS_IN;
    IS_NOT;
    IS_NOT_IN;
    LAMBDA;
    LAMBDA_OP = '=>';
    LONG;
    MINUS = '-';
    MOD = '%';
    MUL = '*';
    NOT = 'not';
    NOT_IN;
    NULL = 'null';
    OR = 'or';
    PAREN_CLOSE = ')';
    PAREN_OPEN = '(';
    PLUS = '+';
    QUALIFIED_NAME;
    SEQUENCE;
    SEQUENCE_SEP = ';';
    TRUE = 'true';
    TYPE;
    UNKNOWN = 'unknown';
    XOR = 'xor';
}

@header {
package com.garnolor.dqc.expressions.compile;
}

@lexer::header {
package com.garnolor.dqc.expressions.compile;
}

@members {
    private IParseErrorReporter errorReporter;

    /**
     * Sets the receiver of syntax errors.
     */
    public void setErrorReporter(IParseErrorReporter errorReporter) {
        this.errorReporter = errorReporter;
    }

    @Override
    public void displayRecognitionError(String[] tokenNames, RecognitionException e) {
        errorReporter.reportError(tokenNames, e);
    }
}

@lexer::members {
    private IParseErrorReporter errorReporter;

    /**
     * Sets the receiver of lexical errors.
     */
    public void setErrorReporter(IParseErrorReporter errorReporter) {
        this.errorReporter = errorReporter;
    }

    @Override
    public void displayRecognitionError(String[] tokenNames, RecognitionException e) {
        errorReporter.reportError(tokenNames, e);
    }
}

/*
 * Parser
 */

main
    : sequence EOF!
    ;

// Statements separated by ';' form a SEQUENCE, a single statement stands alone.
sequence
    : statement
      ( (SEQUENCE_SEP statement)+ -> ^(SEQUENCE statement+)
      |                           -> statement
      )
    ;

statement
    : n=NAME ASSIGN_OP expression      -> ^(ASSIGN[$n] expression)
    | v=VARIABLE ASSIGN_OP expression  -> ^(ASSIGN[$v] expression)
    | functionDefinition
    | expression
    |                                  -> EMPTY
    ;

// function name(type a, type[] b, c) := body
functionDefinition
    : DEF_FUNCTION n=NAME PAREN_OPEN (parameter (COMMA parameter)*)? PAREN_CLOSE ASSIGN_OP expression
        -> ^(DEF_FUNCTION[$n] ^(ARGS parameter*) expression)
    ;

parameter
    : t=NAME n=NAME                  -> ^($n TYPE[$t])
    | t=NAME b=BRACKET_NAME n=NAME   -> ^($n TYPE[$t, $t.text + $b.text])
    | NAME
    ;

expression
    : (lambdaParameters LAMBDA_OP) => lambda
    | orExpression
    ;

// a => body, (a, b) => body
lambda
    : lambdaParameters LAMBDA_OP expression -> ^(LAMBDA[$LAMBDA_OP] lambdaParameters expression)
    ;

lambdaParameters
    : NAME                                           -> ^(ARGS NAME)
    | PAREN_OPEN (NAME (COMMA NAME)*)? PAREN_CLOSE   -> ^(ARGS NAME*)
    ;

orExpression
    : xorExpression (OR^ xorExpression)*
    ;

xorExpression
    : andExpression (XOR^ andExpression)*
    ;

andExpression
    : notExpression (AND^ notExpression)*
    ;

notExpression
    : NOT^ notExpression
    | comparison
    ;

comparison
    : (a=additiveExpression -> $a)
      ( EQ b=additiveExpression          -> ^(EQ $comparison $b)
      | NEQ b=additiveExpression         -> ^(NEQ $comparison $b)
      | REL b=additiveExpression         -> ^(REL $comparison $b)
      | IS b=additiveExpression          -> ^(IS $comparison $b)
      | i=IS NOT b=additiveExpression    -> ^(IS_NOT[$i, "is not"] $comparison $b)
      | IN l=list                        -> ^(IN $comparison $l)
      | n=NOT IN l=list                  -> ^(NOT_IN[$n, "not in"] $comparison $l)
      | i=IS IN l=list                   -> ^(IS_IN[$i, "is in"] $comparison $l)
      | i=IS NOT IN l=list               -> ^(IS_NOT_IN[$i, "is not in"] $comparison $l)
      )?
    ;

additiveExpression
    : multiplicativeExpression ((PLUS^ | MINUS^) multiplicativeExpression)*
    ;

multiplicativeExpression
    : unaryExpression ((MUL^ | DIV^ | IDIV^ | MOD^) unaryExpression)*
    ;

unaryExpression
    : MINUS^ unaryExpression
    | primary
    ;

primary
    : literal
    | functionCall
    | NAME
    | QUALIFIED_NAME
    | BRACKET_NAME
    | BRACKET_QUALIFIED_NAME
    | VARIABLE
    | PAREN_OPEN sequence PAREN_CLOSE -> sequence
    ;

functionCall
    : NAME PAREN_OPEN arguments PAREN_CLOSE            -> ^(FUNCTION[$NAME] arguments)
    | QUALIFIED_NAME PAREN_OPEN arguments PAREN_CLOSE  -> ^(FUNCTION[$QUALIFIED_NAME] arguments)
    ;

list
    : PAREN_OPEN arguments PAREN_CLOSE -> arguments
    ;

arguments
    : (expression (COMMA expression)*)? -> ^(ARGS expression*)
    ;

literal
    : INTEGER
    | LONG
    | FLOAT
    | STRING
    | RAW_STRING
    | TRUE
    | FALSE
    | NULL
    | UNKNOWN
    ;

/*
 * Lexer
 */

EQ
    : '=' '='?
    ;

NEQ
    : '!='
    | '<>'
    ;

REL
    : '<' '='?
    | '>' '='?
    ;

// 12, 12L (LONG), 1.5, 1e3, 1.5e-3 (FLOAT)
INTEGER
    : DIGIT+
      ( 'l'                       { $type = LONG; }
      | '.' DIGIT* EXPONENT?      { $type = FLOAT; }
      | EXPONENT                  { $type = FLOAT; }
      )?
    ;

FLOAT
    : '.' DIGIT+ EXPONENT?
    ;

// "text" or 'text'; backslash escapes and a doubled quote are resolved by the compiler
STRING
    : '"' ( ~('"' | '\\') | '\\' . | '""' )* '"'
    | '\'' ( ~('\'' | '\\') | '\\' . | '\'\'' )* '\''
    ;

// @"text" or @'text' taken as written, a doubled quote stands for one
RAW_STRING
    : '@' ( '"' ( ~'"' | '""' )* '"'
          | '\'' ( ~'\'' | '\'\'' )* '\''
          )
    ;

// @name refers to a variable of the enclosing sequence
VARIABLE
    : '@' IDENT_START NAME_CHAR* { setText(getText().substring(1)); }
    ;

// name, source.name (QUALIFIED_NAME), source.[any name]
NAME
    : IDENT_START NAME_CHAR*
      ( '.' ( IDENT_START NAME_CHAR*
            | '[' ( ~(']' | '\\') | '\\' . )* ']'
            )                     { $type = QUALIFIED_NAME; }
      )?
    ;

// [any name], [source].[any name] (BRACKET_QUALIFIED_NAME), [source].name
BRACKET_NAME
    : '[' ( ~(']' | '\\') | '\\' . )* ']'
      ( '.' ( IDENT_START NAME_CHAR*
            | '[' ( ~(']' | '\\') | '\\' . )* ']'
            )                     { $type = BRACKET_QUALIFIED_NAME; }
      )?
    ;

COMMENT
    : '/*' ( options { greedy = false; } : . )* '*/' { $channel = HIDDEN; }
    | '//' ~('\n' | '\r')*                           { $channel = HIDDEN; }
    ;

WS
    : (' ' | '\t' | '\r' | '\n' | '\f')+ { $channel = HIDDEN; }
    ;

fragment DIGIT
    : '0'..'9'
    ;

fragment EXPONENT
    : 'e' ('+' | '-')? DIGIT+
    ;

fragment IDENT_START
    : LETTER
    | '_'
    ;

// the char stream gives letters outside a-z as \u0001
fragment LETTER
    : 'a'..'z'
    | '\u0001'
    ;

fragment NAME_CHAR
    : IDENT_START
    | DIGIT
    ;
