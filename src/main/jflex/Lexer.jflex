package cml.kickass.lexandparse;

import cml.kickass.exceptions.AsmError;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.lexvalues.DebugTokenValue;
import java_cup.runtime.Symbol;

/**
 * The lexer of the source files. Every token's value is a DebugTokenValue with its text and place.
 */
%%

%public
%class Lexer
%cup
%line
%column
%yylexthrow AsmError

%{
	private String inputfilename;
	private DebugInfo parrentDebugInfo;

	public Lexer(java.io.InputStream in) {
		this(new java.io.InputStreamReader(in));
	}

	/** The file name that the tokens' debug info gives */
	public void setInputfilenameForDebugging(String filename) {
		this.inputfilename = filename;
	}

	/** The place of the .import that reads this file, null for a file that isn't imported */
	public void setParrentDebugInfo(DebugInfo parrent) {
		this.parrentDebugInfo = parrent;
	}

	private DebugInfo debugInfo() {
		return new DebugInfo(inputfilename, yyline + 1, yycolumn + 1, parrentDebugInfo);
	}

	private Symbol symbol(int type) {
		return symbol(type, yytext());
	}

	private Symbol symbol(int type, String text) {
		return new Symbol(type, yyline + 1, yycolumn + 1, new DebugTokenValue(text, debugInfo()));
	}
%}

%eofval{
	return symbol(sym.EOF, "");
%eofval}

Ident = [A-Za-z_][A-Za-z0-9_]*
Mnemonic = "adc" | "and" | "asl" | "bcc" | "bcs" | "beq" | "bit" | "bmi" | "bne" | "bpl" | "brk" | "bvc"
	| "bvs" | "clc" | "cld" | "cli" | "clv" | "cmp" | "cpx" | "cpy" | "dec" | "dex" | "dey" | "eor"
	| "inc" | "inx" | "iny" | "jmp" | "jsr" | "lda" | "ldx" | "ldy" | "lsr" | "nop" | "ora" | "pha"
	| "php" | "pla" | "plp" | "rol" | "ror" | "rti" | "rts" | "sbc" | "sec" | "sed" | "sei" | "sta"
	| "stx" | "sty" | "tax" | "tay" | "tsx" | "txa" | "txs" | "tya"

%%

"//" [^\r\n]*				{ }
"/*" ~"*/"					{ if (yytext().indexOf('\n') >= 0) return symbol(sym.NEWLINE); }
\r\n | \r | \n				{ return symbol(sym.NEWLINE); }
[ \t\f]+					{ }

".byte"						{ return symbol(sym.BYTE); }
".word"						{ return symbol(sym.WORD); }
".fill"						{ return symbol(sym.FILL); }
".print"					{ return symbol(sym.PRINT); }
".import"					{ return symbol(sym.IMPORT); }
".var"						{ return symbol(sym.DOTVAR); }
".const"					{ return symbol(sym.CONST); }
".enum"						{ return symbol(sym.ENUM); }
".eval"						{ return symbol(sym.EVAL); }
".for"						{ return symbol(sym.FOR); }
".macro"					{ return symbol(sym.MACRO); }
".function"					{ return symbol(sym.FUNCTION); }
".return"					{ return symbol(sym.RETURN); }
".struct"					{ return symbol(sym.STRUCT); }
"var"						{ return symbol(sym.VAR); }
{Mnemonic}					{ return symbol(sym.MNEMONIC); }

[0-9]+ ("." [0-9]+)? | "$" [0-9A-Fa-f]+ | "%" [01]+
							{ return symbol(sym.NUMBER); }
\" [^\"\r\n]* \"			{ return symbol(sym.STRING, yytext().substring(1, yytext().length() - 1)); }
"!" {Ident} [+-]			{ return symbol(sym.MLREF); }
{Ident}						{ return symbol(sym.IDENT); }

"*="						{ return symbol(sym.PCASSIGN); }
"=="						{ return symbol(sym.EQ); }
"!="						{ return symbol(sym.NE); }
"<="						{ return symbol(sym.LE); }
">="						{ return symbol(sym.GE); }
"<<"						{ return symbol(sym.SHL); }
">>"						{ return symbol(sym.SHR); }
"&&"						{ return symbol(sym.AND); }
"||"						{ return symbol(sym.OR); }
"++"						{ return symbol(sym.INC); }
"--"						{ return symbol(sym.DEC); }
"="							{ return symbol(sym.ASSIGN); }
"<"							{ return symbol(sym.LT); }
">"							{ return symbol(sym.GT); }
"+"							{ return symbol(sym.PLUS); }
"-"							{ return symbol(sym.MINUS); }
"*"							{ return symbol(sym.TIMES); }
"/"							{ return symbol(sym.DIV); }
"&"							{ return symbol(sym.BITAND); }
"|"							{ return symbol(sym.BITOR); }
"^"							{ return symbol(sym.BITXOR); }
"!"							{ return symbol(sym.NOT); }
"("							{ return symbol(sym.LPAREN); }
")"							{ return symbol(sym.RPAREN); }
"["							{ return symbol(sym.LBRACK); }
"]"							{ return symbol(sym.RBRACK); }
"{"							{ return symbol(sym.LBRACE); }
"}"							{ return symbol(sym.RBRACE); }
","							{ return symbol(sym.COMMA); }
";"							{ return symbol(sym.SEMI); }
":"							{ return symbol(sym.COLON); }
"."							{ return symbol(sym.DOT); }
"#"							{ return symbol(sym.HASH); }

[^]							{ throw new AsmError("Illegal character '" + yytext() + "'", debugInfo()); }
