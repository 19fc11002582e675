/*
 * Holds an RGB pixel array with its width and height and turns it into bytes: single pixel values,
 * or eight-pixel-wide rows packed as single-colour or multicolour bytes. Packing maps each pixel's
 * colour to a small index through the ColorMapper built in the constructor, either from a given
 * colour list or from the first colours found in the picture. The width and height can also be
 * read as variables.
 */
package cml.kickass.values;

import cml.kickass.exceptions.AsmError;
import cml.kickass.exceptions.AsmException;
import cml.kickass.lexvalues.DebugInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents a picture
 *
 */
public class PictureValue extends Value {
    /**
     * Pixels are stored row by row, so pixel (x,y) sits at index x+y*width.
     */
    private int[] pixels;
    private int width;
    private int height;
    private ColorMapper colorTable = null;

    /**
     * Creates a new PictureValue
     * @param width The width of the picture
     * @param height The height of the picture
     * @param pixels A one dimensional array with [width*height] values. In RGB format.
     */
    public PictureValue(int width, int height, int[] pixels, int colorTable[]) {
        this.pixels = pixels;
        this.width = width;
        this.height = height;
        if (colorTable != null) {
        	// Colour indices follow the order of the given list, with repeated colours skipped.
        	this.colorTable = createColorTable(colorTable);
        } else {
        	// Passing 0 as the background makes colour 0 always get index 0, ahead of the colours
        	// found in the pixels.
        	this.colorTable = createDefaultColorTable(pixels,0);
        }
    }
    
    public String getType() {
        return "Picture";
    }
   
    public Object getRepresentation(int representation) throws AsmException {
        if (representation == RP_STRINGVALUE) {
            return "Picture";
        } 
        return null;
    }
    
	protected Value localCallFunction(String name, Value[] arguments, DebugInfo debug) throws AsmException {
		if (name.equals("getPixel")) {
			nrOfArguments(2, arguments, debug);
	        int x = arguments[0].getInt(debug);
	        int y = arguments[1].getInt(debug);
			return new NumberValue(getPixel(x, y, debug));
		} else if (name.equals("getMulticolorByte")) {
			nrOfArguments(2, arguments, debug);
	        int x = arguments[0].getInt(debug);
	        int y = arguments[1].getInt(debug);
			return new NumberValue(getMulticolorByte(x, y, debug));
		} else if (name.equals("getSinglecolorByte")) {
			nrOfArguments(2, arguments, debug);
	        int x = arguments[0].getInt(debug);
	        int y = arguments[1].getInt(debug);
			return new NumberValue(getSinglecolorByte(x, y, debug));
		}
		return null;
	}
	
    public Value localGetVariable(String name, DebugInfo debug) throws AsmException {
    	if (name.equals("width")) {
    		return new NumberValue(width);
    	} if (name.equals("height")) {
    		return new NumberValue(height);
    	}
    	return null;
    }
    
    // Will return a rgb value
    // x => Pixel x
    // y => Pixel y    
    private int getPixel(int x,int y,DebugInfo debug) throws AsmException {
		// x and y are checked separately so that an x past the right edge cannot wrap into the
		// next row.
		if (!(x >= 0 && width > x))
			throw new AsmError("x coordinate out of range : " + x, debug);
		if (!(y >= 0 && height > y))
			throw new AsmError("y coordinate out of range : " + y, debug);
		return pixels[x+y*width];
    }
    
