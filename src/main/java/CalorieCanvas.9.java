import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class CalorieCanvas extends GameCanvas implements Runnable
{
    public CalorieCounter counter;
    public int offsetX, offsetY;

    public Image backgroundImage;
    public Image[] accentImages;
    public Image[] buttonImages;
    public String glyphKeys = "0123456789DLMGVS";
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Advance of each glyph, parallel to glyphKeys.
     */
    public static int[] glyphWidths = 
        { 7, 7, 7, 7, 8, 7, 7, 7, 7, 7, 7, 7, 8, 7, 7, 7 };

    /**
     * Pairs of cell width and height per font: index font * 2 is the width and font * 2 + 1 the
     * height.
     */
    public final byte[]        glyphSizes     = 
        {14, 15, 14, 15, 14, 15};
    /**
     * Parallel to accentAdvances[0], which holds each character's advance.
     */
    public static String accentChars = "\u00c0\u00c8\u00c9\u00cc\u00d2\u00d9\u00e0\u00e8\u00e9\u00ec\u00f2\u00f9";
    public static final byte[][] accentAdvances = 
        {{10, 9, 9, 8, 10, 10, 10, 9, 9, 6, 9, 9}};
    public byte accentTileWidth = 14, accentTileHeight = 15;

    public int charIndex = 0;
    public boolean clipText;
    public int editIndex = -1;
    public int animFrame;
    public int selectedRow;
    public int scrollOffset;
    /**
     * counts, cachedTexts and scrollStates are parallel per-slot scroll state for
     * drawScrollingText, whose index must be 0 to 3 or -1.
     */
    public int[] counts = new int[4];
    public String[] cachedTexts = {"","","",""};
    public int[] scrollStates = {-1,-1,-1,-1};
    
private void drawWrappedText ( String text , Graphics g , int x , int y , int font , int width, int align )
{
    int cursorWidth = 0;
    char[] charArray = text.toCharArray();
    int endIndex = 0;
    final int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
    
    // width of the text in front of the cursor
    for ( int j = 0; j < charIndex; j++ ) {
        if ( charArray[j] == ' ' )
            cursorWidth += 4;
        else if ( charArray[j] > ' ' && charArray[j] <= '}' )
            cursorWidth += fontWidths[0][charArray[j] - 0x21] - 1;
        else if ( accentChars.indexOf(charArray[j]) > -1 )
            cursorWidth += accentAdvances[0][accentChars.indexOf( charArray[j] )];
    }
    
    // shift the text left so the cursor stays visible
    if ( cursorWidth > 152 )
        x -= cursorWidth - 152;
    
    for ( int l = 0; l < charArray.length; l = endIndex + 1 )
    {
        int currentWidth = 0;
        int lineWidth = 0;
        int nextCharIndex = l;
        int startIndex = l;
        while( lineWidth + currentWidth < width )
        {
            if ( nextCharIndex == charArray.length || charArray[nextCharIndex] == '\n' )
            {
                lineWidth += currentWidth;
                endIndex = nextCharIndex;
                break;
            }
            // A space commits the preceding word and starts the next run with the space's 4 px;
            // endIndex points at the space, which the next line skips.
            if ( charArray[nextCharIndex] == ' ' ) {
                lineWidth += currentWidth;
                endIndex = nextCharIndex;
                currentWidth = 4;
            }
            else if ( charArray[nextCharIndex] > ' ' && charArray[nextCharIndex] <= '}' )
                currentWidth += fontWidths[0][charArray[nextCharIndex] - 0x21] - 1;
            else if ( accentChars.indexOf(charArray[nextCharIndex]) > -1 )
                currentWidth += accentAdvances[0][accentChars.indexOf( charArray[nextCharIndex] )];
            
            nextCharIndex++;
        }
        
        // When no space or terminator committed any width, the line is forced to end after the
        // character at nextCharIndex; the decrement at the bottom then makes the next line start
        // right after it.
        if ( lineWidth == 0 )
            endIndex = nextCharIndex + 1;
        
        int penX = align == 0 ? x : (align == 1 ? (x + (width - lineWidth >> 1)) : (x - lineWidth));
        for ( int j = startIndex; j < endIndex; j++ )
        {
            // blinking cursor
            if ( charIndex == j && editIndex == -1 && clipText && ( animFrame / 5 ) % 5 == 0 )
            {
                g.setColor(0);
                g.drawLine(penX, y, penX, y + 15);
            }
            // Printable ASCII from '!' to '}' maps to charCode 0 to 92, spanning columns 0 to 5 of
            // the sheet.
            int charCode = charArray[j] - 0x21;
            if ( charArray[j] <= ' ' )
                penX += 4;
            else if ( charArray[j] <= '}' ) 
            {
                // font / 2 * 2 makes fonts 0 and 1 share the first size pair and fonts 2 and 3 the
                // second.
                g.clipRect( penX, y, fontWidths[0][charCode] + 1, glyphSizes[font / 2 * 2 + 1] );
                // The sheet holds 16 glyphs per column: charCode >> 4 picks the column and
                // charCode & 0xf the row, and the image is shifted so that cell lands at penX,y
                // inside the clip. For 'A' charCode is 32, which is column 2, row 0.
                g.drawImage( buttonImages[font], penX - ( charCode >> 4 ) * glyphSizes[font / 2 * 2], y - ( charCode & 0xf ) * glyphSizes[font / 2 * 2 + 1], Graphics.TOP | Graphics.LEFT );
                penX += fontWidths[0][charCode] - 1;
            }
            else {
                int accentIndex;
                if ( ( accentIndex = accentChars.indexOf( charArray[j] ) ) != -1 )
                {
                    g.clipRect( penX, y - 1, accentAdvances[0][accentIndex], accentTileHeight );
                    // accentIndex minus (accentIndex >> 4 << 4) is its low four bits; with 12
                    // accent characters every index falls in column 0.
                    g.drawImage( accentImages[font], penX - ( accentIndex >> 4 ) * accentTileWidth, ( y - 1 ) - ( accentIndex - ( accentIndex >> 4 << 4 ) ) * accentTileHeight, Graphics.TOP | Graphics.LEFT );
                    penX += accentAdvances[0][accentIndex];
                }
            }
            
            // clipRect only narrows the clip, so it is reset after every glyph; otherwise each
            // glyph would be confined to the previous glyph's cell.
            g.setClip(clipX, clipY, clipW, clipH);
        }
        
        g.setClip(clipX, clipY, clipW, clipH);
        // The line pitch is the cell height plus 2, so 17 px for every font in glyphSizes.
        y += glyphSizes[font / 2 * 2 + 1] + 2;
        if ( lineWidth == 0 )
            endIndex--;
    }
    
    g.setClip(clipX, clipY, clipW, clipH);
}

private void drawSymbolText( String text , Graphics g , int x , int y )
{
    int lineWidth = x, glyphIndex;
    final int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
    char[] charArray = text.toCharArray();

    for ( int j = 0; j < charArray.length; j++ )
    {
        g.setClip(clipX, clipY, clipW, clipH);
        switch ( charArray[j] )
        {
        case ' ': lineWidth += 3; break;
        case '\n': lineWidth = x; y += 11; break;

        default:
            // Only the 16 characters of glyphKeys are drawn, from 9 by 8 cells in a single row of
            // backgroundImage; anything else takes no space.
            if ( charArray[j] > ' ' && charArray[j] < '{' && ( glyphIndex = glyphKeys.indexOf( charArray[j] ) ) != -1 && glyphIndex < glyphKeys.length() )
            {
                g.clipRect( lineWidth, y, 9, 8 );
                g.drawImage( backgroundImage, lineWidth - glyphIndex * 9, y, Graphics.TOP | Graphics.LEFT );
                lineWidth += glyphWidths[glyphIndex];
            }
            break;
        }
    }
    
    g.setClip( 0, 0, screenWidth, screenHeight );
}

private void drawGlyphText(String text, Graphics g, int x, int y, int font)
{
    int lineWidth = x, accentIndex;
    char[] charArray = text.toCharArray();
    final int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
    
    for ( int j = 0; j < charArray.length; j++ )
    {
        // Control characters and '\n' only advance 4 px here; characters above '}' that are not in
        // accentChars are skipped with no advance.
        int charCode = charArray[j] - 0x21;
        
        if ( charArray[j] <= ' ' )
            lineWidth += 4;
        else if ( charArray[j] <= '}' )
        {
            g.clipRect( lineWidth, y, fontWidths[0][charCode] + 1, glyphSizes[font * 2 + 1] );
            g.drawImage( buttonImages[font], lineWidth - ( charCode >> 4 ) * glyphSizes[font * 2], y - ( charCode & 0xf ) * glyphSizes[font * 2 + 1], Graphics.TOP | Graphics.LEFT );
            lineWidth += fontWidths[0][charCode] - 1;
        }
        else if ( ( accentIndex = accentChars.indexOf( charArray[j] ) ) != -1 )
        {
            g.clipRect( lineWidth, y - 1, accentAdvances[0][accentIndex], accentTileHeight );
            g.drawImage( accentImages[font], lineWidth - ( accentIndex >> 4 ) * accentTileWidth, ( y - 1 ) - ( accentIndex - ( accentIndex >> 4 << 4 ) ) * accentTileHeight, Graphics.TOP | Graphics.LEFT );
            lineWidth += accentAdvances[0][accentIndex];
        }
        
        g.setClip( clipX, clipY, clipW, clipH );
    }
}

private void drawScrollingText(String s, Graphics g, int x, int y, int font, int width, int align, int index)
{
    int truncatedWidth;
    int tWidth = measureTextWidth(s), lineWidth = align == 0 ? x : (align == 1 ? (x + (width - tWidth >> 1)) : (x - tWidth));
    // Right-aligned text grows leftward from x, so the box starts width pixels left of it.
    g.setClip(x - (align == 2 ? width : 0), y, width + 1, glyphSizes[1]);
    // restart the scroll when the text or the selection changed
    if ( index != -1 && scrollStates[index] != -1 && !cachedTexts[index].equals(s + ((scrollOffset) + selectedRow)) )
    {
        counts[index] = 0;
        cachedTexts[index] = s + (scrollOffset + selectedRow);
        if ( scrollStates[index] > 0 )
            scrollStates[index] = 0;
    }

    if ( index == -1 || width >= tWidth )
    {
        if ( tWidth > width )
        {
            // Keeps width / 11 characters; a 110 px box keeps 10 characters plus "...".
            truncatedWidth = measureTextWidth(s = s.substring(0, width / (glyphSizes[0] - 3)) + "...");
            lineWidth = align == 0 ? x : (align == 1 ? (x + (width - truncatedWidth >> 1)) : (x - truncatedWidth));
        }

        drawGlyphText(s, g, lineWidth, y, font);
    } else
    {
        // A negative state loops forever; 0 to 10 holds the text still for 11 frames; 11 and 12
        // each scroll one full cycle; 13 and above show the truncated form.
        if ( scrollStates[index] <= -1 )
        {
            drawGlyphText(s, g, lineWidth - counts[index], y, font);
            // A second copy trails by the text width plus a 15 px gap so the marquee wraps
            // seamlessly; the offset cycles through 0 to tWidth + 15.
            drawGlyphText(s, g, lineWidth + 15 + tWidth - counts[index], y, font);
            if ( counts[index] < tWidth + 15 )
                counts[index]++;
            else
                counts[index] = 0;
        } else if ( scrollStates[index] <= 10 )
        {
            drawGlyphText(s, g, lineWidth, y, font);
            scrollStates[index]++;
        } else if ( scrollStates[index] < 13 )
        {
            drawGlyphText(s, g, lineWidth - counts[index], y, font);
            drawGlyphText(s, g, lineWidth + 15 + tWidth - counts[index], y, font);
            if ( counts[index] < tWidth + 15 )
                counts[index]++;
            else
            {
                counts[index] = 0;
                scrollStates[index]++;
            }
        } else
        {
            truncatedWidth = measureTextWidth(s = s.substring(0, width / (glyphSizes[0] - 3)) + "...");
            lineWidth = align == 0 ? x : (align == 1 ? (x + (width - truncatedWidth >> 1)) : (x - truncatedWidth));
            drawGlyphText(s, g, lineWidth, y, font);
        }
    }
    // Resets to the full screen rather than to the caller's clip.
    g.setClip(0, 0, screenWidth, screenHeight);
}

private void drawParagraph(String text, Graphics g, int x, int y, int font, int width, int align)
{
    char[] charArray = text.toCharArray();
    int endIndex = 0;
    final int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
    
    for ( int l = 0; l < charArray.length; l = endIndex + 1 )
    {
        int currentWidth = 0;
        int lineWidth = 0;
        int nextCharIndex = l;
        int startIndex = l;
        while( lineWidth + currentWidth <= width )
        {
            if ( nextCharIndex == charArray.length )
            {
                lineWidth += currentWidth;
                endIndex = nextCharIndex - 1;
                break;
            }
            if ( charArray[nextCharIndex] == '\n' )
            {
                lineWidth += currentWidth;
                endIndex = nextCharIndex;
                break;
            }
            if ( charArray[nextCharIndex] == ' ' ) {
                lineWidth += currentWidth;
                endIndex = nextCharIndex;
                currentWidth = 4;
            }
            else if ( charArray[nextCharIndex] > ' ' && charArray[nextCharIndex] <= '}' )
            {
                currentWidth += fontWidths[0][charArray[nextCharIndex] - 0x21] - 1;
                // a single word wider than the line is cut here
                if ( lineWidth == 0 && currentWidth > width )
                {
                    lineWidth += currentWidth;
                    endIndex = nextCharIndex;
                    break;
                }
            }
            else if ( accentChars.indexOf(charArray[nextCharIndex]) > -1 )
            {
                currentWidth += accentAdvances[0][accentChars.indexOf( charArray[nextCharIndex] )];
                if ( lineWidth == 0 && currentWidth > width )
                {
                    lineWidth += currentWidth;
                    endIndex = nextCharIndex;
                    break;
                }
            }
            
            nextCharIndex++;
        }
        
        int penX = align == 0 ? x : (align == 1 ? (x + (width - lineWidth >> 1)) : (x - lineWidth));
        // Unlike drawWrappedText, endIndex is inclusive here, so the end-of-text case stores the
        // last index and an overlong word keeps the character that overflowed.
        for ( int j = startIndex; j <= endIndex; j++ )
        {
            final int charCode = charArray[j] - 0x21;
            if ( charArray[j] <= ' ' )
                penX += 4;
            else if ( charArray[j] <= '}' ) 
            {
                g.clipRect( penX, y, fontWidths[0][charCode] + 1, glyphSizes[font * 2 + 1] );
                g.drawImage( buttonImages[font], penX - ( charCode >> 4 ) * glyphSizes[font * 2], y - ( charCode & 0xf ) * glyphSizes[font * 2 + 1], Graphics.TOP | Graphics.LEFT );
                penX += fontWidths[0][charCode] - 1;
            }
            else {
                int accentIndex;
                if ( ( accentIndex = accentChars.indexOf( charArray[j] ) ) != -1 )
                {
                    g.clipRect( penX, y - 1, accentAdvances[0][accentIndex], accentTileHeight );
                    g.drawImage( accentImages[font], penX - ( accentIndex >> 4 ) * accentTileWidth, ( y - 1 ) - ( accentIndex - ( accentIndex >> 4 << 4 ) ) * accentTileHeight, Graphics.TOP | Graphics.LEFT );
                    penX += accentAdvances[0][accentIndex];
                }
            }
            
            g.setClip(clipX, clipY, clipW, clipH);
        }
        
        g.setClip(clipX, clipY, clipW, clipH);
        y += glyphSizes[font * 2 + 1] + 2;
    }
}

public final void sizeChanged(int width, int height)
{
    // Centres the fixed screenWidth by screenHeight layout in the canvas. A 240 px wide canvas
    // with a 176 px layout gives offsetX 32; a smaller canvas gives a negative offset.
    offsetX = width - screenWidth >> 1;
    offsetY = height - screenHeight >> 1;
}

private void drawFlowText(String text, Graphics g, int x, int y)
{
    int lineWidth = x, accentIndex;
    char[] charArray = text.toCharArray();

    for ( int j = 0; j < charArray.length; j++ )
    {
        int charCode = charArray[j] - 0x21;
        
        switch ( charArray[j] )
        {
        case ' ': lineWidth += 4; break;
        case '\n': lineWidth = x; y += 15; break;
        
        default:
            if ( charArray[j] > ' ' && charArray[j] <= '}' )
            {
                // wrap at the screen edge
                if ( lineWidth + fontWidths[0][charCode] - 1 > screenWidth )
                {
                    // Wrapping moves down 17 px while '\n' moves 15, and the limit is the screen
                    // width rather than a box width; this method always uses font 0's 14 by 15
                    // cells.
                    y += 17;
                    lineWidth = x;
                }
                // setClip, not clipRect, so the caller's clip is ignored, and the full screen is
                // restored at the end.
                g.setClip( lineWidth, y, fontWidths[0][charCode], 15 );
                g.drawImage( buttonImages[0], lineWidth - ( charCode >> 4 ) * 14, y - ( charCode - ( charCode >> 4 << 4 ) ) * 15, Graphics.TOP | Graphics.LEFT );
                lineWidth += fontWidths[0][charCode] - 1;
            }
            else if ( ( accentIndex = accentChars.indexOf( charArray[j] ) ) != -1 )
            {
                if ( lineWidth + accentAdvances[0][accentIndex] > screenWidth )
                {
                    y += 17;
                    lineWidth = x;
                }
                g.setClip( lineWidth, y - 1, accentAdvances[0][accentIndex], accentTileHeight );
                g.drawImage( accentImages[0], lineWidth - ( accentIndex >> 4 ) * accentTileWidth, ( y - 1 ) - ( accentIndex - ( accentIndex >> 4 << 4 ) ) * accentTileHeight, Graphics.TOP | Graphics.LEFT );
                lineWidth += accentAdvances[0][accentIndex];
            }
            break;
        }
    }
    
    g.setClip( 0, 0, screenWidth, screenHeight );
}
}
