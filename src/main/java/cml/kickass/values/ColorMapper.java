package cml.kickass.values;

/**
 * Maps a pixel's rgb colour to a colour index.
 */
public interface ColorMapper {
    public int getColor(int rgb);
}
