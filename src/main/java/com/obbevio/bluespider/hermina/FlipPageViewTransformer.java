/*
 * Gives a ViewPager a card-flip transition. Each page is pinned to the viewport, scaled and
 * rotated about its Y axis by its distance from center, and hidden beyond half a page.
 */
package com.obbevio.bluespider.hermina;

import android.support.v4.view.ViewPager;
import android.view.View;

public class FlipPageViewTransformer implements ViewPager.PageTransformer {
    /******
     * Public Page Transformer
     ******/
    public FlipPageViewTransformer() {
    }

    /******
     * Private New Rotation
     ******/
    private void setRotation(View page, float position, float alpha) {
        // At position 0, dir is 180 and alpha is 1, giving 360 degrees, which looks unrotated. At
        // 0.25, alpha is 0.75 and the angle is -180 × 1.75 = -315 degrees.
        float dir = position > 0 ? -180 : 180;
        page.setRotationY(dir * (alpha + 1));
    }

    /****
     * Private New Size
     ****/
    private void setSize(View page, float position, float alpha) {
        page.setScaleX(position == 0 || position == 1 ? 1 : alpha);
        page.setScaleY(position == 0 || position == 1 ? 1 : alpha);
    }

    /****
     * Private New Translation
     ****/
    private void setTranslation(View page) {
        // Offsetting by scrollX minus the page's left edge cancels the pager's own scroll, so
        // pages flip in place.
        final float scroll = ((ViewPager) page.getParent()).getScrollX() - page.getLeft();
        page.setTranslationX(scroll);
    }

    /***
     * Private Set Visibility
     ***/
    private void setVisibility(View page, float position) {
        // Strict bounds mean position 0.4 is shown while 0.5 is hidden.
        page.setVisibility(position < 0.5d && position > -0.5d ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Public Transform Page
     **/
    @Override
    public void transformPage(View page, float position) {
        float alpha = 1 - Math.abs(position);
        page.setCameraDistance(12000);
        setVisibility(page, position);
        setTranslation(page);
        setSize(page, position, alpha);
        setRotation(page, position, alpha);
    }
}
