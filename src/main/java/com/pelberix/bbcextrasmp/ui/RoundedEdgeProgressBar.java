/*
 * Draws a circular progress ring: a full background circle, an arc over it that starts at the top
 * and sweeps clockwise in proportion to a 0–100 progress value, and optional centred text.
 * Colours, stroke, caps, font and text size come from XML attributes, with code defaults, and
 * setters change them later and trigger a redraw. setProgress animates the arc from its current
 * angle to the new one, while setProgressNoAnimation jumps straight there. onDraw reads the
 * current size, then paints background, arc and text, and one Paint is shared between both strokes
 * with its colour switched before each.
 */
package com.pelberix.bbcextrasmp.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.pelberix.bbcextrasmp.R;
import com.pelberix.bbcextrasmp.utils.TextUtil;

public class RoundedEdgeProgressBar extends View{

    // Constants
    private static final float MAX_ANGLE = 360;
    /**
     * Progress values are clamped to 0..100 before they become degrees.
     */
    public static final int MAX_PROGRESS = 100;
    /**
     * In Android arc coordinates -90 degrees is the top of the circle, so both arcs begin at
     * twelve o'clock.
     */
    private static final float START_ANGLE = -90;
    private static final int DEFAULT_STROKE_WIDTH_IN_DP = 5;
    private static final int DEFAULT_BACKGROUND_CIRCLE_COLOR = Color.WHITE;
    private static final int DEFAULT_PROGRESS_COLOR = Color.CYAN;
    private static final int DEFAULT_TEXT_PROGRESS_COLOR = Color.BLACK;
    private static final int DEFAULT_TEXT_SIZE_IN_SP = 32;
    private static final int ANIMATION_DURATION = 2000;

    // Progress bar state to be rendered on screen
    private Paint paint;
    private String textProgress;
    private TextPaint textPaint;
    private Typeface textFont;
    /**
     * Sweep of the progress arc in degrees, 0 to 360; written by the animator or set directly, and
     * read on every draw.
     */
    private float angle;
    /**
     * Kept so that a later setProgress call can cancel the animation that is still running.
     */
    private ValueAnimator valueAnimator;
    /**
     * Refreshed at the start of each draw, so the circle follows the current layout size.
     */
    private int viewWidth, viewHeight;

    // XML layout properties
    private int strokeWidth;
    private int backgroundCircleColor;
    private int textSize;
    private int textColor;
    private int progressColor;
    private boolean showProgressText = true;
    private boolean hasRoundedEdges = true;

    public RoundedEdgeProgressBar(Context context) {
        this(context, null);
        init(context, null);
    }

    public RoundedEdgeProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public RoundedEdgeProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Attributes must be read before initPaint, because the paint takes its stroke width and cap
     * from them; the text paint is styled later, on each draw.
     */
    private void init(Context context, AttributeSet attrs){
        readXMLProperties(context, attrs);
        initPaint();
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    }

    private void readXMLProperties(Context context, AttributeSet attrs) {
        // A null attribute set, as from the code-only constructor, reads every default. The typed
        // array is recycled in the finally block whether or not reading succeeds. Any exception is
        // only printed, and fields not yet read keep the values they already had.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedEdgeProgressBar, 0, 0);
        try {
            progressColor = typedArray.getColor(R.styleable.RoundedEdgeProgressBar_progressColor,
                                                DEFAULT_PROGRESS_COLOR);
            backgroundCircleColor = typedArray.getColor(R.styleable.RoundedEdgeProgressBar_backgroundCircleColor,
                                                        DEFAULT_BACKGROUND_CIRCLE_COLOR);
            hasRoundedEdges = typedArray.getBoolean(R.styleable.RoundedEdgeProgressBar_hasRoundedEdges, true);
            // The default is 5 dp converted to pixels and truncated; at a density of 2.0 that
            // gives 10 px.
            strokeWidth = typedArray.getDimensionPixelSize(R.styleable.RoundedEdgeProgressBar_strokeWidth,
                                                           (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                                                   DEFAULT_STROKE_WIDTH_IN_DP, getResources().getDisplayMetrics()));
            showProgressText = typedArray.getBoolean(R.styleable.RoundedEdgeProgressBar_showProgressText, true);
            textColor = typedArray.getColor(R.styleable.RoundedEdgeProgressBar_textColor, DEFAULT_TEXT_PROGRESS_COLOR);
            String fontPath = typedArray.getString(R.styleable.RoundedEdgeProgressBar_textFont);
            if (TextUtil.isNotNullOrEmpty(fontPath)) {
                try {
                    textFont = Typeface.createFromAsset(getContext().getAssets(), fontPath);
                } catch (RuntimeException e) {
                    // A font that fails to load leaves the default typeface; the text size is
                    // still read below.
                    e.printStackTrace();
                }
            }
            // The default is 32 sp scaled by the display's text scaling; at a density of 2.0 and a
            // font scale of 1.0 that gives 64 px.
            textSize = typedArray.getDimensionPixelSize(R.styleable.RoundedEdgeProgressBar_textSize,
                                                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                                                                DEFAULT_TEXT_SIZE_IN_SP, getResources().getDisplayMetrics()));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        readViewDimensions();
        // The background is drawn first so that the progress arc paints over it.
        drawBackgroundCircle(canvas);
        drawProgressCircle(canvas);
        if (showProgressText) {
            drawProgressText(canvas);
        }
    }

