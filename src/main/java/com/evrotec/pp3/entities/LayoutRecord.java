/*
 * Layout data for one staggered grid item: the column it starts in, its height, its adapter id (-1
 * until set) and how many columns it spans. It also holds optional margins above and below the
 * item in each spanned column.
 */
package com.evrotec.pp3.entities;

final class LayoutRecord {
	
    public int column;

    public int height;

    public long id = -1;

    public int span;

    /**
     * Two slots per spanned column: index 2c holds the margin above and 2c+1 the margin below. For
     * example, span 3 gives length 6, and column 1 uses slots 2 and 3.
     */
    private int[] margins;

    private final void ensureMargins()
    {
        if (margins == null)
        {
            // The size is fixed from span at first allocation. whichColumn must stay below that
            // span, or the index goes out of bounds.
            margins = new int[span * 2];
        }
    }

    public final int getMarginAbove(int whichColumn)
    {
        return margins == null ? 0 : margins[whichColumn * 2];
    }

    public final void setMarginAbove(int whichColumn, int margin)
    {
        // A zero margin on a record with no array is skipped, so the array is only allocated once
        // a non-zero margin appears. The getters return 0 while it is null.
        if (margins != null || margin != 0)
        {
            ensureMargins();
            margins[whichColumn * 2] = margin;
        }
    }

    public final int getMarginBelow(int whichColumn)
    {
        return margins == null ? 0 : margins[whichColumn * 2 + 1];
    }

    public final void setMarginBelow(int whichColumn, int margin)
    {
        if (margins != null || margin != 0)
        {
            ensureMargins();
            margins[whichColumn * 2 + 1] = margin;
        }
    }

    @Override
    public String toString()
    {
        String result = "LayoutRecord{c=" + column + ", id=" + id + " h=" + height + " s=" + span;
        if (margins != null)
        {
            result += " margins[above, below](";
            for(int i = 0; i < margins.length; i+=2)
            {
                result += ("[" + margins[i] + ", " + margins[i+1] + "]");
            }
            result += ")";
        }
        result += "}";

        return result;
    }
}
