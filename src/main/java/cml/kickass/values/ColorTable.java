package cml.kickass.values;

import java.util.Map;

/**
 * A colour table built from a map of rgb colours (top byte cleared) to indices.
 */
public class ColorTable implements ColorMapper {

    private Map<Integer,Integer> colors;

    public ColorTable(Map<Integer,Integer> colors) {
        this.colors = colors;
    }

    /**
     * The top byte is ignored, as in the map's keys. A colour without an entry gives index 0, the
     * index of the background in the default table.
     */
    public int getColor(int rgb) {
        return colors.getOrDefault(rgb & 0xffffff, 0);
    }
}
