/*
 * Resolves one styled element's layout and font properties against a chain of parent style nodes,
 * and paints its background and borders on an Android Canvas. Each compute method asks the
 * StyleEntry whether a numbered feature is present. If it is, the method converts the entry's
 * value through getLengthValue, getBorderWidth or getFontModifier; if not, it defers to the parent
 * node or returns zero. Several results add the entry's value to the one found on the ancestor
 * returned by findContentStyle, which is cached in cachedContent on first use. drawBackground
 * builds a rounded outline from per-corner radii, draws the background bitmap into the bounds,
 * then strokes each side through four edge helpers that share per-side Paint and Path objects.
 */
package format.epub.view.style;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import components.AppComponents;
import bitmaps.BitmapImage;
import css.CssStyleEntry;
import css.Decorations;

import format.epub.common.text.model.StyleEntry;
import format.epub.common.text.model.TextModel;
import format.epub.common.utils.ColorParser;
import format.epub.common.utils.ColorValue;
import format.epub.options.ZLBoolean3;
import format.epub.paint.BitmapLayout;
import format.epub.paint.ZLPaintContext;

import imagedata.ImageData;
import jf.StyleNode;
import units.DisplayUnits;

/**
 * Style node bound to one StyleEntry: the entry decides each property it carries, and the parent
 * chain supplies the fallback for the rest.
 */
public class ElementStyle extends AbstractTextStyle {
    /**
     * The entry whose feature flags and values drive every computation here; it is final, so an
     * instance serves one entry for its whole life.
     */
    public final StyleEntry element;
    
    /**
     * Height derived by computeImageHeight from a bitmap's aspect ratio; -1 means none has been
     * computed, and drawBackground compares it with the bounds height to grow them.
     */
    public float imageHeight = -1;

    // Walks up past ancestors of the same element type and at most one other style node.
	public StyleNode findContentStyle() 
    {
    	// The ancestor is computed once and kept in cachedContent, so later changes to the parent
    	// chain are not reflected in the result.
    	if (cachedContent == null)
    	{
    		StyleNode res;
    		int elType = element.type;
    		// A nonzero type starts at the direct parent and climbs; type zero takes the
    		// grandparent directly.
    		if (elType != (byte) 0)
    		{
    			res = parent;
    			int i=0;
    			while(true)
    			{
    				StyleNode parentNode = res.parent;
    				// A node whose parent is itself ends the walk, and that node is the result.
    				if(parentNode == res)
    					break;
    				if(res instanceof ElementStyle)
    				{
    					ElementStyle es = (ElementStyle)res;
    					// Climbing continues only while ancestors share this element's type; the
    					// first ElementStyle of another type stops the walk and is returned.
    					if(es.element.type != elType)
    						break;
    				}
    				else
    				{
    					// Non-ElementStyle nodes are counted: the first is stepped over and the
    					// second is returned. Example: parent is a same-type ElementStyle, then
    					// plain node A, then plain node B, so the walk passes A and returns B.
    					i++;
    					if(i>1)
        					break;
    				}
    				res = parentNode;
    			}
    		} 
    		else
    		{
    			// Type zero skips the parent and uses its parent, with no type checks.
    			res = parent.parent;
    		}
    		cachedContent = res;
    	}
    	return cachedContent;
    }
    
    @Override
    public float getScaleX()
    {
    	// Display type 53 reports zero scale on both axes; any other value returns the stored
    	// scale.
    	if(element.displayType == 53)
    	{
    		return 0;
    	}
    	return scaleX;
    }
    
    @Override
    public float getScaleY()
    {
    	if(element.displayType == 53)
    	{
    		return 0;
    	}
    	return scaleY;
    }
    
    @Override
    public String buildLabel()
    {
    	// When feature 13 is set, the entry's fontFamily becomes the label; otherwise the parent's
    	// label is inherited.
    	if (element.isFeatureSupported(13)) 
    		return element.fontFamily;
    	return parent.getLabel();
    }
    
    @Override
    public byte getFontStyle()
    {
        // CSS entries are ignored while the useFontStyle option is off. Otherwise feature 12
        // selects the entry's fontStyle, and without it the parent's style is used.
        return (element instanceof CssStyleEntry) && (!CssOptions.useFontStyle.getValue()) 
        ? parent.getFontStyle()
        : element.isFeatureSupported(12) ? element.fontStyle : parent.getFontStyle();
    }
    
    /**
     * Memo for findContentStyle; it stays null until the first call fills it.
     */
    public StyleNode cachedContent;

