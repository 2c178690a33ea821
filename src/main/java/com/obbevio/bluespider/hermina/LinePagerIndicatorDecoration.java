package com.obbevio.bluespider.hermina;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A row of short lines under a horizontal pager-like RecyclerView, one per item; the line of the
 * item shown is drawn in the accent colour.
 */
public class LinePagerIndicatorDecoration extends RecyclerView.ItemDecoration {
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int colorActive;
    private final int colorInactive = 0x66FFFFFF;

    public LinePagerIndicatorDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        colorActive = ContextCompat.getColor(context, R.color.colorAccent);
        paint.setStrokeWidth(2 * density);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        float length = 16 * density, padding = 4 * density;
        float x = (parent.getWidth() - count * length - (count - 1) * padding) / 2f;
        float y = parent.getHeight() - 8 * density;
        int active = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        for (int i = 0; i < count; i++) {
            paint.setColor(i == active ? colorActive : colorInactive);
            c.drawLine(x, y, x + length, y, paint);
            x += length + padding;
        }
    }
}