    // x => byte x, (One byte is 8 pixel horizontally)
    // y => Pixel y    
    private int getMulticolorByte(int byteX,int y,DebugInfo debug) throws AsmException {
    	// One byte covers eight pixel columns, so byteX 2 starts at column 16.
    	int x = byteX*8;
		if (!(x >= 0 && width > x))
			throw new AsmError("byte x coordinate out of range : " + byteX, debug);
		if (!(y >= 0 && height > y))
			throw new AsmError("y coordinate out of range : " + y, debug);

		int idx = x+y*width;
		int color1 = pixels[idx];
		// Multicolour pixels are two columns wide, so only columns x, x+2, x+4 and x+6 are read;
		// columns past the right edge count as 0.
		int color2 = x+2>=width?0:pixels[idx+2];
		int color3 = x+4>=width?0:pixels[idx+4];
		int color4 = x+6>=width?0:pixels[idx+6];
		
		// Each colour index is cut to two bits with the leftmost pixel in the top bits: indices
		// 1,0,3,2 give 64+0+12+2 = 78 ($4E).
		int result = (((colorTable.getColor(color1))&3)<<6) |
			   		 (((colorTable.getColor(color2))&3)<<4) |
			   		 (((colorTable.getColor(color3))&3)<<2) |
			   		 (((colorTable.getColor(color4))&3));
		return result;
    }
    
    // x => byte x, (One byte is 8 pixel horizontally)
    // y => Pixel y    
    private int getSinglecolorByte(int byteX,int y,DebugInfo debug) throws AsmException {
    	int x = byteX*8;
		if (!(x >= 0 && width > x))
			throw new AsmError("byte x coordinate out of range : " + byteX, debug);
		if (!(y >= 0 && height > y))
			throw new AsmError("y coordinate out of range : " + y, debug);

		int idx = x+y*width;
		int color1 = pixels[idx];
		// Single-colour mode reads all eight columns, and again columns past the right edge count
		// as 0.
		int color2 = x+1>=width?0:pixels[idx+1];
		int color3 = x+2>=width?0:pixels[idx+2];
		int color4 = x+3>=width?0:pixels[idx+3];
		int color5 = x+4>=width?0:pixels[idx+4];
		int color6 = x+5>=width?0:pixels[idx+5];
		int color7 = x+6>=width?0:pixels[idx+6];
		int color8 = x+7>=width?0:pixels[idx+7];
		
		// Only the lowest bit of each index is kept, with the leftmost pixel in bit 7: indices
		// 1,0,0,0,0,0,0,1 give $81.
		int result = (((colorTable.getColor(color1))&1)<<7) |
		   		   	 (((colorTable.getColor(color2))&1)<<6) |
		   		   	 (((colorTable.getColor(color3))&1)<<5) |
		   		   	 (((colorTable.getColor(color4))&1)<<4) |
		   		   	 (((colorTable.getColor(color5))&1)<<3) |
		   		   	 (((colorTable.getColor(color6))&1)<<2) |
		   		   	 (((colorTable.getColor(color7))&1)<<1) |
		   		   	 (((colorTable.getColor(color8))&1));
		return result;
    }
	
	private static ColorTable createDefaultColorTable(int[] pixels,int backGroundColor) {
		Map<Integer,Integer> ct = new HashMap<Integer,Integer>();
		int color = 0;
		// Add background as first colour
		if (backGroundColor>=0) {
			ct.put(backGroundColor,color);
			color++;
		}
		// The scan stops once four indices are given out, matching the two bits a multicolour
		// pixel can hold.
		for (int i=0;i<pixels.length&&color<4;i++) {
			// Masking removes the top byte so only the RGB part is used as a key.
			int col = pixels[i]&0xffffff;
			if (ct.get(col) == null) {
				ct.put(col,color);
				color++;
			}
		}
		return new ColorTable(ct);
	}
	
	/**
	 * Unlike the default table, this one has no background entry and no limit on how many colours
	 * it indexes.
	 */
	private static ColorTable createColorTable(int[] colorList) {
		Map<Integer,Integer> ct = new HashMap<Integer,Integer>();
		int color = 0;
		for (int i=0;i<colorList.length;i++) {
			int col = colorList[i]&0xffffff;
			if (ct.get(col) == null) {
				ct.put(col,color);
				color++;
			}
		}
		return new ColorTable(ct);
	}
	
}
