/*
 * attach adds the field as a full-size child of the activity's content so it draws over the
 * screen. explode snapshots a view into dots placed in the field's own coordinates, then starts a
 * one-second animator that moves progress from 0 to 1 and redraws. onDraw places each dot from
 * that progress alone, and at the end the Explosion is dropped and the listener is called once.
 */
package com.solmelix.uitl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A see-through layer over an activity's content on which a view "explodes": the view's picture
 * breaks into coloured dots that fly apart, fall and fade within about a second. The view itself
 * is left as it is. The listener is told when an explosion has ended.
 */
public class ExplosionField extends View {

    private static final long DURATION = 1000;
    private static final int GRID = 16;

    private final List<Explosion> explosions = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    /**
     * 600 dp per second squared, converted to pixels for this screen.
     */
    private final float gravity;
    /**
     * Only one listener is held; setting another replaces it.
     */
    private ExplosionListener listener;

    public ExplosionField(Context context) {
        super(context);
        gravity = 600 * context.getResources().getDisplayMetrics().density;
    }

    /** Lays a new field over the activity's content and returns it. */
    public static ExplosionField attach(Activity activity) {
        ViewGroup content = activity.findViewById(Window.ID_ANDROID_CONTENT);
        ExplosionField field = new ExplosionField(activity);
        content.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    public void setOnExlosionFieldFinshiLinsenlener(ExplosionListener listener) {
        this.listener = listener;
    }

    /** Explodes what view shows now; a view not laid out yet gives no dots, but still an end. */
    public void explode(View view) {
        final Explosion explosion = new Explosion(dotsOf(view));
        // Several explosions can run at once, each with its own animator and list entry.
        explosions.add(explosion);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.addUpdateListener(a -> {
            explosion.progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                explosions.remove(explosion);
                invalidate();
                if (listener != null) {
                    listener.onExplosionFinished();
                }
            }
        });
        animator.start();
    }

    private Dot[] dotsOf(View view) {
        int w = view.getWidth(), h = view.getHeight();
        if (w <= 0 || h <= 0) {
            return new Dot[0];
        }
        // The view draws itself into a bitmap of its own size, so the dots take its current look.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int[] here = new int[2], there = new int[2];
        getLocationInWindow(here);
        view.getLocationInWindow(there);
        // The longer side is cut into 16 cells. A 320 x 160 view gives cell 20, samples at 10, 30
        // ... 310 across and 10 ... 150 down (up to 128 dots), and a speed of 640 px/s.
        float cell = Math.max(w, h) / (float) GRID, speed = 2 * cell * GRID;
        List<Dot> dots = new ArrayList<>();
        for (float y = cell / 2; y < h; y += cell) {
            for (float x = cell / 2; x < w; x += cell) {
                int color = bitmap.getPixel((int) x, (int) y);
                if (Color.alpha(color) == 0) {
                    continue;
                }
                float dx = x - w / 2f, dy = y - h / 2f;
                // len is at least 1 so a sample at the exact centre does not divide by zero; s
                // ranges from 0.3 to 1.3 times speed.
                float len = Math.max(1f, (float) Math.hypot(dx, dy)), s = speed * (0.3f + random.nextFloat());
                // The window offset turns view coordinates into the field's coordinates, and vy
                // adds an upward kick of half the speed.
                dots.add(new Dot(there[0] - here[0] + x, there[1] - here[1] + y,
                        s * dx / len, s * dy / len - speed / 2, cell / 2, color));
            }
        }
        // The colours are already copied into the dots, so the snapshot bitmap is freed.
        bitmap.recycle();
        return dots.toArray(new Dot[0]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Explosion e : explosions) {
            // t is in seconds, so progress 0.5 gives 0.5 s.
            float progress = e.progress, t = progress * DURATION / 1000f;
            for (Dot d : e.dots) {
                paint.setColor(d.color);
                // setAlpha after setColor overrides the colour's alpha, so each dot fades linearly
                // from its own alpha down to 0.
                paint.setAlpha((int) (Color.alpha(d.color) * (1 - progress)));
                // Position follows x + vx t and y + vy t + g t²/2, and the radius shrinks to half
                // by the end.
                canvas.drawCircle(d.x + d.vx * t, d.y + d.vy * t + gravity * t * t / 2, d.radius * (1 - progress / 2), paint);
            }
        }
    }

    private static class Explosion {
        final Dot[] dots;
        float progress;

        Explosion(Dot[] dots) {
            this.dots = dots;
        }
    }

    /** One dot: where it starts, its speed per second, its size and colour. */
    private static class Dot {
        final float x, y, vx, vy, radius;
        final int color;

        Dot(float x, float y, float vx, float vy, float radius, int color) {
            this.x = x;
            this.y = y;
            this.vx = vx;
            this.vy = vy;
            this.radius = radius;
            this.color = color;
        }
    }
}