    private void readViewDimensions() {
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);
        // A round cap adds half a stroke width past each end of the arc, which gives the rounded
        // ends.
        paint.setStrokeCap(hasRoundedEdges ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Insets the bounds by the stroke width so that the stroke, which is centred on the path,
     * stays inside the view. For a 200 x 300 view with a 10 px stroke, diameter is 190 and the
     * oval runs from (10,10) to (190,190), 180 px across and anchored at the top-left.
     */
    private RectF getCircleShape(){
        int diameter = Math.min(viewWidth, viewHeight) - strokeWidth;
        return new RectF(strokeWidth, strokeWidth, diameter, diameter);
    }

    private void drawBackgroundCircle(Canvas canvas) {
        RectF ovalShape = getCircleShape();
        paint.setColor(backgroundCircleColor);
        // A 360-degree sweep draws the whole ring whatever the progress is.
        canvas.drawArc(ovalShape, START_ANGLE, MAX_ANGLE, false, paint);
    }

    private void drawProgressCircle(Canvas canvas) {
        RectF ovalShape = getCircleShape();
        paint.setColor(progressColor);
        canvas.drawArc(ovalShape, START_ANGLE, angle, false, paint);
    }

    /**
     * Every text paint property is set again on each draw, so changes from the setters take effect
     * on the next redraw. For the baseline, a 200 px tall canvas with ascent -60 and descent 16
     * gives 100 - (-44 / 2) = 122.
     */
    private void drawProgressText(Canvas canvas) {
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setStrokeWidth(0);
        textPaint.setColor(textColor);
        textPaint.setTypeface(textFont);
        // With CENTER alignment this x is the middle of the text, not its left edge.
        int xPos = (canvas.getWidth() / 2);

        /*
         * To center the text vertically, take the middle of the view height and subtract half of
         * (descent + ascent) of the text paint. That gives the baseline y position to draw the text at.
         */
        int yPos = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));

        // Null or whitespace-only text draws nothing, so the ring shows without a label until
        // setTextProgress supplies one.
        if (TextUtil.isNotNullOrEmpty(textProgress)) {
            canvas.drawText(textProgress, xPos, yPos, textPaint);
        }
    }

    /**
     * Clamps to 0..100, then scales by 3.6 degrees per unit: 25 gives 90, -5 gives 0 and 150 gives
     * 360.
     */
    private float getAngleFromProgress(int progress) {
        if (progress < 0) { progress = 0; }
        progress = (progress > MAX_PROGRESS) ? MAX_PROGRESS : progress;
        return progress * (MAX_ANGLE / MAX_PROGRESS);
    }

    public void setProgress(int progress) {
        // The animation starts from the angle currently shown and eases out over 2 s. Every frame
        // stores the new angle and redraws.
        // A running animation is cancelled first, so only the newest one moves the angle.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        // Because the start is the current angle, an animation cut off halfway hands its partial
        // angle to the new one, and the arc carries on from there without jumping back.
        valueAnimator = ValueAnimator.ofFloat(angle, getAngleFromProgress(progress));
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(ANIMATION_DURATION);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }

    public void setProgressNoAnimation(int progress) {
        angle = getAngleFromProgress(progress);
        invalidate();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    /**
     * The width also sets the inset in getCircleShape, so a thicker stroke shrinks the circle.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        paint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public void showProgressText(boolean showProgressText) {
        this.showProgressText = showProgressText;
        invalidate();
    }

    /**
     * The cap is changed directly on the shared paint, which both arcs use.
     */
    public void setHasRoundedEdges(boolean hasRoundedEdges) {
        this.hasRoundedEdges = hasRoundedEdges;
        paint.setStrokeCap(hasRoundedEdges ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        invalidate();
    }

    /**
     * The label is separate from the progress value, so callers format it themselves; it is drawn
     * only while showProgressText is true.
     */
    public void setTextProgress(String textProgress) {
        this.textProgress = textProgress;
        invalidate();
    }
}
