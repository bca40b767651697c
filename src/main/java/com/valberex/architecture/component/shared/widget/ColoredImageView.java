/*
 * Image view that tints its drawable with either a color resource from the imageTintColor XML
 * attribute or a color given to setColor. The constructor, setImageResource and setColor all end
 * in setImageDrawable, which applies the tint through Utils.getColouredDrawable. When both are
 * set, the resource color wins. setColor clears the resource so that its own color takes effect.
 */
package com.valberex.architecture.component.shared.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.valberex.architecture.R;
import com.valberex.architecture.Utils;

public class ColoredImageView extends AppCompatImageView {

    private Integer colorRes;
    private Integer color;

    public ColoredImageView(Context context) {
        this(context, null);
    }

    public ColoredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        colorRes = getColorResFromAttributes(attrs);
        // The superclass constructor loads any XML image before colorRes is known, so the drawable
        // is set again here to get the tint.
        if (getDrawable() != null) {
            setImageDrawable(getDrawable());
        }
    }

    private Integer getColorResFromAttributes(AttributeSet attrs) {
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.ColoredImageView);
        if (!attributes.hasValue(R.styleable.ColoredImageView_imageTintColor)) {
            attributes.recycle();
            return null;
        }
        // Gives -1 when the attribute is present but is not a resource reference.
        Integer colorRes = attributes.getResourceId(R.styleable.ColoredImageView_imageTintColor, -1);
        attributes.recycle();
        return colorRes;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // In the layout editor nothing is set, not even an untinted drawable.
        if (isInEditMode()) {
            return;
        }
        // A null drawable, or no color at all, passes straight through untinted.
        if ((colorRes == null && color == null) || drawable == null) {
            super.setImageDrawable(drawable);
        } else {
            if (colorRes != null) {
                super.setImageDrawable(Utils.getColouredDrawable(drawable, getContext().getResources().getColor(colorRes)));
            } else {
                super.setImageDrawable(Utils.getColouredDrawable(drawable, color));
            }
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (colorRes != null) {
            // Tints the drawable the superclass just loaded, then routes it through
            // setImageDrawable.
            setImageDrawable(Utils.getColouredDrawable(getDrawable(), getResources().getColor(colorRes)));
        } else if(color != null) {
            setImageDrawable(Utils.getColouredDrawable(getDrawable(), color));
        }
    }

    public void setColor(int color) {
        this.colorRes = null;
        this.color = color;
        // Reapplies the new color to the current drawable immediately.
        setImageDrawable(getDrawable());
    }
}
