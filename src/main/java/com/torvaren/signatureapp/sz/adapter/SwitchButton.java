/*
 * Custom-drawn toggle made of a rounded track, a green fill that runs from the left edge to the
 * knob, and a white circle knob. No checked flag is kept: the state is read from whether the
 * knob's x position is past the horizontal middle. A click starts a short CountDownTimer that
 * steps the knob a tenth of the width per tick and clamps it at the ends. onFinish then snaps the
 * knob to the end and reports the new state through OnToggleSwitchListener. All geometry is set in
 * onMeasure, so clicks and setCurrendChecked depend on a prior measure pass.
 */
package com.torvaren.signatureapp.sz.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.torvaren.signatureapp.R;
import com.torvaren.signatureapp.sz.log.Log;

/**
 * 自定义开关按钮
 */
public class SwitchButton extends View implements View.OnClickListener
{
    private Paint shapePainter = new Paint();
    private Paint greenBgPainter;
    private Paint circlePainter;
    /**
     * The knob centre's x position is the switch's only state, and isCurrentChecked derives the
     * checked flag from it.
     */
    private float cx;
    private float cy;
    private float circleRadius;
    private RectF shapeRecf;
    private RectF greenRecf;
    /**
     * The radius is a fixed pixel value, not scaled to the view height.
     */
    private static final float ROUND_CORNER_RADIUS = 50f;
    private float middleHori;
    /**
     * This is the distance the knob moves per timer tick, a tenth of the width.
     */
    private float moveDistance;

    public Timer timer;

    public interface OnToggleSwitchListener {
        void onToggleSwitched(boolean isChecked, View view);
    }

    private static final String TAG = "SwitchButton";

    public SwitchButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        shapePainter.setColor(getContext().getColor(R.color.view_switchbtn_shape));
        shapePainter.setAntiAlias(true);

        greenBgPainter = new Paint();
        greenBgPainter.setColor(getContext().getColor(R.color.view_switchbtn_green_bg));
        greenBgPainter.setAntiAlias(true);
        greenBgPainter.setStyle(Paint.Style.FILL);

        circlePainter = new Paint();
        circlePainter.setAntiAlias(true);
        circlePainter.setColor(getContext().getColor(android.R.color.white));

        shapeRecf = new RectF();
        greenRecf = new RectF();

        // The timer runs 100 ms with 10 ms ticks, so about ten steps of a tenth of the width cross
        // the track.
        this.timer = new Timer(100, 10);

        // Calls the super method because this class's own override ignores listeners.
        super.setOnClickListener(this);
    }

    public SwitchButton(Context context)
    {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // This must be read before cx is reassigned. On the first measure both cx and middleHori
        // are 0, so the knob starts on the left.
        boolean wasChecked = isCurrentChecked();
        // Example with h = 60: the radius is 29 and cy is 30, so cx is 30 when unchecked and w -
        // 30 when checked, leaving a 1 px margin.
        circleRadius = h / 2f - 1;
        cy = h / 2f;
        cx = wasChecked ? w - circleRadius - 1 : 1 + circleRadius;

        shapeRecf.left = 0;
        shapeRecf.top = 0;
        shapeRecf.right = w;
        shapeRecf.bottom = h;

        greenRecf.left = shapeRecf.left;
        greenRecf.top = shapeRecf.top;
        greenRecf.bottom = shapeRecf.bottom;

        middleHori = w / 2f;

        moveDistance = w / 10f;

        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The right edge of the green fill follows the knob, so the fill grows as the knob moves
        // right.
        greenRecf.right = cx + circleRadius + 1;

        // At the left end cx equals radius + 1, and the 2 px slack also hides the fill when the
        // knob sits just off that end.
        if (cx <= circleRadius + 3)
        {
            greenBgPainter.setColor(getContext().getColor(android.R.color.transparent));
        }
        else
        {
            greenBgPainter.setColor(getContext().getColor(R.color.view_switchbtn_green_bg));
        }

        // The drawing order puts the knob on top of the fill, and the fill on top of the track.
        canvas.drawRoundRect(shapeRecf, ROUND_CORNER_RADIUS, ROUND_CORNER_RADIUS, shapePainter);
        canvas.drawRoundRect(greenRecf, ROUND_CORNER_RADIUS, ROUND_CORNER_RADIUS, greenBgPainter);

        canvas.drawCircle(cx, cy, circleRadius, circlePainter);
    }

    @Override
    public void setOnClickListener(OnClickListener l)
    {
        // Outside click listeners are dropped, so state changes reach callers only through
        // OnToggleSwitchListener.
        Log.i(TAG, "Cannot set click listener in this view.");
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l)
    {
    }

    @Override
    public void setOnTouchListener(OnTouchListener l)
    {
    }

    private OnToggleSwitchListener listener;

    public void setOnToggleSwitchListener(OnToggleSwitchListener l)
    {
        this.listener = l;
    }

    private static final int SWITCH_MOVING_INTERVAL = 10;

    private static final int SWITCH_DURATION_MS = 100;

    @Override
    public void onClick(View v)
    {
        // Cancelling first lets a quick second click reverse the knob from wherever it currently
        // is.
        timer.cancel();
        if (isCurrentChecked())
        {
            timer.setDirection(false, v);
        }
        else
        {
            timer.setDirection(true, v);
        }
        timer.start();
    }

    public boolean isCurrentChecked()
    {
        return cx > middleHori;
    }

    public class Timer extends CountDownTimer
    {
        private boolean is2Right;

        private View view;

        private Timer(long millisInFuture, long countDownInterval)
        {
            super(millisInFuture, countDownInterval);
        }

        public void setDirection(boolean is2Right, View v)
        {
            this.is2Right = is2Right;
            view = v;
        }

        @Override
        public void onTick(long millisUntilFinished)
        {
            if (is2Right)
            {
                cx += moveDistance;
                // Clamp example with w = 200 and radius 29: the knob stops at cx = 170.
                if (cx > shapeRecf.right - circleRadius - 1)
                {
                    cx = shapeRecf.right - circleRadius - 1;
                }
            }
            else
            {
                cx -= moveDistance;
                if (cx < circleRadius + 1)
                {
                    cx = circleRadius + 1;
                }
            }

            // Requests a redraw so onDraw repaints the knob and fill at the new cx.
            invalidate();
        }

        @Override
        public void onFinish()
        {
            if (is2Right)
            {
                // Snaps the knob to the exact end in case the ticks stopped short of it.
                cx = shapeRecf.right - circleRadius - 1;
            }
            else
            {
                cx = circleRadius + 1;
            }

            // The listener is called only once the animation ends, with the new state and the
            // clicked view.
            if (listener != null)
            {System.out.println("ccccccccccccccccccccccccccccccc"+is2Right);
                listener.onToggleSwitched(is2Right, view);
            }

        }
    }

    /**
     * 设定按钮选取状态 未使用动画滑动
     *
     * @param currentChecked
     * @param view
     */
    public void setCurrendChecked(Boolean currentChecked, View view)
    {
       // Moves the knob to the end position without the timer or listener.
       if(currentChecked)
       {
           // Setting cx to the right edge and then clamping lands on right - radius - 1, the same
           // end position the animation uses. Before measuring, right is 0.
           cx = shapeRecf.right;
           if (cx > shapeRecf.right - circleRadius - 1)
           {
               cx = shapeRecf.right - circleRadius - 1;
           }
       }
       else
       {
           cx = 0;
           if (cx < circleRadius + 1)
           {
               cx = circleRadius + 1;
           }
       }
       // No listener is called here, unlike a click-driven toggle.
       invalidate();
    }
}