    @Override
    public final int getTotalHeight()
    {
    	// A positioned element (nonzero positioning) counts only its own top padding, indent and
    	// top margin, with no ancestors added.
    	if(element.positioning != 0)
    	{
    		return paddingTop + indent + marginTop;
    	}
        int totalHeight = paddingTop + indent + marginTop;
        StyleNode style = findContentStyle();
        // Adds the same three values up the chain. ElementStyles continue through their own
        // findContentStyle and stop after a positioned one; other nodes step to their parent and
        // stop at a self-parented root. Example: own 2+0+4, one unpositioned ancestor 3+1+0, then
        // a plain root with 0+0+5 gives 15.
        while (style != null) 
        {
        	totalHeight += style.getPaddingTop();
        	totalHeight += style.getIndent();
            totalHeight += style.getMarginTop();
            if(style instanceof ElementStyle)
            {
            	if(((ElementStyle)style).element.positioning == 0)
            		style = ((ElementStyle)style).findContentStyle();
            	else
            		style = null;
            }
            else
            	style = style.parent == style ? null : style.parent;
        }
        return totalHeight;
    }
    
    @Override
    public final int getTotalWidth()
    {
    	// Mirrors getTotalHeight but sums paddingBottom, indentFirst and marginBottom; a
    	// positioned element stops with its own values.
    	if(element.positioning != 0)
    	{
    		return paddingBottom + indentFirst + marginBottom;
    	}
        int totalWidth = paddingBottom + indentFirst + marginBottom;
        StyleNode style = findContentStyle();
        while (style != null) 
        {
            totalWidth += style.getPaddingBottom() + style.getIndentFirst() + style.getMarginBottom();
            if(style instanceof ElementStyle)
            {
            	if(((ElementStyle)style).element.positioning == 0)
            		style = ((ElementStyle)style).findContentStyle();
            	else
            		style = null;
            }
            else
            	style = style.parent == style ? null : style.parent;
        }
        return totalWidth;
    }
    
    @Override
    public ColorValue getBackground()
    {
        // Feature 15 selects the entry's backgroundColor string, which is parsed again on every
        // call; nothing is cached.
        if (element.isFeatureSupported(15)) 
            try {
				return new ColorValue(ColorParser.parse(element.backgroundColor)); 
			} catch (Exception ex) {
				// an unparsable color falls back to the parent's background
			}
        return parent.getBackground();
    }
    
    @Override
    public int computeAlignment(TextModel model, int unit)
    {
			// Display type 54 with no positioning yields zero without consulting the content
			// style.
			if ((element.displayType == 54)&&(element.positioning == 0)) {
				return 0;
			}
			// findContentStyle is cached, so these repeated calls all reuse the same ancestor.
			int marginTop = findContentStyle().getMarginTop();
			int marginBottom = findContentStyle().getMarginBottom();
			if (element.isFeatureSupported(11)) {
				int contentWidth = findContentStyle().getAlignment();
				// getLengthValue sees a temporarily narrowed model.width: the content style's
				// alignment if positive, otherwise the model's own width, in both cases minus the
				// two margins. Example: content 600 with margins 20 and 30 gives 550 during the
				// call.
				int width = contentWidth > 0 ? contentWidth : model.width;
				int maxWidth = model.width;
				if (width > 0) {
					model.width = width - (marginTop + marginBottom);
				}
				int result = element.getLengthValue(11, model, unit);
				// Restore the shared model's width so later callers see the original value.
				model.width = maxWidth;
				return result;
			}
			// Without feature 11, display type 53 that is positioned also yields zero.
			if (element.displayType == 53 && element.positioning != 0) {
				return 0;
			}
			// Otherwise the content style's alignment is reduced by its top and bottom margins.
			return findContentStyle().getAlignment() - (marginTop + marginBottom);
    }
    
    @Override
    public int computeMaxWidth(TextModel model, int unit)
    {
    	// Feature 10 gives an explicit length taken from the entry.
    	if (element.isFeatureSupported(10)) {
			return element.getLengthValue(10, model, unit);
		}
		// With feature 16, verticalAlign 0 and 1 map to minus and plus half of unit, rounded;
		// other values inherit. Example: unit 30 with verticalAlign 1 gives (1500+50)/100 = 15,
		// while verticalAlign 0 gives (-1500+50)/100 = -14, because integer division truncates
		// toward zero.
		if (element.isFeatureSupported(16)) {
			int shift = 0;
			switch (element.verticalAlign) {
			case 0:
				shift = -50 * unit;
				break;
			case 1:
				shift = 50 * unit;
				break;
			default:
				return parent.getMaxWidth(model);
			}
			return (shift + 50) / 100;
		}
		return parent.getMaxWidth(model);
    }
    
