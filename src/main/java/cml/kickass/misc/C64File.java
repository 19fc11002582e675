/*
 * Builds a flat program image from the assembled memory blocks and writes it to disk as a two-byte
 * little-endian start address followed by the bytes. The constructor sorts a copy of the blocks by
 * start address and rejects overlaps. It then sizes one buffer from the lowest start to the
 * highest end and copies each block in at its offset. writeFile emits the header and then the
 * buffer.
 */
package cml.kickass.misc;

import cml.kickass.exceptions.AsmError;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class C64File {
    byte[] startadr = new byte[2];
    byte[] data;

    public C64File(ArrayList<MemoryBlock> globalmemoryBlocks) throws AsmError {
        // With no blocks the image is empty and the header still points at $1000, so a file can be
        // written.
        if (globalmemoryBlocks.isEmpty()) {
            startadr[0] = 0;
            startadr[1] = 0x10;
            this.data = new byte[0];
            System.out.println("WARNING! No data in memory!");
            return;
        }
        ArrayList<MemoryBlock> memoryBlocks = new ArrayList<MemoryBlock>();
        // Sorting a copy leaves the caller's list in its original order.
        memoryBlocks.addAll(globalmemoryBlocks);

        Comparator<MemoryBlock> comp = new Comparator<MemoryBlock>() {

            @Override
            public int compare(MemoryBlock mb1, MemoryBlock mb2) {
                int a1 = mb1.getStartAdress();
                int a2 = mb2.getStartAdress();
                if (a1 < a2) {
                    return -1;
                } else if (a1 == a2) {
                    return 0;
                }
                return 1;
            }
        };

        Collections.sort(memoryBlocks, comp);

        MemoryBlock firstBlock = memoryBlocks.get(0);

        int startAddress = firstBlock.getStartAdress();
        int endAddress = startAddress + firstBlock.getSize();

        // Because the blocks are sorted, a block overlaps if it starts before the furthest end
        // seen so far. For example, $1000 with 4 bytes followed by $1002 throws.
        for (int i = 1; i < memoryBlocks.size(); i++) {
            MemoryBlock mb = memoryBlocks.get(i);
            if (mb.getStartAdress() < endAddress) {
                throw new AsmError("WARNING! Memoryblock starting at $" + Integer.toHexString(mb.getStartAdress()) + " overlaps the previous block!", null);
            }
            int blockEndAddress = mb.getStartAdress() + mb.getSize();
            if (blockEndAddress > endAddress) {
                endAddress = blockEndAddress;
            }
        }

        // The low byte comes first, so $0801 is stored as 01 08.
        startadr[0] = (byte) (startAddress & 0xff);
        startadr[1] = (byte) ((startAddress & 0xff00) >> 8);
        // Gaps between blocks stay zero. Blocks at $1000 (4 bytes) and $1010 (2 bytes) give an
        // 18-byte image whose offsets 4 to 15 are zero.
        this.data = new byte[endAddress - startAddress];


        for (MemoryBlock mb : memoryBlocks) {
            int offset = mb.getStartAdress() - startAddress;
            byte[] mbdata = mb.getMemory();
            for (int j = 0; j < mb.getSize(); j++) {
                data[offset + j] = mbdata[j];

            }
        }

        
    }

    public boolean writeFile(String filename) {

        try (FileOutputStream fout = new FileOutputStream(filename)) {
            fout.write(startadr);
            fout.write(data);
        } catch (Exception ex) {
            return false;
        }
        return true;
    }
}
