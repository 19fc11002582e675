/*
 * Wraps the bytes of a SID music file as a script value. The constructor checks four magic bytes,
 * then reads the payload offset and load address from the header. Scripts read header fields as
 * variables and payload bytes through getData, and payload positions count from dataOffset.
 * Unknown names yield null, which Value turns into an error.
 */
package cml.kickass.values;

import cml.kickass.exceptions.AsmError;
import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;

/**
 * Holder class for a sid file. Parses a sid file header and makes the data accessible
 * From scripting.
 */
public class SidFileValue extends Value {
    /**
     * Header byte offsets; the trailing number is the field width in bytes, which is passed as the
     * size to getInt or getString.
     */
    private static int POS_HEADER=0x0000;           //4
    private static int POS_VERSION=0x0004;          //2
    private static int POS_DATAOFFSET=0x0006;       //2
    private static int POS_LOADADDR=0x0008;         //2
    private static int POS_INITADDR=0x000a;         //2
    private static int POS_PLAYADDR=0x000c;         //2
    private static int POS_SONGS=0x000e;            //2
    private static int POS_STARTSONG=0x0010;        //2
    private static int POS_NAME=0x0016;             //32
    private static int POS_AUTHOR=0x0036;           //32
    private static int POS_COPYRIGHT=0x0056;        //32

    private byte[] file;
    /**
     * Index in file where the payload starts; it moves forward by two when the load address is
     * stored in the payload.
     */
    private int dataOffset;
    private int location;

    public SidFileValue(byte[] file) throws AsmException {
        super ();
        this.file = file;

        //Check header
        if (file[POS_HEADER]!=0x50 || file[POS_HEADER+1]!=0x53 || file[POS_HEADER+2]!=0x49 || file[POS_HEADER+3]!=0x44)
            throw new AsmError("Not a valid PSID file",null);

        dataOffset = getInt(POS_DATAOFFSET,2,file);
        location = getInt(POS_LOADADDR,2,file);
        // A zero load address in the header means the first two payload bytes hold it, low byte
        // first, so they are read and then skipped. Example: payload bytes 0x00,0x10 give location
        // 0x1000 and dataOffset grows by 2.
        if (location==0x0000) {
            location = (file[dataOffset]&0xff)+0x0100*((file[dataOffset+1]&0xff));
            dataOffset+=2;
        }
    }

    @Override
    public String getType() {
        return "SID file";
    }

    @Override
    public Object getRepresentation(int representation) throws AsmException {

        if (representation == RP_STRINGVALUE) {
            return "SID<\""+getString(POS_NAME, 32, file)+"\">";
        }

        return null;
    }

    @Override
    protected Value localCallFunction(String name, Value[] arguments, DebugInfo debug) throws AsmException {

        if (name.equals("getData")) {
            nrOfArguments(1, arguments, debug);
            int idx = arguments[0].getInt(debug);

            // idx counts from dataOffset, so 0 is the first payload byte; the masked result is the
            // unsigned byte, 0 to 255.
            if (idx<0 || file.length<=dataOffset+idx)
                throw new AsmError("Index ("+idx+") out of range",debug);
            return new NumberValue(file[dataOffset+idx]&0xff);

        }
        return null;
    }

    @Override
    public Value localGetVariable(String name, DebugInfo debug) throws AsmException {
        if (name.equals("location"))
            return new NumberValue(location);
        if (name.equals("init"))
            return new NumberValue(getInt(POS_INITADDR,2,file));
        if (name.equals("play"))
            return new NumberValue(getInt(POS_PLAYADDR,2,file));
        if (name.equals("songs"))
            return new NumberValue(getInt(POS_SONGS,2,file));
        if (name.equals("startSong"))
            return new NumberValue(getInt(POS_STARTSONG,2,file));
        if (name.equals("name"))
            return new StringValue(getString(POS_NAME,32,file));
        if (name.equals("author"))
            return new StringValue(getString(POS_AUTHOR,32,file));
        if (name.equals("copyright"))
            return new StringValue(getString(POS_COPYRIGHT,32,file));
        // Payload length, excluding the header and any embedded load address.
        if (name.equals("size"))
            return new NumberValue(file.length-dataOffset);

        return null;
    }

    /**
     * Reads size bytes big-endian, first byte most significant: bytes 0x10,0x00 at offset give
     * 0x1000.
     */
    private int getInt(int offset, int size, byte[] file) {
        int value=0;

        for (int i=0;i<size;i++) {
            if (i>0)
                value<<=8;
            value+=file[offset+i]&0xff;
        }

        return value;
    }

    /**
     * Reads at most maxSize bytes and stops at the first zero byte; each byte becomes the char
     * with the same value 0 to 255, so bytes 'A','B',0 give "AB".
     */
    private String getString(int offset, int maxSize, byte[] file) {
        char[] c = new char[maxSize];

        int i;
        for (i=0;i<maxSize;i++) {
            if (file[offset+i]==0)
                break;
            else
                c[i]=(char) (file[offset+i]&0xff);
        }
        return String.valueOf(c, 0, i);

    }
}
