/*
 * Holds the shared state of a multi-pass assembly: the current scope, the program counter, the
 * output memory blocks, the source search path and the built-in function libraries. Before each
 * pass, the matching prepareForPass method sets the pass number, reseeds MathLibrary with the same
 * seed, moves the program counter back to $2000 and resets the scope tree. Emitted bytes go
 * through addByteCode into the most recently inserted memory block, and the program counter
 * advances with them. insertNewMemoryBlock starts a new block and moves the counter to its start.
 */
package cml.kickass.state;

import cml.kickass.directives.Function;
import cml.kickass.exceptions.AsmError;
import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;
import cml.kickass.libraries.Library;
import cml.kickass.libraries.MathLibrary;
import cml.kickass.libraries.MiscLibrary;
import cml.kickass.libraries.PrintLibrary;
import cml.kickass.libraries.StdConstructorLibrary;
import cml.kickass.libraries.VectorLibrary;
import cml.kickass.misc.MemoryBlock;
import cml.kickass.values.Value;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class EvaluationState {

    private Scope currentScope;
    private int currentMemoryPosition = 0;
    private ArrayList<MemoryBlock> memoryBlocks = new ArrayList<MemoryBlock>();
    private ArrayList<File> sourceLibraryPath;
    private ArrayList<Library> systemLibraries = new ArrayList<Library>();
    /**
     * Chosen once per instance, so every pass reseeds with the same value and random results
     * repeat between passes.
     */
    private long seed;
    private int parseNr = 0;
    /**
     * The program counter after each pass reset, and the start of the implicit default block.
     */
    private static int defaultMemoryPosition = 0x2000;

    public EvaluationState() {
        currentScope = new StdScope(null);
        seed = (long) (Math.random() * 10000000);
        addLibrary(new MathLibrary());
        addLibrary(new PrintLibrary());
        addLibrary(new VectorLibrary());
        addLibrary(new StdConstructorLibrary());
        addLibrary(new MiscLibrary());

    }

    public void addLibrary(Library library) {
        systemLibraries.add(library);
    }

    public Value callFunction(String name, Value[] arguments, EvaluationState state, DebugInfo dbgInfo) throws AsmException {
        //1st user defined funtion
        //2nd system libraries
        // A user-defined function shadows any library function with the same name.
        Function userFunction = getCurrentScope().getFunction(name, dbgInfo);
        if (userFunction != null) {
            // function found in user
            return userFunction.execute(arguments, state, dbgInfo);
        }
        // Libraries are asked in registration order and the first non-null result wins. Null is
        // returned when no library answers.
        Value result = null;
        for (int i = 0; i < systemLibraries.size() && result == null; i++) {
            Library lib = systemLibraries.get(i);
            result = lib.callFunction(name, state, arguments);

        }
        return result;
    }

    public void setSourceLibraryPath(ArrayList<File> path) {
        this.sourceLibraryPath = path;
    }

    public int getParseNumber() {
        return parseNr;
    }

    public Scope getCurrentScope() {
        return currentScope;
    }

    public void setCurrentScope(Scope scope) {
        this.currentScope = scope;
    }

    /**
     * The root scope has no parent, so trying to leave it is an error.
     */
    public void exitCurrentSubScope() throws AsmException {
        if (currentScope.getParrent() == null) {
            throw new AsmError("exitCurrentSubScope - Allready in mainscope", null);
        }
        currentScope = currentScope.getParrent();
    }

    public void prepareForPass0() {
        this.parseNr = 0;
        MathLibrary.setSeed(seed);
        setCurrentMemoryPosition(defaultMemoryPosition);

        getCurrentScope().resetBeforePass();
    }

    public void prepareForPass1() {
        this.parseNr = 1;
        MathLibrary.setSeed(seed);
        setCurrentMemoryPosition(defaultMemoryPosition);

        getCurrentScope().resetBeforePass();
    }

    public void prepareForPass2() {
        this.parseNr = 2;
        MathLibrary.setSeed(seed);
        setCurrentMemoryPosition(defaultMemoryPosition);

        getCurrentScope().resetBeforePass();
    }

    public void prepareForPass3() {
        this.parseNr = 3;
        MathLibrary.setSeed(seed);
        setCurrentMemoryPosition(defaultMemoryPosition);
        getCurrentScope().resetBeforePass();
    }

    public int getCurrentMemoryPosition() {
        return currentMemoryPosition;
    }

    public void setCurrentMemoryPosition(int pos) {
        this.currentMemoryPosition = pos;
    }

    public void increaseCurrentMemoryPosition(int value) {

        this.currentMemoryPosition += value;
    }

    /**
     * Bytes emitted before any explicit block go into a default block at $2000, which is created
     * on first use.
     */
    private MemoryBlock getCurrentMemoryblock() {
        if (memoryBlocks.size() == 0) {
            memoryBlocks.add(new MemoryBlock(defaultMemoryPosition, "Default memoryblock"));
        }
        return memoryBlocks.get(memoryBlocks.size() - 1);
    }

    public void addByteCode(byte[] currentByteCode) throws AsmException {
        // Empty code returns early, so it never creates the default block.
        if (currentByteCode.length == 0) {
            return;
        }
        MemoryBlock block = getCurrentMemoryblock();

        // Bytes are appended to the last inserted block whatever currentMemoryPosition says. The
        // two stay in step only because the counter is advanced by the same length here.
        block.addBytes(currentByteCode, null);

        increaseCurrentMemoryPosition(currentByteCode.length);
    }

    public ArrayList<MemoryBlock> getMemoryBlocks() {
        return this.memoryBlocks;
    }

    public void insertNewMemoryBlock(int startAddress, String name) {
        memoryBlocks.add(new MemoryBlock(startAddress, name));
        setCurrentMemoryPosition(startAddress);
    }

    public InputStream openSourceFile(String filename, DebugInfo position) throws AsmException {
        String absoluteFilename = findAbsoluteSourceFilename(filename);
        if (absoluteFilename == null) {
            throw new AsmError("Can't locate file '" + filename + "'", position);
        }

        try {
            return new FileInputStream(absoluteFilename);
        } catch (IOException e) {

            throw new AsmError("Can't open file '" + absoluteFilename + "'", position);
        }
    }

    /**
     * Searches each library directory in order, then the name as given, and returns null if no
     * file exists.
     */
    public String findAbsoluteSourceFilename(String filename) {
        // sourceLibraryPath must be set through setSourceLibraryPath before any lookup.
        for (int i = 0; i < sourceLibraryPath.size(); i++) {
            File file = new File(sourceLibraryPath.get(i), filename);
            if (file.exists()) {
                try {
                    return file.getCanonicalPath();
                } catch (Exception e) {
                    // Falls back to the absolute path when the canonical form cannot be resolved.
                    return file.getAbsolutePath();
                }
            }

        }
        File file = new File(filename);
        if (file.exists()) {
            // A match outside the library path is returned unchanged, whether it is relative or
            // absolute.
            return filename;
        }
        return null;
    }
}