    @Override
    public int computeSpaceAbove(TextModel model, int unit)
    {
    	// Each of these single-feature getters returns zero when the entry lacks its feature.
    	// Features 18 to 21 are read through getBorderWidth, and the rest through getLengthValue.
    	return element.isFeatureSupported(20) ? element.getBorderWidth(20, model, unit) : 0;
    }
    
    @Override
    public int computeIndent(TextModel model, int unit)
    {
    	// In drawBackground the top edge is stroked with indentRest and border style 18, the right
    	// with indentFirst and 19, the bottom with spaceAbove and 20, and the left with indent and
    	// 21.
    	return element.isFeatureSupported(21) ? element.getBorderWidth(21, model, unit) : 0;
    }
    
    @Override
    public int computeIndentFirst(TextModel model, int unit)
    {
        return element.isFeatureSupported(19) ? element.getBorderWidth(19, model, unit) : 0;
    }
    
    @Override
    public int computeIndentRest(TextModel model, int unit)
    {
        return element.isFeatureSupported(18) ? element.getBorderWidth(18, model, unit) : 0;
    }
    
    @Override
    public int computePaddingRight(TextModel model, int unit)
    {
        return element.isFeatureSupported(6) ? element.getLengthValue(6, model, unit) : 0;
    }
    
    @Override
    public int computePaddingTop(TextModel model, int unit)
    {
        return element.isFeatureSupported(2) ? element.getLengthValue(2, model, unit) : 0;
    }
    
    @Override
    public int computePaddingBottom(TextModel model, int unit)
    {
    	return element.isFeatureSupported(3) ? element.getLengthValue(3, model, unit) : 0;
    }
    
    @Override
    public int computePaddingLeft(TextModel model, int unit)
    {
       	return element.isFeatureSupported(5) ? element.getLengthValue(5, model, unit) : 0;
    }
    
    @Override
    public int computeMarginRight(TextModel model, int unit)
    {
       	return element.isFeatureSupported(8) ? element.getLengthValue(8, model, unit) : 0;
    }
    
    @Override
    public int computeMarginTop(TextModel model, int unit)
    {
       	return element.isFeatureSupported(0) ? element.getLengthValue(0, model, unit) : 0;
    }
    
    @Override
    public int computeMarginBottom(TextModel model, int unit)
    {
      	return element.isFeatureSupported(1) ? element.getLengthValue(1, model, unit) : 0;
    }
    
    @Override
    public int computeMarginLeft(TextModel model, int unit)
    {
    	return element.isFeatureSupported(7) ? element.getLengthValue(7, model, unit) : 0;
    }
    
    @Override
    public boolean computeItalic()
    {
        // getFontModifier gives a three-valued answer: explicit true or false wins, and anything
        // else falls through to the parent's flag.
        switch (element.getFontModifier((byte)1)) {
        case B3_FALSE:
          return false;
        case B3_TRUE:
          return true;
        }
        return parent.isItalic();
    }
    
    @Override
    public boolean computeBold()
    {
        switch (element.getFontModifier((byte)2)) {
        case B3_FALSE:
          return false;
        case B3_TRUE:
          return true;
        }
        return parent.isBold();
    }
    
    @Override
    public boolean computeStrikeThrough()
    {
        switch (element.getFontModifier((byte)8)) {
        case B3_FALSE:
          return false;
        case B3_TRUE:
          return true;
        }
        return parent.isStrikeThrough();
    }
    
    @Override
    public boolean computeUnderlined()
    {
        switch (element.getFontModifier((byte)4)) {
        case B3_FALSE:
          return false;
        case B3_TRUE:
          return true;
      }
        return parent.isUnderlined();
    }
    
