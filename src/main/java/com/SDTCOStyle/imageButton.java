/*
 * Extends the platform ImageButton with setAnimationClick. It installs a click listener that
 * starts the given animation on the clicked view and calls the supplied listener only from
 * onAnimationEnd, so the action follows the animation.
 */
package com.SDTCOStyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

/** An ImageButton whose click first plays an animation, then runs the listener. */
public class imageButton extends android.widget.ImageButton {

    public imageButton(Context context) {
        super(context);
    }

    public imageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public imageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimationClick(final Animation anim, final View.OnClickListener listener) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Set again on each click, replacing any earlier listener on the shared Animation
                // object.
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Passes the clicked view, so the wrapped listener gets the same v as it
                        // would from a direct click.
                        listener.onClick(v);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                v.startAnimation(anim);
            }
        });
    }
}
