/*
 * Turns a text table of 6502 opcodes into a lookup from mnemonic and addressing-mode index to
 * opcode. A static block splits each row once when the class loads. It keeps the mnemonic as a map
 * key and the other columns as an int array in which "--" becomes -1. getOpcode reads that array,
 * and hasRelativeAdressMode asks it for the relative column.
 */
package cml.kickass.misc;

import cml.kickass.directives.ArgTypes;

import java.util.HashMap;
import java.util.Map;

/**
 * The opcodes of the documented NMOS 6502 instructions, for each mnemonic and argument type.
 */
public class MnemonicTable {

    /**
     * One row a mnemonic. The columns follow the ArgTypes numbers: none, immediate, zeropage,
     * zeropagex, zeropagey, izeropagex, izeropagey, absolute, absolutex, absolutey, indirect,
     * relative. A "--" means the mode doesn't exist.
     */
    private static final String[] TABLE = {
        "adc -- 69 65 75 -- 61 71 6d 7d 79 -- --",
        "and -- 29 25 35 -- 21 31 2d 3d 39 -- --",
        "asl 0a -- 06 16 -- -- -- 0e 1e -- -- --",
        "bcc -- -- -- -- -- -- -- -- -- -- -- 90",
        "bcs -- -- -- -- -- -- -- -- -- -- -- b0",
        "beq -- -- -- -- -- -- -- -- -- -- -- f0",
        "bit -- -- 24 -- -- -- -- 2c -- -- -- --",
        "bmi -- -- -- -- -- -- -- -- -- -- -- 30",
        "bne -- -- -- -- -- -- -- -- -- -- -- d0",
        "bpl -- -- -- -- -- -- -- -- -- -- -- 10",
        "brk 00 -- -- -- -- -- -- -- -- -- -- --",
        "bvc -- -- -- -- -- -- -- -- -- -- -- 50",
        "bvs -- -- -- -- -- -- -- -- -- -- -- 70",
        "clc 18 -- -- -- -- -- -- -- -- -- -- --",
        "cld d8 -- -- -- -- -- -- -- -- -- -- --",
        "cli 58 -- -- -- -- -- -- -- -- -- -- --",
        "clv b8 -- -- -- -- -- -- -- -- -- -- --",
        "cmp -- c9 c5 d5 -- c1 d1 cd dd d9 -- --",
        "cpx -- e0 e4 -- -- -- -- ec -- -- -- --",
        "cpy -- c0 c4 -- -- -- -- cc -- -- -- --",
        "dec -- -- c6 d6 -- -- -- ce de -- -- --",
        "dex ca -- -- -- -- -- -- -- -- -- -- --",
        "dey 88 -- -- -- -- -- -- -- -- -- -- --",
        "eor -- 49 45 55 -- 41 51 4d 5d 59 -- --",
        "inc -- -- e6 f6 -- -- -- ee fe -- -- --",
        "inx e8 -- -- -- -- -- -- -- -- -- -- --",
        "iny c8 -- -- -- -- -- -- -- -- -- -- --",
        "jmp -- -- -- -- -- -- -- 4c -- -- 6c --",
        "jsr -- -- -- -- -- -- -- 20 -- -- -- --",
        "lda -- a9 a5 b5 -- a1 b1 ad bd b9 -- --",
        "ldx -- a2 a6 -- b6 -- -- ae -- be -- --",
        "ldy -- a0 a4 b4 -- -- -- ac bc -- -- --",
        "lsr 4a -- 46 56 -- -- -- 4e 5e -- -- --",
        "nop ea -- -- -- -- -- -- -- -- -- -- --",
        "ora -- 09 05 15 -- 01 11 0d 1d 19 -- --",
        "pha 48 -- -- -- -- -- -- -- -- -- -- --",
        "php 08 -- -- -- -- -- -- -- -- -- -- --",
        "pla 68 -- -- -- -- -- -- -- -- -- -- --",
        "plp 28 -- -- -- -- -- -- -- -- -- -- --",
        "rol 2a -- 26 36 -- -- -- 2e 3e -- -- --",
        "ror 6a -- 66 76 -- -- -- 6e 7e -- -- --",
        "rti 40 -- -- -- -- -- -- -- -- -- -- --",
        "rts 60 -- -- -- -- -- -- -- -- -- -- --",
        "sbc -- e9 e5 f5 -- e1 f1 ed fd f9 -- --",
        "sec 38 -- -- -- -- -- -- -- -- -- -- --",
        "sed f8 -- -- -- -- -- -- -- -- -- -- --",
        "sei 78 -- -- -- -- -- -- -- -- -- -- --",
        "sta -- -- 85 95 -- 81 91 8d 9d 99 -- --",
        "stx -- -- 86 -- 96 -- -- 8e -- -- -- --",
        "sty -- -- 84 94 -- -- -- 8c -- -- -- --",
        "tax aa -- -- -- -- -- -- -- -- -- -- --",
        "tay a8 -- -- -- -- -- -- -- -- -- -- --",
        "tsx ba -- -- -- -- -- -- -- -- -- -- --",
        "txa 8a -- -- -- -- -- -- -- -- -- -- --",
        "txs 9a -- -- -- -- -- -- -- -- -- -- --",
        "tya 98 -- -- -- -- -- -- -- -- -- -- --",
    };

    /**
     * Keys are the lowercase mnemonics exactly as the table writes them, so a lookup of "LDA"
     * finds nothing and gives -1.
     */
    private static final Map<String, int[]> opcodes = new HashMap<String, int[]>();

    static {
        for (String row : TABLE) {
            // Columns are separated by single spaces. The first column is the mnemonic, so each
            // array is one shorter than its row's column count.
            String[] columns = row.split(" ");
            int[] codes = new int[columns.length - 1];
            for (int i = 0; i < codes.length; i++) {
                // Slot i takes column i+1, skipping the mnemonic. Slot 0 is therefore the "none"
                // column, and for lda slot 1 holds the immediate opcode.
                String code = columns[i + 1];
                // Cells are read as base-16 numbers. -1 can't clash with a real opcode, because
                // two hex digits never parse to a negative number.
                codes[i] = code.equals("--") ? -1 : Integer.parseInt(code, 16);
            }
            // A repeated mnemonic would replace the earlier row, since put overwrites.
            opcodes.put(columns[0], codes);
        }
    }

    /**
     * Gives the opcode, or -1 when the mnemonic or the mode doesn't exist.
     */
    public static int getOpcode(String mnemonic, int argType) {
        int[] codes = opcodes.get(mnemonic);
        // An unknown mnemonic, or an argType outside the row's columns, gives -1 rather than an
        // exception, so callers only need to test for a negative result.
        if (codes == null || argType < 0 || argType >= codes.length) {
            return -1;
        }
        return codes[argType];
    }

    /**
     * True for the branches, whose only mode is relative.
     */
    public static boolean hasRelativeAdressMode(String mnemonic) {
        // Only the branch rows have an opcode in the relative column. So this is true for bne and
        // false for jmp, whose indirect opcode sits in an earlier column.
        return getOpcode(mnemonic, ArgTypes.RELATIVE) >= 0;
    }
}
