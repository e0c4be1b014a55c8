/*
 * Stand-in for com.jeremyfeinstein.slidingmenu.lib.SlidingMenu (SlidingMenu library): takes the
 * place of the activity's content and holds it above a menu on the left; showMenu/toggle slide the
 * content aside so that only the behind offset of it stays in view, the menu fading in and the
 * content casting a shadow on it. A tap on the content while the menu shows closes the menu.
 * Only the left menu, sliding the content, and no drag to open (TOUCHMODE_NONE) are given.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {
    public static final int LEFT = 0;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout behind;
    private final FrameLayout above;
    private int behindOffset;
    private int shadowWidth;
    private float fadeDegree;
    /** 0 菜单收起 .. 1 菜单全开 */
    private float open;
    private boolean showing;
    private ValueAnimator animator;
    private final Paint fadePaint = new Paint();
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[] { 0x00000000, 0x40000000 });

    public SlidingMenu(Activity activity) {
        super(activity);
        behind = new FrameLayout(activity);
        above = new FrameLayout(activity);
        behind.setVisibility(INVISIBLE);
        addView(behind);
        addView(above);
    }

    public void setTouchModeAbove(int touchMode) {
        // Any other mode throws here, so the menu can never be dragged open, whereas the library
        // also takes TOUCHMODE_MARGIN and TOUCHMODE_FULLSCREEN.
        if (touchMode != TOUCHMODE_NONE) {
            throw new IllegalArgumentException("only TOUCHMODE_NONE is given");
        }
    }

    public void setMode(int mode) {
        // RIGHT and LEFT_RIGHT, which the library also takes, throw here.
        if (mode != LEFT) {
            throw new IllegalArgumentException("only LEFT is given");
        }
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelSize(resId));
    }

    public void setBehindOffset(int offset) {
        behindOffset = offset;
        requestLayout();
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
        invalidate();
    }

    /** 把 Activity 的内容移到菜单之上，自己放到内容的位置 */
    public void attachToActivity(Activity activity, int slideStyle) {
        // SLIDING_WINDOW, which the library also takes, throws here.
        if (slideStyle != SLIDING_CONTENT) {
            throw new IllegalArgumentException("only SLIDING_CONTENT is given");
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(child);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(int layoutResID) {
        above.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResID, above, true);
    }

    public void setMenu(int layoutResID) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResID, behind, true);
    }

    public void showMenu() {
        slide(true);
    }

    public void toggle() {
        slide(!showing);
    }

    private void slide(boolean show) {
        showing = show;
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(open, show ? 1 : 0).setDuration(250);
        animator.addUpdateListener(a -> setOpen((Float) a.getAnimatedValue()));
        animator.start();
    }

    private void setOpen(float value) {
        open = value;
        above.setTranslationX(value * behind.getWidth());
        behind.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        above.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
        behind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY), h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        behind.layout(0, 0, behind.getMeasuredWidth(), b - t);
        above.layout(0, 0, r - l, b - t);
        above.setTranslationX(open * behind.getMeasuredWidth());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int edge = (int) above.getTranslationX();
        if (edge > 0) {
            fadePaint.setColor((int) (fadeDegree * (1 - open) * 255) << 24);
            canvas.drawRect(0, 0, edge, getHeight(), fadePaint);
            shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
            shadow.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return showing && ev.getX() >= above.getTranslationX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!showing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getX() >= above.getTranslationX()) {
            slide(false);
        }
        return true;
    }
}
