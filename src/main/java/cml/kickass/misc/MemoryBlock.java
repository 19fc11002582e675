/*
 * Collects bytes written one after another from a fixed start address into a 64K buffer indexed by
 * absolute address, and hands back only the written range.
 */
package cml.kickass.misc;

import cml.kickass.exceptions.AsmError;
import cml.kickass.lexvalues.DebugInfo;

public class MemoryBlock {

    private String name;
    private int startAdress;
    private int currentAdress = 0;
    private byte[] memory = new byte[65536];

    public MemoryBlock(int startAdress, String name) {
        this.startAdress = startAdress;
        this.name = name == null ? "unnamed" : name;
    }

    public String getName() {
        return name;
    }

    public void addByte(byte b, DebugInfo position) throws AsmError {
        // Writing stops at $ffff. A block starting at $fffe accepts two bytes, and the third
        // throws.
        if (startAdress + currentAdress > 65535) {
            throw new AsmError("ERROR! Memory overflow. Memery exceeds the $ffff limit!", position);
        }
        memory[startAdress + currentAdress] = b;
        currentAdress++;
    }

    public void addBytes(byte[] bytes, DebugInfo position) throws AsmError {
        for (int i = 0; i < bytes.length; i++) {
            addByte(bytes[i], position);
        }
    }

    public int getStartAdress() {
        return this.startAdress;
    }

    public int getSize() {
        return currentAdress;
    }

    public byte[] getMemory() {
        // Returns a fresh copy of the written bytes, so changing the result does not change the
        // block.
        byte[] res = new byte[currentAdress];
        for (int i = 0; i < res.length; i++) {
            res[i] = memory[startAdress + i];
        }
        return res;
    }
}