    @Override
    public Decorations.Decoration computeDecoration(TextModel model, int unit)
    {
        // Returns null when feature 25 is absent; otherwise returns the entry's own decoration
        // object after resolving it in place.
        if (!(element.isFeatureSupported(25))) {
            return null;
          }
          if (element.decoration != null) {
            int value1 = element.decoration.value1;
            int resolved1;
            // Each of the three values goes through the same unit switch. Type 0 uses
            // DisplayUnits.toPixels and type 1 scales by dpi/72. Type 3 scales by fontSize, type 4
            // by half of unit, and types 2 and 5 by unit, each of these four divided by 100 with
            // rounding. Other types pass through unchanged. Example: type 5, value 150, unit 20
            // gives (3000+50)/100 = 30.
            switch (element.decoration.type1) {
            case 0:
              resolved1 = DisplayUnits.toPixels(AppComponents.getContext(), value1);
              break;
            case 1:
              resolved1 = value1 * model.dpi / 72;
              break;
            case 3:
              resolved1 = value1 * model.fontSize;
              resolved1 = (resolved1 + 50) / 100;
              break;
            case 4:
              resolved1 = value1 * unit / 2;
              resolved1 = (resolved1 + 50) / 100;
              break;
            case 5:
              resolved1 = value1 * unit;
              resolved1 = (resolved1 + 50) / 100;
              break;
            case 2:
              resolved1 = value1 * unit;
              resolved1 = (resolved1 + 50) / 100;
              break;
            default:
              resolved1 = value1;
            }
            // Results are written back into the entry's decoration, so each call replaces the
            // previous resolution with one based on the current model and unit.
            element.decoration.resolved1 = resolved1;
            int value2 = element.decoration.value2;
            int resolved2;
            switch (element.decoration.type2) {
            case 0:
              resolved2 = DisplayUnits.toPixels(AppComponents.getContext(), value2);
              break;
            case 1:
              resolved2 = value2 * model.dpi / 72;
              break;
            case 3:
              resolved2 = value2 * model.fontSize;
              resolved2 = (resolved2 + 50) / 100;
              break;
            case 4:
              resolved2 = value2 * unit / 2;
              resolved2 = (resolved2 + 50) / 100;
              break;
            case 5:
              resolved2 = value2 * unit;
              resolved2 = (resolved2 + 50) / 100;
              break;
            case 2:
              resolved2 = value2 * unit;
              resolved2 = (resolved2 + 50) / 100;
              break;
            default:
              resolved2 = value2;
            }
            element.decoration.resolved2 = resolved2;
            int value3 = element.decoration.value3;
            int resolved3;
            switch (element.decoration.type3) {
            case 0:
              resolved3 = DisplayUnits.toPixels(AppComponents.getContext(), value3);
              break;
            case 1:
              resolved3 = value3 * model.dpi / 72;
              break;
            case 3:
              resolved3 = value3 * model.fontSize;
              resolved3 = (resolved3 + 50) / 100;
              break;
            case 4:
              resolved3 = value3 * unit / 2;
              resolved3 = (resolved3 + 50) / 100;
              break;
            case 5:
              resolved3 = value3 * unit;
              resolved3 = (resolved3 + 50) / 100;
              break;
            case 2:
              resolved3 = value3 * unit;
              resolved3 = (resolved3 + 50) / 100;
              break;
            default:
              resolved3 = value3;
            }
            element.decoration.resolved3 = resolved3;
            
            
            // The colour name is parsed here as well and stored as the int in colorValue.
            element.decoration.colorValue = new ColorValue(ColorParser.parse(element.decoration.colorName)).value;
          }
          return element.decoration;
    }
    
    @Override
    public int measureTextWidth(TextModel model, int unit)
    {
        // CSS entries inherit while margins are disabled; otherwise feature 4 supplies the text
        // width, or the parent does.
        if ((this.element instanceof CssStyleEntry) && !CssOptions.useMargins.getValue()) {
            return parent.getTextWidth(model);
          }
          return !(element.isFeatureSupported(4)) ? parent.getTextWidth(model) : element.getLengthValue(4, model, unit);
    }
    
    @Override
    public int computeLength(TextModel model)
    {
     	// CSS entries inherit their length while useFontSize is off.
     	if ((element instanceof CssStyleEntry)&&(!CssOptions.useFontSize.getValue())) {
			return parent.getLength(model);
		}
		// Font modifiers scale the content style's length and are checked in order: 32 keeps it,
		// -128 multiplies by 1.2, and 64 divides by 1.2. Example: a base of 20 gives 24 or 16
		// after truncation.
		int baseLength = findContentStyle().getLength(model);
		if (element.isFeatureSupported(14)) {
			if (element.getFontModifier((byte) 32) == ZLBoolean3.B3_TRUE) {
				return baseLength;
			}
			if (element.getFontModifier((byte) -128) == ZLBoolean3.B3_TRUE) {
				return baseLength * 120 / 100;
			}
			if (element.getFontModifier((byte) 64) == ZLBoolean3.B3_TRUE) {
				return baseLength * 100 / 120;
			}
		}
		// Feature 9 is resolved with baseLength passed as the unit, so relative values scale from
		// the content style rather than from the parent.
		return element.isFeatureSupported(9) ? element.getLengthValue(9, model, baseLength) : parent.getLength(model);
	
    }
    
    @Override
    public int computeWordWidth(TextModel model, int unit)
    {
    	// With feature 21, its border width is added to the content style's word width; without it
    	// the parent value is used unchanged.
    	if (!element.isFeatureSupported(21)) {
    		return parent.getWordWidth(model);
    	}
        int width = findContentStyle().getWordWidth(model) + element.getBorderWidth(21, model, unit);
        
        return width;
    }
    
