// Stand-in for Material's TextDrawableHelper: the width of a drawable's text, with textWidthDirty marking it as needing measuring again.
package com.google.android.material.internal;

public class TextDrawableHelper {
    public boolean textWidthDirty = true;
    public float textWidth;
}