    @Override
    public int computeMinWidth(TextModel model, int unit)
    {
		// CSS entries with margins disabled inherit. Otherwise feature 2's length, the same value
		// computePaddingTop reads, is added to the content style's minimum width.
		if ((element instanceof CssStyleEntry) && !CssOptions.useMargins.getValue()) {
			return parent.getMinWidth(model);
		}
		if (!element.isFeatureSupported(2)) {
			return parent.getMinWidth(model);
		}
		int minWidth = findContentStyle().getMinWidth(model) + element.getLengthValue(2, model, unit);
		return minWidth;
    }
    
    @Override
    public int computeContentHeight(TextModel model, int unit)
    {
		if ((element instanceof CssStyleEntry) && !CssOptions.useMargins.getValue())
		{
			return parent.getContentHeight(model);
		}
		// Feature 0's length, the same value computeMarginTop reads, is added to the content
		// style's height.
		if (!(element.isFeatureSupported(0))) {
      	return parent.getContentHeight(model);
      	}
      	int height = findContentStyle().getContentHeight(model) + element.getLengthValue(0, model, unit);
      
      	return height;
    }
    
    @Override
    public float computeLineHeight() { return this.parent.getLineHeight(); }

    
    @Override
    public int computeWordSpacing(TextModel model, int unit)
    {
    	// Feature 19's border width, also used by computeIndentFirst, is added to the content
    	// style's word spacing.
    	if (!element.isFeatureSupported(19)) {
			return parent.getWordSpacing(model);
		}
		int spacing = 0;
		spacing = findContentStyle().getWordSpacing(model)
				+ element.getBorderWidth(19, model, unit);
	
		return spacing;
    }
    
    
    @Override
    public int computeContentWidth(TextModel model, int unit)
    {
      	if ((element instanceof CssStyleEntry) && !CssOptions.useMargins.getValue()) {
				return parent.getContentWidth(model);
			}
			// Feature 3, also read by computePaddingBottom, extends the content style's width.
			if (!element.isFeatureSupported(3)) {
				return parent.getContentWidth(model);
			}
			int width = findContentStyle().getContentWidth(model)
					+ element.getLengthValue(3, model, unit);
		
			return width;
    }
    
    @Override
    public int computeBaseline(TextModel textModel, int unit)
    {
    	if ((this.element instanceof CssStyleEntry) && (!CssOptions.useMargins.getValue())) {
			return this.parent.getBaseline(textModel);
		}
		// Feature 1's length, the same value computeMarginBottom reads, is added as an offset to
		// the content style's baseline.
		if (!this.element.isFeatureSupported(1)) {
			return this.parent.getBaseline(textModel);
		}
		int base = findContentStyle().getBaseline(textModel);
		int offset = this.element.getLengthValue(1, textModel,  unit);
	
		return base + offset;
    }
    
    public float computeImageHeight(float width)
    {
        // A height exists only with feature 24 and a background image. The bitmap's aspect ratio
        // is applied to width and stored in imageHeight for drawBackground. Example: width 300
        // with a 200x100 bitmap gives 150.
        if(element.isFeatureSupported(24))
        {
        	ImageData image = element.backgroundImage;

        	if (image != null)
        	{
                // The image must be a BitmapImage, or the cast throws ClassCastException.
                BitmapImage bppic = (BitmapImage)image;
                Bitmap bitmap = bppic.getBitmap(0, 0, ZLPaintContext.ScalingType.OriginalSize);
        		// A missing bitmap returns -1 and leaves imageHeight unchanged.
        		if(bitmap == null)return -1;
        		imageHeight =  width * bitmap.getHeight() / bitmap.getWidth(); 
        		return imageHeight;
        	}
        }
     	return -1;	
    }

    @Override
    public void drawBackground(Canvas canvas, int leftIndent, int fullHeight,
            int topSpace, int leftBorder, int bottomSpace,
            int rightBorder, float vPosition) {

        // Nothing is drawn until bounds has been set.
        if (bounds == null) return;
        backgroundPath.reset();
       
        // Type 2 elements draw over a strip from x 0 to leftIndent across the full height, instead
        // of over their own bounds.
        final boolean imgawide = element.type == 2; 
        boolean fillImage = false;
        Bitmap bitmap = null;
        if (element.isFeatureSupported(24)) {
            ImageData image = element.backgroundImage;
            if (image != null) {
                fillImage = true;

                if(imgawide)
                {
                	bitmap = ((BitmapImage) image).getBitmap(leftIndent, fullHeight, ZLPaintContext.ScalingType.FILLSCREEN);
                }                
                else
                {
                	// grow the bounds so the whole background image fits
                	if (imageHeight > bounds.bottom - bounds.top) {
                		bounds.bottom = imageHeight + bounds.top;
                	}
                	bitmap = ((BitmapImage) image).getBitmap(
                			(int)(bounds.right - bounds.left), 
                			(int)(bounds.bottom - bounds.top), ZLPaintContext.ScalingType.FILLSCREEN);
                }
            }
        }
        // The top and bottom are saved because bounds is shifted by vPosition and clamped only for
        // this draw. The image growth above happens before the save, so it persists after the
        // restore.
        float boundsTop = bounds.top;
        float boundsBottom =  bounds.bottom;
        bounds.top = boundsTop + vPosition;
        bounds.bottom = boundsBottom + vPosition;
        if(imgawide)
        {
        	bounds.left =0;
        	bounds.top = 0;
        	bounds.bottom = fullHeight;
        	bounds.right = leftIndent;
        }
        else
        {
            // Clamp to the band between topSpace and fullHeight minus bottomSpace. Example:
            // fullHeight 800 and bottomSpace 40 turn a shifted bottom of 820 into 760.
            if (bounds.bottom > fullHeight - bottomSpace) {
            	bounds.bottom = fullHeight - bottomSpace;
            }
            if (bounds.top < topSpace) {
            	bounds.top = topSpace;
            }
        }
        float startX = bounds.left;
        float startY = bounds.top;
        float finishX = bounds.right;
        float finishY = bounds.bottom;
       
        // The outline runs clockwise from the top-left corner, using radius 18 top-left, 19
        // top-right, 20 bottom-right and 21 bottom-left. Each corner gets a 90-degree arc when its
        // radius is positive.
        int topLeftRadius = element.getCornerRadius(18, model, length);
        backgroundPath.moveTo(startX + topLeftRadius, startY);
        int corRoundSize = element.getCornerRadius(19, model, length);
        backgroundPath.lineTo(finishX - corRoundSize, startY);
        if (corRoundSize > 0)
			backgroundPath.arcTo(new RectF(finishX - 2 * corRoundSize, startY,
					finishX, startY + 2 * corRoundSize), 270, 90);

		corRoundSize = element.getCornerRadius(20, model, length);
		backgroundPath.lineTo(finishX, finishY - corRoundSize);
		if (corRoundSize > 0)
			backgroundPath.arcTo(new RectF(finishX - 2 * corRoundSize, finishY
					- 2 * corRoundSize, finishX, finishY), 0, 90);

		corRoundSize = element.getCornerRadius(21, model, length);
		backgroundPath.lineTo(startX + corRoundSize, finishY);
		if (corRoundSize > 0)
			backgroundPath.arcTo(new RectF(startX, finishY - 2 * corRoundSize,
					startX + 2 * corRoundSize, finishY), 90, 90);

		backgroundPath.lineTo(startX, startY + topLeftRadius);
		if (topLeftRadius > 0)
			backgroundPath.arcTo(new RectF(startX, startY, startX + 2
					* topLeftRadius, startY + 2 * topLeftRadius), 180, 90);
        
        // The bitmap is drawn only when it exists and has not been recycled.
        if(fillImage && bitmap!=null && !bitmap.isRecycled()){
        	if(imgawide)
        	{
        		// For the strip, backgroundAlign 1 pins the scaled image to the top, and any other
        		// value centres it vertically. Example: fullHeight 800 and a scaled bottom of 600
        		// give top 100 and bottom 700.
        		Rect rec = BitmapLayout.getScaledRect(bitmap, leftIndent, fullHeight, 0, fullHeight, ZLPaintContext.ScalingType.FILLSCREEN);
        		if(element.backgroundAlign == 1)
        		{
        			rec.bottom = rec.bottom -  rec.top;
        			rec.top = 0;
        		}
        		else
        		{
        			int height = rec.bottom;
        			rec.top =  (fullHeight - height)/2;
        			rec.bottom = (fullHeight - height)/2 + height;
        		}
        		canvas.drawBitmap(bitmap, null, rec, fillPaint);
        	}
        	else
        	{
        		canvas.drawBitmap(bitmap, null, bounds, fillPaint);
        	}
        }

        // Each edge is stroked once, and border style 4 adds a second line inset by that edge's
        // width. Example: indentRest 6 draws another top line moved 6 inward at both ends and 6
        // down.
        drawTopEdge(canvas, startX, startY, finishX);
        if (element.getBorderStyle(18) == 4) {
        	float indentRest = this.indentRest;
        	drawTopEdge(canvas, startX + indentRest, startY + indentRest, finishX - indentRest);
        }

        drawBottomEdge(canvas, startX, finishX, finishY);
        if (element.getBorderStyle(20) == 4) {
        	float spaceAbove = this.spaceAbove;
        	drawBottomEdge(canvas, startX + spaceAbove, finishX - spaceAbove, finishY - spaceAbove);
        }
        
        drawLeftEdge(canvas, startX, startY, finishY);
        if (element.getBorderStyle(21) == 4) {
        	float indent = this.indent;
        	drawLeftEdge(canvas, startX + indent, startY + indent, finishY - indent);
        }

        drawRightEdge(canvas, startY, finishX, finishY);
        if (element.getBorderStyle(19) == 4) {
        	float indentFirst = this.indentFirst;
        	drawRightEdge(canvas, startY + indentFirst, finishX - indentFirst, finishY - indentFirst);
        }
        // Put the saved vertical bounds back so the next draw starts from the unshifted values.
        bounds.top = boundsTop;
        bounds.bottom = boundsBottom;
    }
    
    public ElementStyle(StyleNode parent, StyleEntry element)
    {
        // The parent must be non-null, since its config is read before anything else.
        super(parent,  parent.config);
        this.element = element;
        
        // Edge paints stroke their paths with anti-aliasing; colour, width and dash effect are set
        // at each draw.
        topPaint.setStyle(Paint.Style.STROKE);
		topPaint.setAntiAlias(true);
		
		rightPaint.setStyle(Paint.Style.STROKE);
		rightPaint.setAntiAlias(true);
		bottomPaint.setStyle(Paint.Style.STROKE);
		bottomPaint.setAntiAlias(true);
		leftPaint.setStyle(Paint.Style.STROKE);
		leftPaint.setAntiAlias(true);
		
		fillPaint.setAntiAlias(true);	
        // One shared dash pattern of 10 on and 10 off is reused for every border of style 3.
        dashEffect = new DashPathEffect(new float[]{10,10},0);
    }
    
    /**
     * Paints and paths are kept per instance and reset at the start of each use.
     */
    public Paint fillPaint = new Paint();
    public Path backgroundPath = new Path();
    
    public Paint topPaint = new Paint();
    public Paint rightPaint = new Paint();
    public Paint bottomPaint = new Paint();
    public Paint leftPaint = new Paint();
    public Path topPath = new Path();
	public Path rightPath = new Path();
	public Path bottomPath = new Path();
	public Path leftPath = new Path();
    public DashPathEffect dashEffect; 
    
    public final void drawTopEdge(Canvas canvas, float x0, float y0, float x1) {

		// val doubles a radius into the side of the arc's bounding square.
		float val = 2;
		topPath.reset();

		// borders[0] supplies the top colour; the right, bottom and left edges use indices 1, 2
		// and 3.
		Decorations.Border decoration = element.borders[0];
		int corRoundSize = element.getCornerRadius(18, model, length);
		topPath.moveTo(x0 + corRoundSize, y0);
		// Only a 45-degree half of each corner arc belongs to this edge, so neighbouring edges
		// meet at the corner's midpoint.
		if (corRoundSize > 0) {
			topPath.addArc(new RectF(x0, y0, x0 + val * corRoundSize, y0 + val
					* corRoundSize), 225, 45);
		}
		corRoundSize = element.getCornerRadius(19, model, length);
		topPath.lineTo(x1 - corRoundSize, y0);
		if (corRoundSize > 0)
			topPath.addArc(new RectF(x1 - val * corRoundSize, y0, x1, y0 + val
					* corRoundSize), 270, 45);

		if (indentRest > 0) {
			topPaint.setStrokeWidth(indentRest);
			byte paint_layout = element.getBorderStyle(18);
			if (paint_layout != 0) {
				if (paint_layout == 4)
					topPaint.setStrokeWidth(1);
				topPaint.setPathEffect(createDashEffect(paint_layout,
						indentRest));
				int dcf = new ColorValue(ColorParser.parse(decoration.color)).value;
				topPaint.setColor(dcf);
				canvas.drawPath(topPath, topPaint);
			}
		}
	}
    
    public final void drawRightEdge(Canvas canvas, float y0, float x0, float y1) {
		float val = 2;
		rightPath.reset();

		Decorations.Border decoration = element.borders[1];

		int corRoundSize = element.getCornerRadius(19, model, length);
		rightPath.moveTo(x0, y0 + corRoundSize);
		if (corRoundSize > 0)
			rightPath.addArc(new RectF(x0 - val * corRoundSize, y0, x0, y0 + val
					* corRoundSize), 315, 45);

		corRoundSize = element.getCornerRadius(20, model, length);
		rightPath.lineTo(x0, y1 - corRoundSize);
		if (corRoundSize > 0)
			rightPath.addArc(new RectF(x0 - val * corRoundSize, y1 - val
					* corRoundSize, x0, y1), 0, 45);

		// The right edge follows the same width and style rules as the top, using indentFirst and
		// style 19.
		if (indentFirst > 0) {
			rightPaint.setStrokeWidth(indentFirst);
			byte paint_layout = element.getBorderStyle(19);
			if (paint_layout != 0) {
				if (paint_layout == 4)
					rightPaint.setStrokeWidth(1);
				rightPaint.setPathEffect(createDashEffect(paint_layout,
						indentFirst));
				int dcf = new ColorValue(ColorParser.parse(decoration.color)).value;
				rightPaint.setColor(dcf);
				canvas.drawPath(rightPath, rightPaint);
			}
		}
	}
    
    public final void drawLeftEdge(Canvas canvas, float x0, float y0, float y1) {
		float val = 2;
		leftPath.reset();

		Decorations.Border decoration = element.borders[3];
		int corRoundSizeTop = element.getCornerRadius(18, model, length);
		leftPath.moveTo(x0, y0 + corRoundSizeTop);
		int corRoundSizeBottom = element.getCornerRadius(21, model, length);
		// Here the straight segment is added before the corner arcs, and addArc appends each arc
		// as its own contour.
		leftPath.lineTo(x0, y1 - corRoundSizeBottom);
		if (corRoundSizeTop > 0)
			leftPath.addArc(new RectF(x0, y0, x0 + val * corRoundSizeTop, y0
					+ val * corRoundSizeTop), 180, 45);
		if (corRoundSizeBottom > 0)
			leftPath.addArc(new RectF(x0, y1 - val * corRoundSizeBottom, x0
					+ val * corRoundSizeBottom, y1), 135, 45);

		if (indent > 0) {
			leftPaint.setStrokeWidth(indent);
			byte paint_layout = element.getBorderStyle(21);
			if (paint_layout != 0) {
				if (paint_layout == 4)
					leftPaint.setStrokeWidth(1);
				leftPaint.setPathEffect(createDashEffect(paint_layout,
						indent));
				int dcf = new ColorValue(ColorParser.parse(decoration.color)).value;
				leftPaint.setColor(dcf);
				canvas.drawPath(leftPath, leftPaint);
			}
		}
	}
    
    public final void drawBottomEdge(Canvas canvas, float x0, float x1, float y0) {

		float val = 2;
		bottomPath.reset();

		Decorations.Border decoration = element.borders[2];
		int corRoundSize = element.getCornerRadius(20, model, length);
		bottomPath.moveTo(x1 - corRoundSize, y0);
		if (corRoundSize > 0) {
			bottomPath.addArc(new RectF(x1 - val * corRoundSize, y0 - val
					* corRoundSize, x1, y0), 45, 45);
		}
		corRoundSize = element.getCornerRadius(21, model, length);
		bottomPath.lineTo(x0 + corRoundSize, y0);
		if (corRoundSize > 0)
			bottomPath.addArc(new RectF(x0, y0 - val * corRoundSize, x0 + val
					* corRoundSize, y0), 90, 45);

		// The bottom edge uses spaceAbove as its width and border style 20.
		if (spaceAbove > 0) {
			bottomPaint.setStrokeWidth(spaceAbove);
			byte paint_layout = element.getBorderStyle(20);
			if (paint_layout != 0) {
				if (paint_layout == 4)
					bottomPaint.setStrokeWidth(1);
				bottomPaint.setPathEffect(createDashEffect(paint_layout,
						spaceAbove));
				int dcf = new ColorValue(ColorParser.parse(decoration.color)).value;
				bottomPaint.setColor(dcf);
				canvas.drawPath(bottomPath, bottomPaint);
			}
		}
	}
    
    public final DashPathEffect createDashEffect(int style, int witdh) {
		// Style 3 reuses the fixed dash, and style 2 uses dashes as long as the border width, so
		// width 4 gives 4 on and 4 off. Null makes setPathEffect draw a solid line.
		if (style == 3)
			return dashEffect;
	
		if (style == 2) {
			return new DashPathEffect(new float[] { witdh, witdh }, 0);
		}
		return null;
	}
    
    public StyleEntry getModel(){
    	// Returns the bound entry itself, not a copy.
    	return this.element;
    }
    
    public int getModelType(){
    	return this.element.type;
    }

	@Override
	public boolean hasFeature(int feature) {
		
		// Feature queries are passed straight to the entry.
		return element.isFeatureSupported(feature);
	}
	
}
